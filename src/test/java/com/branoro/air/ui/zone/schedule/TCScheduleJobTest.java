/*
 * Covers the zone controller's weekly schedules. Screens are built in Robolectric from each
 * started intent and edited through wheels, the repeat-day picker, a zone dialog and the
 * temperature slider. Results are read from the "schedules" array in the SdkWithCloud rule's cloud
 * store. Several tests seed schedules straight into that array, so the seeded JSON decides what
 * the list's first row and the editor show. The repeat picker is a separate activity: after its
 * confirm dialog is accepted, its result must be handed to the editor with receiveResult. Reads
 * poll with waitFor because saves reach the store asynchronously.
 */
package com.branoro.air.ui.zone.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Zone-controller schedules: one added from the schedule list, repeating every day, and one edited reach the device;
 * one is switched off and deleted from the list, another from its edit screen; the running one is turned off from the main screen's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class TCScheduleJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Parses the zone state into a new tree on each call, so changes to the returned array never
     * reach the store; seeding therefore writes through state.get("zone") directly.
     */
    private static JsonArray schedules(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject().getAsJsonArray("schedules");
    }

    /** How many of the stand-in's schedules are switched on. */
    private static int open(stubs.cloud.Device standIn) {
        // Counts entries whose whetherOpen is exactly 1, and any other value counts as off. An
        // entry without whetherOpen makes get return null and the call throw.
        int open = 0;
        for (com.google.gson.JsonElement e : schedules(standIn)) {
            open += e.getAsJsonObject().get("whetherOpen").getAsInt() == 1 ? 1 : 0;
        }
        return open;
    }

    @Test
    public void addedScheduleRepeatsEveryDay() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("sam@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The count taken before the app opens lets the new schedule be found at index before, at
        // the end of the array.
        int before = schedules(standIn).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.scheduleLayout).performClick();
        TCScheduleListActivity list = Robolectric.buildActivity(TCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.tv_add).performClick();
        EditTCScheduleActivity edit = Robolectric.buildActivity(EditTCScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // a new schedule is in auto mode: the fan is auto, so a tap on the fan row lands on its mask and opens no fan picker
        Dialog shown = ShadowDialog.getLatestDialog();
        ZoneAccount.tapOn(edit.findViewById(R.id.rl_fan));
        assertSame(shown, ShadowDialog.getLatestDialog());

        edit.findViewById(R.id.week_layout).performClick();
        // The repeat screen's intent is kept because receiveResult needs that same request intent
        // to route the result back to the editor.
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        TCScheduleRepeatActivity repeat = Robolectric.buildActivity(TCScheduleRepeatActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.everyday_parent).performClick();
        repeat.findViewById(R.id.tv_confirm).performClick();
        // The result is read only after this dialog's positive button is clicked, so it holds the
        // days that were kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Robolectric does not pass results between activities that were built separately, so the
        // repeat screen's result intent is handed to the editor here.
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());

        edit.findViewById(R.id.tv_save).performClick();
        SdkWithCloud.waitFor(() -> schedules(standIn).size() == before + 1);
        JsonArray days = schedules(standIn).get(before).getAsJsonObject().getAsJsonArray("repeatDays");
        // An every-day repeat is checked by count only: seven entries, whatever their values.
        assertEquals(7, days.size());
    }

    @Test
    public void aFahrenheitScheduleKeepsTheTemperatureTheUserDraggedTo() throws Exception {
        // the controller shows Fahrenheit, has no half degrees and holds a 24 C (75 F) schedule
        Device device = ZoneAccount.fahrenheitZoneController(env, "fay@example.com", zone -> zone.getAsJsonArray("schedules").add(
                JsonParser.parseString("{id:'7',name:'Morning',whetherOpen:1,mode:2,temperature:24.0,windSpeed:80,beginHour:8,beginMin:0,"
                        + "endHour:9,endMin:0,whetherRepeat:1,repeatDays:[1],rooms:[1,2]}")));
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        EditTCScheduleActivity edit = editFirstSchedule(device);

        // the finger drags 75 F one step up: 76 F is no whole Celsius degree, so 77 F is shown
        SeekBar bar = edit.findViewById(R.id.tc_view).findViewById(R.id.progressBar);
        // The listener is taken from the shadow so the test can start and stop a touch around the
        // progress change, as a finger would.
        SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(bar);
        // Moves one progress step up from the 75 F position. The assertion shows that the label
        // snaps to 77 while the finger is still down.
        bar.setProgress(bar.getProgress() + 1);
        assertTrue("shown while the finger holds", ((TextView) edit.findViewById(R.id.tv_temp)).getText().toString().startsWith("77"));
        // After the finger lifts, the label must still read 77, so releasing does not move it
        // back.
        finger.onStopTrackingTouch(bar);
        assertTrue(((TextView) edit.findViewById(R.id.tv_temp)).getText().toString().startsWith("77"));

        edit.findViewById(R.id.tv_save).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        // 77 F is 25 C, since (77 - 32) x 5 / 9 = 25, so the saved temperature must be exactly 25
        // with zero tolerance.
        assertEquals(25f, schedules(standIn).get(0).getAsJsonObject().get("temperature").getAsFloat(), 0f);
    }

    /** The zone controller's main screen, its schedule list and the editor of the list's first schedule. */
    private static EditTCScheduleActivity editFirstSchedule(Device device) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.scheduleLayout).performClick();
        TCScheduleListActivity list = Robolectric.buildActivity(TCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // findViewById returns the first ll_item in the view tree, so the schedule opened is the
        // first one drawn. The wait covers the list filling after setup.
        SdkWithCloud.waitFor(() -> list.findViewById(R.id.ll_item) != null);
        list.findViewById(R.id.ll_item).performClick();
        EditTCScheduleActivity edit = Robolectric.buildActivity(EditTCScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        return edit;
    }

    @Test
    public void editedScheduleReachesDeviceAndList() throws Exception {
        // Forcing the 24-hour setting lets the list's time text be compared with "10:00-11:00" at
        // the end.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        Device device = ZoneAccount.signedInZoneDevice("sam@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        // The device already holds a schedule: Monday 08:00-09:00.
        ((JsonObject) standIn.state.get("zone")).getAsJsonArray("schedules").add(JsonParser.parseString(
                "{id:'7',name:'Morning',whetherOpen:1,mode:2,temperature:24.0,windSpeed:80,beginHour:8,beginMin:0,"
                        + "endHour:9,endMin:0,whetherRepeat:1,repeatDays:[1],rooms:[1,2]}"));

        main.findViewById(R.id.scheduleLayout).performClick();
        ActivityController<TCScheduleListActivity> listController = Robolectric.buildActivity(TCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TCScheduleListActivity list = listController.get();
        SdkWithCloud.waitFor(() -> list.findViewById(R.id.ll_item) != null);
        list.findViewById(R.id.ll_item).performClick();
        EditTCScheduleActivity edit = Robolectric.buildActivity(EditTCScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the box the temperature's mask covers (fan mode) holds the temperature and its slider
        View temperatureMask = edit.findViewById(R.id.tc_view).findViewById(R.id.fl_mask);
        // inside walks the whole parent chain, so these checks hold for views nested inside the
        // mask at any depth.
        assertTrue(inside(edit.findViewById(R.id.tv_temp), temperatureMask));
        assertTrue(inside(edit.findViewById(R.id.tempProgressViewGroup), temperatureMask));

        ((WheelView) edit.findViewById(R.id.endHour)).setCurrentItem(11);
        ((WheelView) edit.findViewById(R.id.startHour)).setCurrentItem(10);
        edit.findViewById(R.id.week_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        TCScheduleRepeatActivity repeat = Robolectric.buildActivity(TCScheduleRepeatActivity.class, repeatIntent).setup().get();
        // Only layout2 is clicked. With Monday already seeded, the saved days become [1,2], as
        // asserted below.
        repeat.findViewById(R.id.layout2).performClick();
        repeat.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
        edit.findViewById(R.id.rl_select_zone).performClick(); // the bedroom joins the living room and kitchen
        Dialog zones = ShadowDialog.getLatestDialog();
        RecyclerView rows = zones.findViewById(R.id.recyclerView);
        // AT_MOST 2000 lets the zone list size itself to its content. The layout then gives it row
        // children to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 2000);
        rows.getChildAt(3).findViewById(R.id.selectorCb).performClick(); // all, Living room, Kitchen, Bedroom, Study
        zones.findViewById(R.id.tv_ok).performClick();

        edit.findViewById(R.id.tv_save).performClick();
        // Waiting on beginHour 10 shows the save arrived. After that, the rooms, end hour, repeat
        // days and single-entry count show that the edit replaced the seeded schedule rather than
        // adding another.
        SdkWithCloud.waitFor(() -> schedules(standIn).get(0).getAsJsonObject().get("beginHour").getAsInt() == 10);
        // The rooms grow from the seeded [1,2] to [1,2,3] after the checkbox at row index 3 is
        // ticked.
        assertEquals(JsonParser.parseString("[1,2,3]"), schedules(standIn).get(0).getAsJsonObject().get("rooms"));
        JsonObject saved = schedules(standIn).get(0).getAsJsonObject();
        assertEquals(1, schedules(standIn).size());
        assertEquals(11, saved.get("endHour").getAsInt());
        assertEquals(JsonParser.parseString("[1,2]"), saved.get("repeatDays"));
        SdkWithCloud.waitFor(edit::isFinishing);
        // Pausing and resuming runs the list's resume path again; idling the looper then lets the
        // redrawn row's time text be read.
        listController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:00-11:00", ((TextView) list.findViewById(R.id.time)).getText().toString());
    }

    /**
     * Swapping days keeps the count at two, so this passes only if the save sends which days are
     * chosen, not just how many.
     */
    @Test
    public void repeatDaysSwappedForOthersOfTheSameCountReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("rey@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The device already holds a schedule: Monday and Thursday 08:00-09:00.
        ((JsonObject) standIn.state.get("zone")).getAsJsonArray("schedules").add(JsonParser.parseString(
                "{id:'7',name:'Morning',whetherOpen:1,mode:2,temperature:24.0,windSpeed:80,beginHour:8,beginMin:0,"
                        + "endHour:9,endMin:0,whetherRepeat:1,repeatDays:[1,4],rooms:[1,2]}"));
        EditTCScheduleActivity edit = editFirstSchedule(device);

        // Monday and Thursday become Tuesday and Wednesday
        edit.findViewById(R.id.week_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        TCScheduleRepeatActivity repeat = Robolectric.buildActivity(TCScheduleRepeatActivity.class, repeatIntent).setup().get();
        // layout1 and layout4 clear the seeded Monday and Thursday, and layout2 and layout3 add
        // Tuesday and Wednesday. This gives [2,3] below.
        for (int row : new int[]{R.id.layout1, R.id.layout4, R.id.layout2, R.id.layout3}) {
            repeat.findViewById(row).performClick();
        }
        repeat.findViewById(R.id.tv_confirm).performClick();
        assertFalse(repeat.isFinishing()); // the screen asks whether to keep the change
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());

        edit.findViewById(R.id.tv_save).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        assertEquals(JsonParser.parseString("[2,3]"), schedules(standIn).get(0).getAsJsonObject().get("repeatDays"));
    }

    @Test
    public void aScheduleSwitchedOffThenDeleted() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("sol@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // Seeds two switched-on schedules, ids 7 and 8, beginning at hours 7 and 8 and ending at
        // half past, so open starts at 2.
        for (String id : new String[]{"7", "8"}) {
            ((JsonObject) standIn.state.get("zone")).getAsJsonArray("schedules").add(JsonParser.parseString(
                    "{id:'" + id + "',name:'Morning" + id + "',whetherOpen:1,mode:2,temperature:24.0,windSpeed:80,beginHour:" + id
                            + ",beginMin:0,endHour:" + id + ",endMin:30,whetherRepeat:1,repeatDays:[1],rooms:[1,2]}"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.scheduleLayout).performClick();
        TCScheduleListActivity list = Robolectric.buildActivity(TCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The checkbox found is the first in the tree, so the click switches off the first drawn
        // schedule and open drops from 2 to 1.
        SdkWithCloud.waitFor(() -> list.findViewById(R.id.checkbox) != null);

        list.findViewById(R.id.checkbox).performClick(); // on -> off
        SdkWithCloud.waitFor(() -> open(standIn) == 1);

        // the first row's slide-out delete button, confirmed
        ViewGroup row = (ViewGroup) ((ViewGroup) list.findViewById(R.id.ll_item).getParent()).getParent();
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // The delete button found above, two levels up from ll_item and then two levels down, must
        // be confirmed by this positive button before the array shrinks.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(() -> schedules(standIn).size() == 1);

        // the other, opened, deleted from its edit screen
        String left = schedules(standIn).get(0).getAsJsonObject().get("id").getAsString();
        // findViewById returns whichever row is drawn first, so the loop idles the looper in 50 ms
        // steps until that row's tag names the remaining schedule, and only then opens it.
        SdkWithCloud.waitFor(() -> { // the list drawn again, on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return left.equals(((TCScheduleBean) list.findViewById(R.id.ll_item).getTag()).getId());
        });
        list.findViewById(R.id.ll_item).performClick();
        EditTCScheduleActivity edit = Robolectric.buildActivity(EditTCScheduleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Deleting from the editor goes through its top-right text and a btn_pos confirmation. The
        // test then waits both for the empty array and for the editor to close.
        edit.findViewById(R.id.layout_top_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> schedules(standIn).size() == 0);
        SdkWithCloud.waitFor(edit::isFinishing);
    }

    @Test
    public void theRunningScheduleIsTurnedOffFromTheMainScreensTip() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("tia@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The power, the schedule and execution_weekly_timing_id are written in one block
        // synchronized on the record, so code locking the same object sees all three together.
        synchronized (standIn) { // the device is on, running its schedule 7
            JsonObject zone = (JsonObject) standIn.state.get("zone");
            zone.getAsJsonObject("status").addProperty("power", "on");
            zone.getAsJsonArray("schedules").add(JsonParser.parseString(
                    "{id:'7',name:'Morning',whetherOpen:1,mode:2,temperature:24.0,windSpeed:80,beginHour:8,beginMin:0,"
                            + "endHour:9,endMin:0,whetherRepeat:1,repeatDays:[1,2,3,4,5,6,7],rooms:[1,2]}"));
            zone.getAsJsonObject("status").addProperty("execution_weekly_timing_id", "7");
        }
        device.queryStatusData(); // home's refresh: the status, then the device's lists
        // The main screen is built only after the model yields tip data, so the tip's visibility
        // and name can be checked right after setup.
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).generateScheduleTipData() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.scheduleTipLayout).getVisibility());
        assertEquals("Morning", ((TextView) main.findViewById(R.id.scheduleTipName)).getText().toString());

        main.findViewById(R.id.scheduleTipCloseBtn).performClick();
        // The wait ends when the status's execution_weekly_timing_id reads as an empty string
        // instead of "7". getAsString on a missing key would throw, so the key must stay present.
        SdkWithCloud.waitFor(() -> "".equals(((JsonObject) standIn.state.get("zone")).getAsJsonObject("status").get("execution_weekly_timing_id").getAsString()));
    }

    /**
     * Walks v's ancestors while they are Views and stops at the first parent that is not a View. v
     * itself does not count, so inside(box, box) returns false.
     */
    private static boolean inside(View v, View box) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == box) {
                return true;
            }
        }
        return false;
    }
}
