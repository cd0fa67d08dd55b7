package com.branoro.air.ui.zone.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonArray;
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

/** A zone-controller schedule added from the schedule list, repeating every day, reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class TCScheduleJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private static JsonArray schedules(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject().getAsJsonArray("schedules");
    }

    @Test
    public void addedScheduleRepeatsEveryDay() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("sam@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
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

        edit.findViewById(R.id.week_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        TCScheduleRepeatActivity repeat = Robolectric.buildActivity(TCScheduleRepeatActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.everyday_parent).performClick();
        repeat.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());

        edit.findViewById(R.id.tv_save).performClick();
        SdkWithCloud.waitFor(() -> schedules(standIn).size() == before + 1);
        JsonArray days = schedules(standIn).get(before).getAsJsonObject().getAsJsonArray("repeatDays");
        assertEquals(7, days.size());
    }

    @Test
    public void editedScheduleReachesDeviceAndList() throws Exception {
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

        ((WheelView) edit.findViewById(R.id.endHour)).setCurrentItem(11);
        ((WheelView) edit.findViewById(R.id.startHour)).setCurrentItem(10);
        edit.findViewById(R.id.week_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        TCScheduleRepeatActivity repeat = Robolectric.buildActivity(TCScheduleRepeatActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.layout2).performClick();
        repeat.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());

        edit.findViewById(R.id.tv_save).performClick();
        SdkWithCloud.waitFor(() -> schedules(standIn).get(0).getAsJsonObject().get("beginHour").getAsInt() == 10);
        JsonObject saved = schedules(standIn).get(0).getAsJsonObject();
        assertEquals(1, schedules(standIn).size());
        assertEquals(11, saved.get("endHour").getAsInt());
        assertEquals(JsonParser.parseString("[1,2]"), saved.get("repeatDays"));
        SdkWithCloud.waitFor(edit::isFinishing);
        listController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:00-11:00", ((TextView) list.findViewById(R.id.time)).getText().toString());
    }
}
