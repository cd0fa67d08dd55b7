package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * Job 6: the power limit from the row the function menu shows for a unit that meters power:
 * starting it with the picked hours and power reaches the cloud, which reports it running, and
 * the button turns into Cancel; cancelling stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitPowerJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void startingTheLimitReachesTheCloudAndCancelStopsIt() throws Exception {
        LimitPowerActivity screen = openLimit("lima@example.com");
        Button action = screen.findViewById(R.id.btn_action);
        WheelView hours = screen.findViewById(R.id.wv_hour);
        WheelView power = screen.findViewById(R.id.wv_power);

        hours.setCurrentItem(2);  // 3 h: 1 to 5 kWh in half steps
        power.setCurrentItem(3);
        action.performClick();
        // once started the screen asks the cloud again: its answer first (it closes the loading dialog), as one
        // that came in after the stop's would turn the button back to Cancel
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Cancel).equals(action.getText().toString())
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", lastLimitStatus());
        JsonObject sent = env.cloud.lastRequest("/electricityLimit/startLimit").json();
        assertEquals(3, sent.get("time").getAsInt());
        assertEquals(2.5, sent.get("limitValue").getAsDouble(), 0.001);

        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.start).equals(action.getText().toString()));
        assertEquals("1", lastLimitStatus());
    }

    @Test
    public void startingAgainSendsTheHoursShownAndTheTimeLeftIsThePlainDuration() throws Exception {
        LimitPowerActivity screen = openLimit("limb@example.com");
        Button action = screen.findViewById(R.id.btn_action);
        WheelView hours = screen.findViewById(R.id.wv_hour);
        WheelView power = screen.findViewById(R.id.wv_power);
        hours.setCurrentItem(2);  // 3 h
        power.setCurrentItem(3);
        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Cancel).equals(action.getText().toString())
                && !ShadowDialog.getLatestDialog().isShowing());
        // 3 h left, shown as hours and minutes whatever the zone
        assertEquals("03:00", ((android.widget.TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.start).equals(action.getText().toString())
                && !ShadowDialog.getLatestDialog().isShowing());

        // started again with the wheels left as they are: the same 3 h and 2.5 kWh go out
        action.performClick();
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Cancel).equals(action.getText().toString())
                && !ShadowDialog.getLatestDialog().isShowing());
        JsonObject sent = env.cloud.lastRequest("/electricityLimit/startLimit").json();
        assertEquals(3, sent.get("time").getAsInt());
        assertEquals(2.5, sent.get("limitValue").getAsDouble(), 0.001);
    }

    /** The power limit's screen, from the function menu of a switched-on unit, once its wheels are filled. */
    private LimitPowerActivity openLimit(String email) throws Exception {
        Device device = AcMenu.signedIn(email, "0xAC");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) {
            standIn.state.put("power", 1);
        }
        Content.currstatus = null;

        FunctionActivity menu = AcMenu.openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_limit).getVisibility());
        LimitPowerActivity screen = AcMenu.follow(menu, R.id.rl_limit, LimitPowerActivity.class);
        Button action = screen.findViewById(R.id.btn_action);
        WheelView power = screen.findViewById(R.id.wv_power);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.start).equals(action.getText().toString())
                && power.getViewAdapter().getItemsCount() > 1);
        return screen;
    }

    /** The limit's status as the cloud now reports it (2 running, 1 off). */
    private String lastLimitStatus() throws Exception {
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/electricityLimit/queryLimit") != null);
        return String.valueOf(env.cloud.<stubs.cloud.AcFunctionEndpoints>part("AcFunctionEndpoints")
                .limitStatus(Content.currDevice.getApplianceId()));
    }
}
