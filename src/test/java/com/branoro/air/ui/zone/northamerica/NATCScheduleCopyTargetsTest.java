/*
 * Builds the copy-targets adapter over three day rows and drives it through its own view holders,
 * with no RecyclerView around them. Clicks on the rows' root views change the shared row beans.
 * The test then checks that selecting or clearing the "Select all" row sets every day, that one
 * day turned off clears "Select all", and that the last day turned back on sets it again. A
 * counter checks that the listener fires once per click.
 */
package com.branoro.air.ui.zone.northamerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.adapter.NATCScheduleCopyListAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleDayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Copying a thermostat schedule: the target days and the "Select all" row keep each other in step. */
@RunWith(RobolectricTestRunner.class)
public class NATCScheduleCopyTargetsTest {

    @Test
    public void selectAllAndSingleDays() {
        Application app = RuntimeEnvironment.getApplication();
        List<NATCScheduleDayBean> rows = new ArrayList<>();
        // The row with day 8 is the "Select all" row; the other two are ordinary days.
        for (int day : new int[]{1, 2, 8}) {          // Tuesday, Wednesday, Select all
            NATCScheduleDayBean b = new NATCScheduleDayBean();
            b.setDay(day);
            rows.add(b);
        }
        // A one-element array lets the listener lambda count calls, since a lambda may only
        // capture effectively final locals.
        int[] changes = {0};
        NATCScheduleCopyListAdapter adapter = new NATCScheduleCopyListAdapter(app, rows);
        adapter.setOnSelectChangedListener(() -> changes[0]++);
        FrameLayout parent = new FrameLayout(app);
        // Only Tuesday and "Select all" get view holders; Wednesday's row is changed only through
        // the adapter's logic, and the asserts read its bean.
        NATCScheduleCopyListAdapter.ItemViewHolder tuesday = adapter.onCreateViewHolder(parent, 0);
        NATCScheduleCopyListAdapter.ItemViewHolder all = adapter.onCreateViewHolder(parent, 0);
        // Each row is bound with its position and, as last argument, 3, the row count.
        tuesday.bindDataFully(rows.get(0), 0, 3);
        all.bindDataFully(rows.get(2), 2, 3);
        assertEquals(app.getString(R.string.week_tuesday),
                ((TextView) tuesday.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(app.getString(R.string.select_all),
                ((TextView) all.itemView.findViewById(R.id.tv_name)).getText().toString());

        // The first click: "Select all" turns on all three beans, itself included.
        all.itemView.findViewById(R.id.rl_root).performClick();
        assertTrue(rows.get(0).isSelect() && rows.get(1).isSelect() && rows.get(2).isSelect());

        tuesday.itemView.findViewById(R.id.rl_root).performClick();     // one day off: not all any more
        assertFalse(rows.get(0).isSelect());
        assertFalse(rows.get(2).isSelect());
        assertTrue(rows.get(1).isSelect());

        // With Wednesday still on, Tuesday coming back makes every day selected, so "Select all"
        // is set again.
        tuesday.itemView.findViewById(R.id.rl_root).performClick();     // the last day back: all again
        assertTrue(rows.get(2).isSelect());
        all.itemView.findViewById(R.id.rl_root).performClick();         // and all off
        assertFalse(rows.get(0).isSelect() || rows.get(1).isSelect() || rows.get(2).isSelect());
        // Four clicks and four listener calls: each click counts once, however many rows it
        // changes.
        assertEquals(4, changes[0]);
    }
}
