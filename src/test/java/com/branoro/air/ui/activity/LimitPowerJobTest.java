package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Job 6: the power limit from the function menu: starting it reaches the cloud, which reports it
 * running, and the button turns into Cancel; cancelling stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitPowerJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void startingTheLimitReachesTheCloudAndCancelStopsIt() throws Exception {
        Device device = AcAccount.signedInAirConditioner("lima@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) {
            standIn.state.put("power", 1);
        }
        Content.currstatus = null;

        LimitPowerActivity screen = Robolectric.buildActivity(LimitPowerActivity.class).setup().get();
        Button action = screen.findViewById(R.id.btn_action);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.start).equals(action.getText().toString()));

        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Cancel).equals(action.getText().toString()));
        assertEquals("2", lastLimitStatus());

        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.start).equals(action.getText().toString()));
        assertEquals("1", lastLimitStatus());
    }

    /** The limit's status as the cloud now reports it (2 running, 1 off). */
    private String lastLimitStatus() throws Exception {
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/electricityLimit/queryLimit") != null);
        return String.valueOf(env.cloud.<stubs.cloud.AcFunctionEndpoints>part("AcFunctionEndpoints")
                .limitStatus(Content.currDevice.getApplianceId()));
    }
}
