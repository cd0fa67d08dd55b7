package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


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
        AcAccount.signedInAirConditioner("tim@example.com");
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
}
