package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 2: from the function menu, the timer-on row fetches the device's timers and opens the timer
 * screen; switching the timer on there stores an "on" timer in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionTimerJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theTimerOnRowOpensTheTimerAndSwitchingItOnStoresAnOnTimer() throws Exception {
        signedInAirConditioner("tim@example.com");
        Content.on_appoint = null;

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.relativeLayout1).performClick();
        SdkWithCloud.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(env.cloud.lastRequest("/applianceappoint/getApplianceAppointList"));

        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, next).setup().get();
        timer.findViewById(R.id.iv_timer_check).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/addApplianceAppoint") != null);
        JsonObject sent = env.cloud.lastRequest("/applianceappoint/addApplianceAppoint").json();
        assertEquals(1, sent.get("switcher").getAsInt());
        assertEquals(Content.currDevice.getApplianceId(), sent.get("applianceId").getAsString());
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
