package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The air conditioner's control screen as home opens it (current device, its B5 record, the
 * DEVICE_INDEX_KEY extra): power, mode and temperature reach the device stand-in, and the
 * screen shows the state the device reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerModeAndTemperatureReachTheDeviceAndTheScreenShowsItsState() throws Exception {
        Device device = AcAccount.signedInAirConditioner("ann@example.com");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());

        // what home does on a click on an air conditioner with B5 code 0
        Content.currFuncs = (CmdB5) device.getB5();
        Content.funcs = (CmdB5) device.getB5();
        App.getInstance().setCurrentDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirConditionActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        AirConditionActivity screen = Robolectric.buildActivity(AirConditionActivity.class, intent).setup().get();

        SdkWithCloud.waitFor(() -> Content.currstatus != null);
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
