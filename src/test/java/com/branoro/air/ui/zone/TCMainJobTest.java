package com.branoro.air.ui.zone;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The zone controller's screen as home opens it: power, set temperature and mode reach the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TCMainJobTest {

    /** The "status" object of the stand-in device's state under the given key. */
    static JsonObject status(stubs.cloud.Device standIn, String key) {
        return JsonParser.parseString(String.valueOf(standIn.state.get(key))).getAsJsonObject().getAsJsonObject("status");
    }

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerTemperatureAndModeReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("zed@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.powerBtn).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(status(standIn, "zone").get("power").getAsString()));
        float before = status(standIn, "zone").get("temperature").getAsFloat();
        screen.findViewById(R.id.increaseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("temperature").getAsFloat() > before);

        screen.findViewById(R.id.modeMaskFrameLayout).performClick();
        RecyclerView modes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 400);
        modes.getChildAt(2).performClick(); // auto, cool, heat, ...: heat (4)
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("mode").getAsInt() == 4);
    }
}
