package com.branoro.air.ui.version4.activity.waterheater;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The water heater's main screen as home opens it (current device with its status,
 * DEVICE_INDEX_KEY): power, the target temperature and the mode reach the device stand-in, and the
 * screen shows what it reports, a fault code too.
 */
@RunWith(RobolectricTestRunner.class)
public class WHMainControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerAndTemperatureReachTheDeviceAndTheScreenShowsItsStatus() throws Exception {
        Device device = WHScreens.withStatus("wendy@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        WHMainActivity screen = Robolectric.buildActivity(WHMainActivity.class, intent).setup().get();

        // off at first: the closed power button shows; a tap powers the device on
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.power_btn_close) != null
                && screen.findViewById(R.id.power_btn_close).isShown());
        Object off = device.getStatus();
        screen.findViewById(R.id.power_btn_close).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.power_btn_open).isShown());
        // the device's answer: a status of its own (the tap set power in the one the screen holds)
        SdkWithCloud.waitFor(() -> device.getStatus() != off && ((WHStatusModel) device.getStatus()).getPower());
        TextView current = screen.findViewById(R.id.currentTemp);
        SdkWithCloud.waitFor(() -> "42".equals(current.getText().toString()));

        // one step up from the set 50 (the button drops taps within 0.8 s of the last)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object fifty = device.getStatus();
        screen.findViewById(R.id.increaseTempBtn).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(51).equals(standIn.state.get("tempSet")));
        TextView set = screen.findViewById(R.id.tempSet);
        SdkWithCloud.waitFor(() -> "51".equals(set.getText().toString()));
        // the device's answer came back: a status of its own (the tap set 51 in the one the screen holds and
        // redrew the mode row, which takes no tap until it is laid out again)
        SdkWithCloud.waitFor(() -> device.getStatus() != fifty && ((WHStatusModel) device.getStatus()).getPower()
                && ((WHStatusModel) device.getStatus()).getTempSet() == 51);

        // mode: from hybrid (2) to electric heating (3), from the mode row
        standIn.state.put("errorCode", 5);
        RecyclerView modes = screen.findViewById(R.id.modeRecyclerView);
        String electric = screen.getString(R.string.wh_label_eheating_mode);
        SdkWithCloud.waitFor(() -> modes.getChildCount() > 0);
        boolean tapped = false;
        for (int i = 0; i < modes.getChildCount() && !tapped; i++) {
            if (shows(modes.getChildAt(i), electric)) {
                tapped = modes.getChildAt(i).performClick();
            }
        }
        assertTrue(tapped);
        SdkWithCloud.waitFor(() -> Integer.valueOf(3).equals(standIn.state.get("mode")));
        // meanwhile the device reported a fault: it shows in place of the tank temperature
        SdkWithCloud.waitFor(() -> "E5".equals(current.getText().toString()));
        screen.finish();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
