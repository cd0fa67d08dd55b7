package com.branoro.air.ui.zone.northamerica;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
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

/** The thermostat's screen as home opens it: a set point lowered and a mode picked in the mode sheet reach the device stand-in; +/- stop at its limits. */
@RunWith(RobolectricTestRunner.class)
public class NATCMainJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private static JsonObject status(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("thermostat"))).getAsJsonObject().getAsJsonObject("status");
    }

    @Test
    public void setPointAndModeReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("tess@example.com", "TH01", NATCModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        NATCMainActivity screen = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());

        View cool = screen.findViewById(R.id.leftTempView); // cooling: the left set point
        cool.findViewById(R.id.tempValue).performClick(); // opens its -/+ buttons
        cool.findViewById(R.id.reduce).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkWithCloud.waitFor(() -> status(standIn).get("temperature").getAsInt() == 75); // was 76 (°F)

        screen.findViewById(R.id.modeMaskFrameLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.recyclerView);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 400);
        options.getChildAt(3).performClick(); // auto, heat, cool, fan, off, emergency heat: fan (5)
        SdkWithCloud.waitFor(() -> status(standIn).get("mode").getAsInt() == 5);
    }

    @Test
    public void plusAndMinusStopAtTheReportedLimits() throws Exception {
        // auto, its set points a step inside the limits the stand-in reports (50..90 °F)
        NATCMainActivity screen = NATCScreens.main("lim@example.com", state -> {
            state.getAsJsonObject("status").addProperty("mode", 1);
            state.getAsJsonObject("status").addProperty("control_function_set_temperature_upper_limit", 89);
            state.getAsJsonObject("status").addProperty("control_function_set_temperature_lower_limit", 51);
        }, env);
        NATCTemperatureView cool = screen.findViewById(R.id.leftTempView);
        cool.findViewById(R.id.tempValue).performClick();
        cool.findViewById(R.id.add).performClick();
        cool.findViewById(R.id.add).performClick(); // refused at 90
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(90, cool.getCurrentTemp(), 0);
        NATCTemperatureView heat = screen.findViewById(R.id.rightTempView);
        heat.findViewById(R.id.tempValue).performClick();
        heat.findViewById(R.id.reduce).performClick();
        heat.findViewById(R.id.reduce).performClick(); // refused at 50
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(50, heat.getCurrentTemp(), 0);
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("control_function_set_temperature_upper_limit").getAsInt() == 90
                && NATCScreens.status(env).get("control_function_set_temperature_lower_limit").getAsInt() == 50);
    }

    @Test
    public void aTapOnTheDialOpensTheSetPointForDragging() throws Exception {
        NATCMainActivity screen = NATCScreens.main("dia@example.com", t -> { }, env);
        View dial = screen.findViewById(R.id.circularView);
        dial.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 600, 600);
        NATCTemperatureView cool = screen.findViewById(R.id.leftTempView);
        // a tap on the dial's mark (at the arc's low end, 150 degrees, while no set point is open) opens the set point
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 288));
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 288));
        assertEquals(View.VISIBLE, cool.findViewById(R.id.reduce).getVisibility());
        // its mark now stands at the set point on the 240-degree arc; dragged back by 30 degrees it lowers it
        int mark = 150 + Math.round((cool.getCurrentTemp() - cool.getMinTemp()) * 240f / (cool.getMaxTemp() - cool.getMinTemp()));
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, mark, 288));
        for (int step = 1; step <= 15; step++) {
            dial.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, mark - 2 * step, 288));
        }
        dial.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, mark - 30, 288));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("temperature").getAsInt() < 76);
    }

    /** A touch on the 600 px dial at the given angle (degrees, clockwise from 3 o'clock) and distance from its centre. */
    private static MotionEvent touch(int action, double angle, int radius) {
        double a = Math.toRadians(angle);
        return MotionEvent.obtain(0, 0, action, (float) (300 + radius * Math.cos(a)), (float) (300 + radius * Math.sin(a)), 0);
    }
}
