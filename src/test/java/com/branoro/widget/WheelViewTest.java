/*
 * Checks what the wheel adapters return for each index and how WheelView moves its selection. It
 * covers the text formats, the index past the end, replaced items and float ranges in half steps.
 * It also checks that setCurrentItem ignores an out-of-range index unless the wheel is cyclic,
 * wraps it when cyclic, and reports each accepted change to the changing listeners.
 */
package com.branoro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.FloatNumericWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The time/option wheels: the values the adapters offer and how the selection moves. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adaptersOfferTheirValues() {
        // Both bounds are included, so 0 to 23 gives 24 items; "%02d" pads single digits.
        NumericWheelAdapter hours = new NumericWheelAdapter(context, 0, 23, "%02d");
        assertEquals(24, hours.getItemsCount());
        assertEquals("00", hours.getItemText(0));
        assertEquals("07", hours.getItemText(7));
        assertEquals("23", hours.getItemText(23));
        // An index past the last item gives null rather than an exception.
        assertNull(hours.getItemText(24));

        // With a null format the plain number is shown; index 11 is 1 + 11 = 12.
        NumericWheelAdapter months = new NumericWheelAdapter(context, 1, 12, null);
        assertEquals("12", months.getItemText(11));

        ArrayWheelAdapter<String> ampm = new ArrayWheelAdapter<>(context, new String[]{"AM", "PM"});
        assertEquals(2, ampm.getItemsCount());
        assertEquals("PM", ampm.getItemText(1));
        // setItems replaces the whole array, so the count follows the new items.
        ampm.setItems(new String[]{"On", "Off", "Auto"});
        assertEquals(3, ampm.getItemsCount());
        assertEquals("Auto", ampm.getItemText(2));
    }

    @Test
    public void aPowerWheelOfAnotherRangeForTheSamePeriodOffersAllItsValues() {
        // the power limit's wheel for 3 h: 1 to 5 kWh in half steps, then a unit whose 3 h reach 8 kWh
        FloatNumericWheelAdapter first = new FloatNumericWheelAdapter(context, 1f, 5f, "%.1f");
        first.setItemValue(3);
        // 1 to 5 in 0.5 steps gives (5 − 1) / 0.5 + 1 = 9 items.
        assertEquals(9, first.getItemsCount());
        FloatNumericWheelAdapter other = new FloatNumericWheelAdapter(context, 1f, 8f, "%.1f");
        other.setItemValue(3);
        // 1 to 8 gives (8 − 1) / 0.5 + 1 = 15 items. The last, at index 14, must read "8.0" even
        // though the same period value was set as for the narrower wheel.
        assertEquals(15, other.getItemsCount());
        assertEquals("8.0", other.getItemText(14));
    }

    @Test
    public void selectionWrapsOnlyWhenCyclicAndTellsTheListeners() {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
        final List<int[]> changes = new ArrayList<>();
        // Each accepted change is stored as an {old, new} pair.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));

        wheel.setCurrentItem(30);
        assertEquals(30, wheel.getCurrentItem());
        wheel.setCurrentItem(60);           // out of range, not cyclic: ignored
        assertEquals(30, wheel.getCurrentItem());

        wheel.setCyclic(true);
        wheel.setCurrentItem(61);           // wraps to 1
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);           // wraps to 59
        assertEquals(59, wheel.getCurrentItem());

        // Three accepted changes: to 30, 30 to 1 and 1 to 59. The ignored call to 60 adds none,
        // which is why the second entry is 30 to 1.
        assertEquals(3, changes.size());
        assertEquals(30, changes.get(1)[0]);
        assertEquals(1, changes.get(1)[1]);
        // the adapter knows which item is the selected one (it is drawn apart)
        assertEquals(59, wheel.getViewAdapter().getCurrentItemIndex());
    }
}
