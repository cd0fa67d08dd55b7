package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The air conditioner's control screen as home opens it (current device, its B5 record, the
 * DEVICE_INDEX_KEY extra): power, mode, temperature, fan speed, swing and the temperature unit
 * reach the device stand-in, and the screen shows the state the device reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerModeTemperatureFanSwingAndUnitReachTheDeviceAndTheScreenShowsItsState() throws Exception {
        Device device = AcAccount.signedInAirConditioner("ann@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        AirConditionActivity screen = AcAccount.openControlScreen(device);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_layout).getVisibility());

        // power on
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.device_open).getVisibility() == View.VISIBLE);

        // mode: heat, from the mode button's popup
        View modeButton = new View(screen);
        modeButton.setId(R.id.home_mode);
        screen.onClick(modeButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.mode_heat).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(4).equals(standIn.state.get("mode")));
        TextView modeText = screen.findViewById(R.id.tx1);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.HEAT).equals(modeText.getText().toString()));

        // temperature: two steps up by dragging the number
        int before = (Integer) standIn.state.get("temperature");
        TextView number = screen.findViewById(R.id.number);
        drag(screen, number, 200, 160, 120);
        SdkWithCloud.waitFor(() -> Integer.valueOf(before + 2).equals(standIn.state.get("temperature")));
        SdkWithCloud.waitFor(() -> String.valueOf(before + 2).equals(number.getText().toString()));

        // fan speed: high, from the fan button's popup; the device's reply comes back as the status
        View fanButton = new View(screen);
        fanButton.setId(R.id.home_fan);
        screen.onClick(fanButton);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_fan_high).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(0x50).equals(standIn.state.get("fan")));
        SdkWithCloud.waitFor(() -> Content.currstatus.fanSpeed == 0x50);

        // up-down swing on
        View swingButton = new View(screen);
        swingButton.setId(R.id.home_updown);
        screen.onClick(swingButton);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("updown")));
        SdkWithCloud.waitFor(() -> Content.currstatus.updownFan == 0x01);

        // °F: the device takes the unit and the screen shows the Fahrenheit sign
        View unitButton = new View(screen);
        unitButton.setId(R.id.home_fahrenheit);
        screen.onClick(unitButton);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("unit")));
        TextView sign = screen.findViewById(R.id.temp_du);
        SdkWithCloud.waitFor(() -> "\u2109".equals(sign.getText().toString()));
        screen.finish();
    }

    private static void drag(AirConditionActivity screen, View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        screen.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            screen.onTouch(view, MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        screen.onTouch(view, MotionEvent.obtain(t, t + ys.length, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
    }
}
