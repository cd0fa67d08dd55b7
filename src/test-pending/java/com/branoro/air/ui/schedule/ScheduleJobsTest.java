package com.branoro.air.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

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
 * Weekly schedules from the air conditioner's schedule list (as FunctionActivity opens it): add a
 * schedule, switch it off and delete it; a schedule that conflicts with an open one is shown and,
 * on "continue", saved while the other is switched off. (Waits for the core cycle to compile: the
 * screens extend JBaseActivity.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    private static final String LIST = "/orac-airapp/os/schedule/list";

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aScheduleIsAddedSwitchedOffAndDeletedFromTheList() throws Exception {
        Device ac = signedInAirConditioner("sam@example.com");
        ScheduleEndpoints cloud = env.cloud.part("ScheduleEndpoints");
        ScheduleListActivity list = openList();

        // add: the edit page starts with on-and-off on weekdays
        list.findViewById(R.id.addSchedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(ScheduleEditActivity.class.getName(), add.getComponent().getClassName());
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.saveBtn).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        List<JsonObject> kept = cloud.schedules.get(ac.getDeviceId());
        assertEquals(1, kept.size());
        assertEquals("AC", kept.get(0).get("applianceType").getAsString());
        assertEquals("0111110", kept.get(0).get("repeatValue").getAsString());
        assertEquals("true", kept.get(0).get("enableDuration").getAsString());

        // back on the list: the row shows the schedule, switched on
        int lists = listQueries();
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        SdkWithCloud.waitFor(() -> listQueries() > lists && rows(list).getChildCount() == 1);
        View row = rows(list).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().contains(
                String.format("%02d:%02d", kept.get(0).get("startHour").getAsInt(), kept.get(0).get("startMin").getAsInt())));

        // switch it off
        row.findViewById(R.id.checkbox).performClick();
        SdkWithCloud.waitFor(() -> "CLOSED".equals(kept.get(0).get("status").getAsString()));

        // delete it: edit mode, all, delete, yes
        int before = listQueries();
        list.findViewById(R.id.layout_top_right_text).performClick();
        list.findViewById(R.id.allSelectedCheckBox).performClick();
        list.findViewById(R.id.deleteBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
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
        cloud.schedules.computeIfAbsent(ac.getDeviceId(), k -> new java.util.ArrayList<>()).add(allDay);
        ScheduleListActivity list = openList();

        list.findViewById(R.id.addSchedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ScheduleEditActivity edit = Robolectric.buildActivity(ScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.saveBtn).performClick();

        // refused: the conflict dialog lists the all-day schedule
        SdkWithCloud.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.conflictRecyclerView) != null);
        Dialog conflict = ShadowDialog.getLatestDialog();
        RecyclerView conflicts = conflict.findViewById(R.id.conflictRecyclerView);
        assertEquals(1, conflicts.getAdapter().getItemCount());
        assertEquals(1, cloud.schedules.get(ac.getDeviceId()).size());

        // continue: saved, and the all-day one is switched off
        conflict.findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        assertEquals(2, cloud.schedules.get(ac.getDeviceId()).size());
        assertEquals(ScheduleEntity.Status.CLOSED.getValue(), allDay.get("status").getAsString());
        list.finish();
    }

    private ScheduleListActivity openList() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleListActivity.class);
        intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.AC.getValue());
        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup().get();
        SdkWithCloud.waitFor(() -> listQueries() > 0);
        return list;
    }

    private int listQueries() {
        int n = 0;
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

    /** Signs a new account up and in, loads home's device list and the AC's capabilities (B5). */
    private Device signedInAirConditioner(String email) throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        users.registerWithEmail(email, "Pass-word1", email, "84000000", signUp);
        assertNull(signUp.await().error);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount(email, "Pass-word1", null, login);
        assertNull(login.await().error);
        User user = new User();
        user.setUserId(users.getUserID());
        Content.currUser = user;
        UserInfo info = new UserInfo();
        info.setId(users.getUserID());
        info.setEmail(email);
        UserInfoHelper.setUserInfo(info);

        SdkWithCloud.Outcome<List<Bundle>> list = new SdkWithCloud.Outcome<>();
        App.getInstance().updateSDKDeviceList(list);
        assertNull(list.await().error);
        Device ac = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if ("0xAC".equalsIgnoreCase(each.getType())) {
                ac = each;
            }
        }
        assertNotNull(ac);
        ac.queryB5Data();
        final Device found = ac;
        SdkWithCloud.waitFor(() -> found.getB5() != null && found.getB5().getCode() == 0);
        App.getInstance().setCurrentDevice(ac);
        return ac;
    }
}
