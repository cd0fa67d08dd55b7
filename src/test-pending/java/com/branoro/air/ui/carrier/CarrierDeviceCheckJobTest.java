package com.branoro.air.ui.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8 (Carrier build): the device check from the function menu shows the counts the cloud
 * checked, and its details list the reminders first.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierDeviceCheckJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theCheckShowsTheCountsAndTheDetailsListTheDevicesFaultsAsReminders() throws Exception {
        Device device = signedInAirConditioner("cora@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) {
            standIn.state.put("faults", new ArrayList<>(Arrays.asList("E3", "P1")));
        }

        CarrierDeviceCheckActivity check = Robolectric.buildActivity(CarrierDeviceCheckActivity.class).setup().get();
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("12", ((TextView) check.findViewById(R.id.test_tv)).getText().toString());
        assertEquals("10", ((TextView) check.findViewById(R.id.normal_tv)).getText().toString());
        assertEquals("2", ((TextView) check.findViewById(R.id.abnormal_tv)).getText().toString());

        check.findViewById(R.id.layout_top_right_text).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(CarrierDeviceCheckDetailsActivity.class.getName(), next.getComponent().getClassName());
        CarrierDeviceCheckDetailsActivity details = Robolectric.buildActivity(CarrierDeviceCheckDetailsActivity.class, next).setup().get();
        ExpandableListView list = details.findViewById(R.id.device_check_detail_listview);
        SdkWithCloud.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("E3", ((CarrierCheckItemDetailBean) list.getExpandableListAdapter().getChild(0, 0)).getShowEcode());
    }

    /** Signs a new account up and in and makes its air conditioner the current device, as home does. */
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
        App.getInstance().setCurrentDevice(ac);
        Content.currDevice = ac.getApplianceInfo();
        return ac;
    }
}
