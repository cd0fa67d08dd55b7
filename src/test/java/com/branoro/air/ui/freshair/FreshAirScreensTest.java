/*
 * Starts two fresh-air activities directly with Robolectric and reads their views.
 * FreshAirActivity gets its state by having its freshAirBean field written through reflection
 * before setup, so the lifecycle callbacks already see the state. Its mode picker is a dialog that
 * appears once the main looper has run. ScheduleDayListActivity is started without extras, and its
 * list is read after the main looper idles.
 */
package com.branoro.air.ui.freshair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.freshair.bean.FreshAirBean;
import com.branoro.air.ui.freshair.schedule.list.ScheduleDayListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The fresh-air screens, started by hand (nothing in the app starts them): the unit's screen with
 * its mode picker, and the day's schedule list.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshAirScreensTest {

    @Test
    public void freshAirScreenShowsTheUnitAndItsModes() {
        // The controller is built but not yet created, so the field can be set before any
        // lifecycle callback reads it.
        ActivityController<FreshAirActivity> controller = Robolectric.buildActivity(FreshAirActivity.class);
        // the unit's state, as a caller would hand it on (nothing sets it in the app)
        ReflectionHelpers.setField(controller.get(), "freshAirBean", new FreshAirBean(
                Collections.singletonList("Clean the filter"), "", 2, 450, 12, 40, 4, false, false, false, true));
        FreshAirActivity air = controller.setup().get();

        // The CO2 value is shown as a float, 450.0, while the fan speed is shown as a whole
        // number.
        assertEquals("Auto", text(air.findViewById(R.id.tv_mode)));
        assertEquals("450.0", text(air.findViewById(R.id.tv_co2)));
        assertEquals("40", text(air.findViewById(R.id.tv_fan_speed_values)));
        assertEquals(air.getString(R.string.open), text(air.findViewById(R.id.tv_switch_btn)));
        assertEquals("Clean the filter", text(air.findViewById(R.id.view_flipper).findViewById(R.id.tv_content)));

        air.findViewById(R.id.ll_mode).performClick();
        // Running the main looper lets the dialog that the click posts actually show before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        Dialog modes = ShadowDialog.getLatestDialog();
        assertTrue(modes.isShowing());
        RecyclerView rows = modes.findViewById(R.id.recycler_view);
        // The picker lists four modes; the second row is the pressure-add mode.
        assertEquals(4, rows.getChildCount());
        assertEquals(air.getString(R.string.pressure_add), text(rows.getChildAt(1).findViewById(R.id.tv_name)));
    }

    @Test
    public void daySchedulesOpenWithTheirList() {
        ScheduleDayListActivity day = Robolectric.buildActivity(ScheduleDayListActivity.class).setup().get();
        // The list's rows are filled on the main looper, so it is idled before counting them.
        ShadowLooper.idleMainLooper();

        assertEquals(day.getString(R.string.schedule_day), text(day.findViewById(R.id.layout_top_title)));
        ListView list = day.findViewById(R.id.smlv_schedule_list);
        // Three schedule rows are shown, and the first one has a visible checkbox.
        assertEquals(3, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
    }

    /**
     * Casts the view to TextView and returns its text as a String for comparison.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
