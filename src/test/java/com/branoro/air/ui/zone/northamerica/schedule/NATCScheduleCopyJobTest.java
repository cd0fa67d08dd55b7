/*
 * mondayList edits the starting cloud state, opens the schedule list on Monday and waits until its
 * two rows are shown. copyToTuesday drives either copy screen, and tuesday reads the day-1
 * schedules back from the cloud as "name hour;" entries for comparison. The single test chains
 * these in order: one schedule is copied, then the whole day is copied through the cover-it
 * dialog. The whole-day copy asks for agreement only because the first copy has already filled
 * Tuesday.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Copying thermostat schedules from Monday's schedule list to an empty Tuesday (the stand-in's
 * Tuesday is cleared first): one schedule by its copy icon, then the whole day by the bar's copy
 * (over Tuesday's copy, once the user agrees to cover it).
 */
@RunWith(RobolectricTestRunner.class)
public class NATCScheduleCopyJobTest {

    /**
     * A fresh cloud environment for each test; its thermostat state is edited before the screens
     * open and read back afterwards.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Returns Monday's schedule list once its two rows are laid out and the second one reads Nap.
     */
    private NATCScheduleListActivity mondayList(String email) throws Exception {
        NATCMainActivity main = NATCScreens.main(email, state -> {
            JsonArray schedules = state.getAsJsonArray("schedules");
            // The loop runs backwards so that removing index i does not shift the entries still to
            // be visited; removing index 3 of 5, for example, leaves 0 to 2 in place.
            for (int i = schedules.size() - 1; i >= 0; i--) {
                JsonObject s = schedules.get(i).getAsJsonObject();
                // Day 1 entries are removed so that Tuesday starts empty; day 0 is the Monday
                // shown in the list.
                if (s.get("day").getAsInt() == 1) {
                    schedules.remove(i);
                } else if (s.get("day").getAsInt() == 0 && s.get("hour").getAsInt() == 22) {
                    s.addProperty("name", "Nap"); // Monday's list tells itself from today's
                }
            }
        }, env);
        main.findViewById(R.id.scheduleLayout).performClick();
        NATCScheduleListActivity list = Robolectric.buildActivity(NATCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.ll_mon).performClick();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Measure and layout are repeated on every poll, since rows that arrive after a layout
        // pass would not appear as children until the next one.
        SdkWithCloud.waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            // Exactly two children are required, with the second named Nap, which confirms that
            // Monday's edited list is the one showing.
            return rows.getChildCount() == 2
                    && "Nap".contentEquals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText());
        });
        return list;
    }

    /** Taps the first row of the copy screen's day list (Tuesday, as Monday is the source), then Apply. */
    private static void copyToTuesday(android.app.Activity copy) {
        // Laid out at 1080 by 4000 so the day rows exist as children before the first one is
        // tapped.
        RecyclerView days = copy.findViewById(R.id.recycler_view);
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 4000);
        ZoneAccount.tapOn(days.getChildAt(0).findViewById(R.id.tv_name)); // a tap on the day's word picks it
        // Apply is pressed only after the day has been picked.
        copy.findViewById(R.id.tv_apply).performClick();
    }

    /**
     * Builds "name hour;" for each day-1 schedule, in the order the cloud holds them, such as
     * "Home 6;Nap 22;".
     */
    private String tuesday() {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : NATCScreens.thermostat(env).getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("day").getAsInt() == 1) {
                names.append(s.get("name").getAsString()).append(' ').append(s.get("hour").getAsInt()).append(';');
            }
        }
        return names.toString();
    }

    @Test
    public void oneScheduleAndThenTheWholeDayGoToTuesday() throws Exception {
        NATCScheduleListActivity list = mondayList("coco@example.com");
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Child 1 is Nap at 22:00, so only that schedule is copied.
        rows.getChildAt(1).findViewById(R.id.iv_copy).performClick(); // Monday: Home 6:00, Nap 22:00
        NATCCopyScheduleActivity one = Robolectric.buildActivity(NATCCopyScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        copyToTuesday(one);
        SdkWithCloud.waitFor(one::isFinishing);
        // After one copy, Tuesday holds Nap alone.
        assertEquals("Nap 22;", tuesday());

        // The bar's top-right text opens the copy of the whole day.
        list.findViewById(R.id.layout_top_right_text).performClick();
        NATCCopyByDayScheduleActivity day = Robolectric.buildActivity(NATCCopyByDayScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        copyToTuesday(day);
        // Tuesday holds a schedule now: the app asks whether to cover it
        SdkWithCloud.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        // Agreeing lets Monday's whole day replace Tuesday's single Nap.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(day::isFinishing);
        // The whole day has replaced Tuesday, so Nap appears once, not twice.
        assertEquals("Home 6;Nap 22;", tuesday());
    }
}
