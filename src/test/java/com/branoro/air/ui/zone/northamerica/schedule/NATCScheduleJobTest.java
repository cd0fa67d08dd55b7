/*
 * Covers adding, retiming and deleting thermostat schedules and saving one in Celsius; each test
 * walks the screens by building every activity from the intent its predecessor started.
 * customScheduleNamedGym is the shared path from the main screen to the custom schedule's time
 * screen, used by the add test and the Celsius test. hasSchedule and monday read the results back
 * from the cloud. Lists are measured and laid out at 1080 by 4000 before their rows are read, and
 * cloud results are polled with waitFor.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.air.ui.zone.northamerica.presets.NATCEditComfortPresetsTimeActivity;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A custom thermostat schedule added from the schedule list (through the presets' Custom row) reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class NATCScheduleJobTest {

    /**
     * A fresh cloud environment for each test; results are read from its device records and
     * thermostat state.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Reads the device record's thermostat entry as text, parses it again, and returns true at the
     * first schedule with exactly that name, or false if none has it.
     */
    private static boolean hasSchedule(stubs.cloud.Device standIn, String name) {
        JsonArray list = JsonParser.parseString(String.valueOf(standIn.state.get("thermostat"))).getAsJsonObject().getAsJsonArray("schedules");
        for (JsonElement e : list) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCustomScheduleReachesTheDevice() throws Exception {
        // The same direct setup as in the menu test: a signed-in device passed to the main screen
        // by its id.
        Device device = ZoneAccount.signedInZoneDevice("cal@example.com", "TH01", NATCModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        NATCMainActivity main = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();

        NATCAddCustomScheduleTimeActivity time = customScheduleNamedGym(main);
        // The tap lands on tv_apply's first child, the Save word, not on the layout itself.
        ZoneAccount.tapOn(((android.view.ViewGroup) time.findViewById(R.id.tv_apply)).getChildAt(0)); // its word: Save
        // The add passes only once a schedule named Gym is in the device record's state.
        SdkWithCloud.waitFor(() -> hasSchedule(standIn, "Gym"));
    }

    @Test
    public void aListedScheduleRetimedThenAnotherDeleted() throws Exception {
        NATCMainActivity main = NATCScreens.main("ted@example.com", t -> { }, env);
        main.findViewById(R.id.scheduleLayout).performClick();
        ActivityController<NATCScheduleListActivity> controller = Robolectric.buildActivity(NATCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NATCScheduleListActivity list = controller.get();
        // Tapping Tuesday and then Monday checks that each tap moves the day's marker, and leaves
        // Monday selected for the rows below.
        ZoneAccount.tapOn(list.findViewById(R.id.tv_tue)); // a tap on a day's word picks that day
        assertEquals(View.VISIBLE, list.findViewById(R.id.v_tue).getVisibility());
        ZoneAccount.tapOn(list.findViewById(R.id.tv_mon));
        assertEquals(View.VISIBLE, list.findViewById(R.id.v_mon).getVisibility());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The adapter can still be null before the list loads, so it is checked before its count
        // of two.
        SdkWithCloud.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2); // Home 6:00, Sleep 22:00
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);

        // Row 0 is Home at 6:00.
        rows.getChildAt(0).findViewById(R.id.rl_root).performClick();
        NATCEditComfortPresetsTimeActivity time = Robolectric.buildActivity(NATCEditComfortPresetsTimeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The toast count is taken just before the tap, so the check proves that exactly one toast
        // came from it.
        int toasts = ShadowToast.shownToastCount();
        ZoneAccount.tapOn(time.findViewById(R.id.tv_heat)); // Home's set points lie under the mask: change them at the comfort presets
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        time.findViewById(R.id.tv_time).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.hourWheel)).setCurrentItem(7); // the user turns the hour to 7
        ZoneAccount.tapOn(((android.view.ViewGroup) wheel.findViewById(R.id.confirmBtn)).getChildAt(0)); // its word: Confirm
        time.findViewById(R.id.tv_apply).performClick();
        SdkWithCloud.waitFor(() -> monday().contains("Home 7;"));

        // Row 1 is Sleep; deleting it needs the dialog's confirmation.
        rows.getChildAt(1).findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(() -> !monday().contains("Sleep"));
    }

    /** From the thermostat's main screen: its schedules, Add schedule, the Custom preset, the name Gym, Continue. */
    private static NATCAddCustomScheduleTimeActivity customScheduleNamedGym(NATCMainActivity main) throws Exception {
        // Used by both the add test and the Celsius test; it stops on the time screen without
        // saving.
        main.findViewById(R.id.scheduleLayout).performClick();
        NATCScheduleListActivity list = Robolectric.buildActivity(NATCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ZoneAccount.tapOn(((android.view.ViewGroup) list.findViewById(R.id.bottomLayout)).getChildAt(0)); // its word: Add schedule
        NATCComfortPresetsListActivity presets = Robolectric.buildActivity(NATCComfortPresetsListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = presets.findViewById(R.id.recycler_view);
        // Waits until the adapter exists and holds at least one preset before laying out the rows.
        SdkWithCloud.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        String custom = presets.getString(R.string.custom);
        // The Custom row is found by its text rather than by position; every row whose name
        // matches is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (custom.contentEquals(name.getText())) {
                rows.getChildAt(i).findViewById(R.id.rl_root).performClick();
            }
        }
        NATCAddCustomScheduleActivity add = Robolectric.buildActivity(NATCAddCustomScheduleActivity.class,
                shadowOf(presets).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Gym");
        add.findViewById(R.id.tv_continue).performClick();
        NATCAddCustomScheduleTimeActivity time = Robolectric.buildActivity(NATCAddCustomScheduleTimeActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        return time;
    }

    @Test
    public void aCelsiusScheduleSavedAfterATimeClashKeepsTheShownSetPoints() throws Exception {
        // The status's temperature_unit is set to 0 before the screens open, the setting this
        // Celsius test relies on.
        NATCMainActivity main = NATCScreens.main("cel@example.com",
                t -> t.getAsJsonObject("status").addProperty("temperature_unit", 0), env);
        NATCAddCustomScheduleTimeActivity time = customScheduleNamedGym(main);
        // The set points are read as shown before saving, so they can be compared with what the
        // cloud stores.
        String heat = ((TextView) time.findViewById(R.id.tv_heat)).getText().toString();
        String cool = ((TextView) time.findViewById(R.id.tv_cool)).getText().toString();
        int toasts = ShadowToast.shownToastCount();
        // The round at 6 fails on the clash with Home and shows a toast; the round at 7 saves.
        // toasts is read only once, so the second wait is already met by the first toast, and the
        // wait on isFinishing that follows is what waits for the save.
        for (int hour : new int[] {6, 7}) { // 6:00 already holds Home: the clash is told, then the user picks 7:00
            time.findViewById(R.id.tv_time).performClick();
            ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.hourWheel)).setCurrentItem(hour);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
            time.findViewById(R.id.tv_apply).performClick();
            SdkWithCloud.waitFor(() -> ShadowToast.shownToastCount() > toasts || time.isFinishing());
        }
        SdkWithCloud.waitFor(time::isFinishing);
        int saved = 0;
        for (JsonElement e : NATCScreens.thermostat(env).getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if ("Gym".equals(s.get("name").getAsString())) {
                assertEquals(7, s.get("hour").getAsInt());
                // the device keeps Fahrenheit: shown back in Celsius, each is what the user saw
                assertEquals(heat, String.valueOf(Math.round((s.get("heatTemper").getAsInt() - 32) / 1.8)));
                assertEquals(cool, String.valueOf(Math.round((s.get("coolTemper").getAsInt() - 32) / 1.8)));
                saved++;
            }
        }
        // Exactly one Gym is saved: the failed attempt at 6 stored nothing.
        assertEquals(1, saved);
    }

    /** Monday's schedules on the stand-in: "name hour;" each. */
    private String monday() {
        // Builds "name hour;" for each day-0 schedule, in the order the cloud holds them, so the
        // retime and delete checks can look for a substring.
        StringBuilder names = new StringBuilder();
        for (JsonElement e : NATCScreens.thermostat(env).getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("day").getAsInt() == 0) {
                names.append(s.get("name").getAsString()).append(' ').append(s.get("hour").getAsInt()).append(';');
            }
        }
        return names.toString();
    }
}
