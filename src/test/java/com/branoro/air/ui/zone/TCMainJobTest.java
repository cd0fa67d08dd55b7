/*
 * Drives the zone controller's main screen in Robolectric and checks that what the user does there
 * ends up in the device record that the rule's cloud store keeps. Each test signs an account up
 * through ZoneAccount and looks up the same device in env.cloud.store. It then opens
 * TCMainActivity with the device id under DEVICE_INDEX_KEY, clicks, taps or drags views, and polls
 * the record's JSON with SdkWithCloud.waitFor. The first two tests turn power on before they touch
 * the set point, mode, fan or faults. status() re-reads the record on each call, and touch() turns
 * an angle and a radius into a point on a 600 px ring.
 */
package com.branoro.air.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.component.TCModeBottomDialog;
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

/** The zone controller's screen as home opens it: power, set temperature (buttons and ring), mode and fan reach the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TCMainJobTest {

    /** The "status" object of the stand-in device's state under the given key. */
    static JsonObject status(stubs.cloud.Device standIn, String key) {
        // The stored value is printed and parsed again, so the caller gets a new JSON tree and
        // sees the state as it was at that moment; nothing written to the result reaches the
        // device record.
        return JsonParser.parseString(String.valueOf(standIn.state.get(key))).getAsJsonObject().getAsJsonObject("status");
    }

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * SdkWithCloud and its own cloud store.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerTemperatureModeAndFanReachTheDevice() throws Exception {
        // Returns only after home's status query has made the status a ZoneControllerModel and the
        // B5 capabilities are in, so the screen opens on a fully loaded device.
        Device device = ZoneAccount.signedInZoneDevice("zed@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // and accept clicks.
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        assertTrue(!screen.isFinishing());
        screen.findViewById(R.id.powerBtn).performClick();
        // waitFor keeps checking the lambda until it is true, because the command reaches the
        // record asynchronously.
        SdkWithCloud.waitFor(() -> "on".equals(status(standIn, "zone").get("power").getAsString()));
        // Read after power-on, so the comparison below is against the set point that the powered
        // device holds.
        float before = status(standIn, "zone").get("temperature").getAsFloat();
        screen.findViewById(R.id.increaseBtn).performClick();
        // Advances the main looper's clock by 600 ms, so work the tap posted or delayed runs
        // before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("temperature").getAsFloat() > before);

        ZoneAccount.tapOn(screen.findViewById(R.id.mode)); // a tap on the mode's word reaches its box
        assertTrue(ShadowDialog.getLatestDialog() instanceof TCModeBottomDialog);
        // getLatestDialog is the dialog shown most recently, which here is the mode sheet that the
        // assertion above checked.
        RecyclerView modes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A RecyclerView creates its rows only during layout, so it is measured exactly at 1080 x
        // 400 and laid out; without this step getChildAt would find no rows.
        modes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        modes.layout(0, 0, 1080, 400);
        modes.getChildAt(2).performClick(); // auto, cool, heat, ...: heat (4)
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("mode").getAsInt() == 4);

        // The fan sheet opens from the frame over the fan control, and as the newest dialog it
        // replaces the mode sheet for getLatestDialog.
        screen.findViewById(R.id.fanMaskFrameLayout).performClick();
        RecyclerView fans = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        fans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        fans.layout(0, 0, 1080, 400);
        fans.getChildAt(0).performClick(); // low, med, high, turbo: low (40) instead of high (80)
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("wind_speed").getAsInt() == 40);
    }

    @Test
    public void aFaultShowsItsWarningAndNoWarningIsLeftOnceItClears() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("fay@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        screen.findViewById(R.id.powerBtn).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(status(standIn, "zone").get("power").getAsString()));
        TextView warning = screen.findViewById(R.id.warningText);
        // Unlike status(), this takes the live object from the record, so the writes below change
        // what the cloud answers to later queries.
        JsonObject faults = ((JsonObject) standIn.state.get("zone")).getAsJsonObject("faults");

        // The record is changed while holding standIn's monitor, as ZoneAccount also does for its
        // state changes.
        synchronized (standIn) {
            faults.addProperty("indoor_T1_temperature_sensor_failure", 1);
        }
        // Each poll sends a fresh status query and lets 300 ms of main-looper time pass, then
        // checks again until the warning box shows some text.
        SdkWithCloud.waitFor(() -> {
            device.queryStatusData(); // the status query asks the faults too; the next one shows them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return warning.isShown() && warning.getText().length() > 0;
        });
        // The text must be exactly the string resource whose name matches the fault key that was
        // set.
        assertEquals(screen.getString(R.string.indoor_T1_temperature_sensor_failure), warning.getText().toString());

        synchronized (standIn) {
            // Setting the same fault key back to 0 is the step that must clear the warning.
            faults.addProperty("indoor_T1_temperature_sensor_failure", 0);
        }
        SdkWithCloud.waitFor(() -> {
            device.queryStatusData();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The check is on the warning layout being GONE, not merely empty.
            return screen.findViewById(R.id.warningLayout).getVisibility() == View.GONE;
        });
        assertFalse(warning.isShown()); // the warning's text goes with its box
    }

    @Test
    public void aSetPointDraggedOnTheRingReachesTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("rin@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        View ring = screen.findViewById(R.id.circularView);
        ring.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A 600 x 600 layout puts the ring's centre at (300, 300), the centre that touch()
        // assumes.
        ring.layout(0, 0, 600, 600);
        // the finger finds the thumb on the arc (from its low end, clockwise), then drags it on by 60 degrees
        int found = -1;
        int radius = 0;
        // Angles run from 150 to 390 degrees in steps of 2, which is a 240-degree arc that ends 30
        // degrees past 3 o'clock. Radii run from 290 down to 210 in steps of 10. The first
        // ACTION_DOWN the ring consumes marks the thumb. For example, 150 degrees at radius 290 is
        // (300 - 251, 300 + 145) = (49, 445).
        for (int angle = 150; angle <= 390 && found < 0; angle += 2) {
            for (int r = 290; r > 200 && found < 0; r -= 10) {
                if (ring.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, angle, r))) {
                    found = angle;
                    radius = r;
                }
            }
        }
        // Any hit gives an angle of at least 150, so found stays -1 only when no touch landed on
        // the thumb.
        assertTrue(found > 0);
        // Thirty moves of 2 degrees each cover the 60 degrees, and the ACTION_UP at found + 60
        // ends the drag where the last move left it.
        for (int step = 1; step <= 30; step++) {
            ring.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, found + 2 * step, radius));
        }
        ring.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, found + 60, radius));
        // Passes once the device's set point is above 24.
        SdkWithCloud.waitFor(() -> status(standIn, "zone").get("temperature").getAsFloat() > 24f);
    }

    /** A touch on the 600 px ring at the given angle (degrees, clockwise from 3 o'clock) and distance from its centre. */
    private static MotionEvent touch(int action, double angle, int radius) {
        double a = Math.toRadians(angle);
        // obtain(downTime, eventTime, action, x, y, metaState). Screen y grows downward, so larger
        // angles go clockwise. For example, 90 degrees at radius 250 gives (300 + 0, 300 + 250) =
        // (300, 550), straight below the centre.
        return MotionEvent.obtain(0, 0, action, (float) (300 + radius * Math.cos(a)), (float) (300 + radius * Math.sin(a)), 0);
    }
}
