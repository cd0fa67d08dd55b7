/*
 * Drives the schedule screens through the test's cloud server, whose ScheduleEndpoints keep each
 * device's schedules as JSON objects in a map keyed by device id. Tests open the list from the air
 * conditioner's menu or with the dehumidifier's intent, click through the edit page and its
 * setting dialog, and then check both the stored JSON and the list rows. Saves and reloads are
 * asynchronous, so progress is judged by counting requests to the list path before and after an
 * action and waiting for the count to grow. Dialogs are found by a view id they hold.
 */
package com.branoro.air.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.cloud.CloudServer;
import stubs.cloud.ScheduleEndpoints;

/**
 * Weekly schedules from the schedule list (as the air conditioner's FunctionActivity and the
 * dehumidifier's menu open it): add a schedule with its device setting, switch it off and delete
 * it; a schedule that conflicts with an open one is shown and, on "continue", saved while the other
 * is switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * Path of the list query; listQueries counts requests to it so that a reload can be told apart
     * from the first load.
     */
    private static final String LIST = "/orac-airapp/os/schedule/list";

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aScheduleIsAddedSwitchedOffAndDeletedFromTheList() throws Exception {
        // a phone set to 24-hour time: the row shows the stored hour as it is, at any time of day
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        Device ac = signedInAirConditioner("sam@example.com");
        // The endpoint object whose schedules map holds the saved JSON for each device id.
        ScheduleEndpoints cloud = env.cloud.part("ScheduleEndpoints");
        ScheduleListActivity list = openList();

        // add: the edit page starts with on-and-off on weekdays; the device setting is chosen in its dialog
        list.findViewById(R.id.addSchedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ScheduleEditActivity.class.getName(), add.getComponent().getClassName());
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.settingLayout).performClick();
        Dialog setting = shownDialogWith(R.id.temperature_control_view);
        // The mode labels are looked up by text among the five slots, so the test does not depend
        // on which slot holds HEAT.
        TextView heat = slotWithText(setting, edit.getString(R.string.HEAT), R.id.tv_mode_1, R.id.tv_mode_2,
                R.id.tv_mode_3, R.id.tv_mode_4, R.id.tv_mode_5);
        heat.performClick();
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(((TextView) edit.findViewById(R.id.settingTxt)).getText().toString().startsWith(edit.getString(R.string.HEAT)));
        edit.findViewById(R.id.saveBtn).performClick();
        // Waiting for the edit page to finish lets the save request reach the cloud before its map
        // is read.
        SdkWithCloud.waitFor(edit::isFinishing);
        List<JsonObject> kept = cloud.schedules.get(ac.getDeviceId());
        assertEquals(1, kept.size());
        assertEquals("AC", kept.get(0).get("applianceType").getAsString());
        // Repeat values count days from Sunday, so 0111110 is Monday to Friday.
        assertEquals("0111110", kept.get(0).get("repeatValue").getAsString());
        assertEquals("true", kept.get(0).get("enableDuration").getAsString());
        // The setting is a JSON string inside the schedule's JSON, so it is parsed a second time.
        assertEquals("HEAT", JsonParser.parseString(kept.get(0).get("setting").getAsString()).getAsJsonObject().get("mode").getAsString());

        // back on the list: the row shows the schedule, switched on
        int lists = listQueries();
        // Hands the list the edit page's RESULT_OK, as returning from that page would; the wait
        // below expects the list to query again.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        SdkWithCloud.waitFor(() -> listQueries() > lists && rows(list).getChildCount() == 1);
        View row = rows(list).getChildAt(0);
        // With the 24-hour setting the row shows the stored start as a zero-padded hour and
        // minute; for example, 7 and 5 read back as 07:05.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().contains(
                String.format("%02d:%02d", kept.get(0).get("startHour").getAsInt(), kept.get(0).get("startMin").getAsInt())));

        // switch it off
        int beforeOff = listQueries();
        row.findViewById(R.id.checkbox).performClick();
        // kept is the list the cloud map holds, so the endpoint's change to its first entry shows
        // up here.
        SdkWithCloud.waitFor(() -> "CLOSED".equals(kept.get(0).get("status").getAsString()));
        // A second wait: the list must query again and redraw its one row with the checkbox
        // cleared.
        SdkWithCloud.waitFor(() -> listQueries() > beforeOff && rows(list).getChildCount() == 1
                && !((CheckBox) rows(list).getChildAt(0).findViewById(R.id.checkbox)).isChecked());

        // delete it: edit mode, all, delete, yes
        int before = listQueries();
        // The top-right text switches the list into edit mode, where the select-all box and the
        // delete button are used.
        list.findViewById(R.id.layout_top_right_text).performClick();
        list.findViewById(R.id.allSelectedCheckBox).performClick();
        list.findViewById(R.id.editLayout).findViewById(R.id.deleteBtn).performClick();
        // The confirm dialog is the one holding a message view, and its positive button carries
        // out the delete.
        shownDialogWith(R.id.message).findViewById(R.id.positiveButton).performClick();
        // Waits for the stored list to empty and for a new list query before checking that the
        // rows are gone.
        SdkWithCloud.waitFor(() -> cloud.schedules.get(ac.getDeviceId()).isEmpty() && listQueries() > before);
        SdkWithCloud.waitFor(() -> rows(list).getChildCount() == 0);
        list.finish();
    }

    @Test
    public void aConflictingScheduleIsShownAndSavedAnywayWhileTheOtherIsSwitchedOff() throws Exception {
        Device ac = signedInAirConditioner("kim@example.com");
        ScheduleEndpoints cloud = env.cloud.part("ScheduleEndpoints");
        // an open schedule that holds the device all day, every day
        JsonObject allDay = CloudServer.obj("id", "77", "applianceId", ac.getDeviceId(), "applianceType", "AC",
                "label", "All day", "setting", "{}", "powerAction", "POWER_ON", "enableDuration", "true",
                "repeatType", "REPEAT", "repeatValue", "1111111", "status", "OPEN",
                "startHour", 0, "startMin", 0, "endHour", 23, "endMin", 59);
        // computeIfAbsent creates the device's list when the cloud holds none yet.
        cloud.schedules.computeIfAbsent(ac.getDeviceId(), k -> new java.util.ArrayList<>()).add(allDay);
        ScheduleListActivity list = openList();

        list.findViewById(R.id.addSchedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, add).setup().get();
        // Saved with the page's default times, which fall inside the all-day schedule.
        edit.findViewById(R.id.saveBtn).performClick();

        // refused: the conflict dialog lists the all-day schedule
        SdkWithCloud.waitFor(() -> shownDialogWith(R.id.conflictRecyclerView) != null);
        Dialog conflict = shownDialogWith(R.id.conflictRecyclerView);
        RecyclerView conflicts = conflict.findViewById(R.id.conflictRecyclerView);
        assertEquals(1, conflicts.getAdapter().getItemCount());
        // Still one stored schedule: nothing was saved while the conflict was shown.
        assertEquals(1, cloud.schedules.get(ac.getDeviceId()).size());

        // continue: saved, and the all-day one is switched off
        conflict.findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        assertEquals(2, cloud.schedules.get(ac.getDeviceId()).size());
        // allDay is the same object that was put in the cloud map, so its status shows the
        // endpoint's change directly.
        assertEquals(ScheduleEntity.Status.CLOSED.getValue(), allDay.get("status").getAsString());
        list.finish();
    }

    @Test
    public void theListLoadsInThePhonesZoneWhenTheDevicesZoneCannotBeRead() throws Exception {
        signedInAirConditioner("ray@example.com");
        // The zone request now fails with 503, so the list must fall back to the phone's zone.
        env.cloud.route("/orac-airapp/applianceSettings/tz/get", r -> CloudServer.Response.text(503, "Service unavailable"));
        ScheduleListActivity list = openList(); // the list is queried, not left loading
        // The migration request carries a zoneId, which must equal the phone's current zone.
        assertEquals(DeviceConfigHelper.getCurrentZone().getId(),
                env.cloud.lastRequest("/orac-airapp/os/schedule/migration/schedule").json().get("zoneId").getAsString());
        list.finish();
    }

    /** The air conditioner's schedules, from its function menu. */
    private ScheduleListActivity openList() throws InterruptedException {
        // Follows the schedule item of a freshly opened menu to the list page.
        ScheduleListActivity list = AcMenu.follow(AcMenu.openMenu(), R.id.schedule_item, ScheduleListActivity.class);
        // Returns only after the list has queried the cloud at least once.
        SdkWithCloud.waitFor(() -> listQueries() > 0);
        return list;
    }

    /** The schedules of another appliance, with the intent its menu builds (the dehumidifier's MoreDHActivity). */
    private ScheduleListActivity openList(ScheduleEntity.ApplianceType type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleListActivity.class);
        // The extra carries the appliance type's value, as the dehumidifier's menu sets it.
        intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", type.getValue());
        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup().get();
        SdkWithCloud.waitFor(() -> listQueries() > 0);
        return list;
    }

    @Test
    public void aDehumidifierScheduleKeepsItsModeFanAndHumidity() throws Exception {
        // 0xA1 selects a dehumidifier record, which is stored with applianceType A1 below.
        Device dehumidifier = signedIn("lee@example.com", "0xA1");
        ScheduleEndpoints cloud = env.cloud.part("ScheduleEndpoints");
        ScheduleListActivity list = openList(ScheduleEntity.ApplianceType.DEHUMIDIFIER);

        list.findViewById(R.id.addSchedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.settingLayout).performClick();
        // The humidity view marks the dehumidifier's setting dialog.
        Dialog setting = shownDialogWith(R.id.tv_humidity);
        slotWithText(setting, edit.getString(R.string.schedule_dh_dehumidify), R.id.tv_mode_1, R.id.tv_mode_2, R.id.tv_mode_3,
                R.id.tv_mode_4, R.id.tv_mode_5).performClick();
        slotWithText(setting, edit.getString(R.string.Med), R.id.tv_fan_1, R.id.tv_fan_2, R.id.tv_fan_3,
                R.id.tv_fan_4, R.id.tv_fan_5).performClick();
        // the box masked in the modes without a fan speed holds the fan speed's word with its buttons
        assertTrue(holdsText(setting.findViewById(R.id.mfl_fan), edit.getString(R.string.wind_speed)));
        ((SeekBar) setting.findViewById(R.id.progressBar)).setProgress(5);
        setting.findViewById(R.id.tv_confirm).performClick();
        assertEquals(edit.getString(R.string.schedule_dh_dehumidify) + " " + edit.getString(R.string.Med) + " 60%",
                ((TextView) edit.findViewById(R.id.settingTxt)).getText().toString());
        edit.findViewById(R.id.saveBtn).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        JsonObject kept = cloud.schedules.get(dehumidifier.getDeviceId()).get(0);
        assertEquals("A1", kept.get("applianceType").getAsString());
        JsonObject deviceSetting = JsonParser.parseString(kept.get("setting").getAsString()).getAsJsonObject();
        // The dehumidify choice is stored as mode SET, and Med as windSpeed 60.
        assertEquals("SET", deviceSetting.get("mode").getAsString());
        assertEquals(60, deviceSetting.get("humidity").getAsInt());
        assertEquals(60, deviceSetting.get("windSpeed").getAsInt());
        list.finish();
    }

    @Test
    public void aDehumidifierSetTo35PercentOffersThatHumidity() throws Exception {
        // The loop runs before sign-in, when the device id is not yet at hand, so every 0xA1
        // record in the store gets humiditySet 35.
        for (stubs.cloud.Device d : env.cloud.store.devices.values()) {
            if ("0xA1".equals(d.type)) {
                d.state.put("humiditySet", 35); // the bar's starting place
            }
        }
        signedIn("liv@example.com", "0xA1");
        ScheduleListActivity list = openList(ScheduleEntity.ApplianceType.DEHUMIDIFIER);
        list.findViewById(R.id.addSchedule).performClick();
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.settingLayout).performClick();
        Dialog setting = shownDialogWith(R.id.tv_humidity);
        // The dialog opens with the device's 35% rather than a default.
        assertEquals("35%", ((TextView) setting.findViewById(R.id.tv_humidity)).getText().toString());
        setting.findViewById(R.id.tv_confirm).performClick();
        // Confirming without a change keeps 35% in the setting text.
        assertTrue(((TextView) edit.findViewById(R.id.settingTxt)).getText().toString().endsWith(" 35%"));
        list.finish();
    }

    /** The first of these views of the dialog that shows the text. */
    private static TextView slotWithText(Dialog dialog, String text, int... ids) {
        // Checks the slots in the order given and returns the first whose text matches exactly.
        for (int id : ids) {
            TextView slot = dialog.findViewById(id);
            if (text.equals(slot.getText().toString())) {
                return slot;
            }
        }
        // No match fails the test with the text that was looked for.
        throw new AssertionError("no " + text + " in the dialog");
    }

    /**
     * Searches the view tree depth first: a matching TextView ends the search, a ViewGroup's
     * children are searched in order, and any other view gives false.
     */
    private static boolean holdsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The instanceof check in the loop condition skips the loop for views that are not groups.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (holdsText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog (the latest first) that holds a view with this id, or null. */
    private static Dialog shownDialogWith(int viewId) {
        // Robolectric keeps earlier dialogs in this list, so it is walked from the latest and
        // dismissed ones are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        // Returning null lets callers poll until the dialog appears.
        return null;
    }

    private int listQueries() {
        int n = 0;
        // Counts every request the cloud server has received on the list path; callers compare
        // counts before and after an action.
        for (CloudServer.Request r : env.cloud.received()) {
            if (LIST.equals(r.path)) {
                n++;
            }
        }
        return n;
    }

    private static RecyclerView rows(ScheduleListActivity list) {
        return list.findViewById(R.id.recyclerView);
    }

    /** Signs a new account up and in; its air conditioner is the current device, as home leaves it. */
    private Device signedInAirConditioner(String email) throws Exception {
        // 0xAC is the air conditioner's type as AcMenu.signedIn takes it.
        return AcMenu.signedIn(email, "0xAC");
    }

    private Device signedIn(String email, String type) throws Exception {
        return AcMenu.signedIn(email, type);
    }
}
