/*
 * Drives an air-handler flow end to end against the test's cloud server: the device record is
 * given model 0x14, an A0 query lets the app see it as an air handler, and the function menu then
 * shows and opens the parameter page. The page's two status requests are awaited before its text
 * views are checked. The main looper is advanced by hand because the second request is posted with
 * a delay.
 */
package com.branoro.air.ui.openadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 6: an air handler (A0 model 0x14) shows the parameter row in the function menu; its page
 * shows the parameters the cloud reports for the running unit.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAdrJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void anAirHandlersParameterPageShowsWhatTheCloudReports() throws Exception {
        Device device = AcAccount.signedInAirConditioner("olga@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The block holds the record's lock while writing, so the four values land together for
        // the cloud side that reads the same object.
        synchronized (standIn) {
            standIn.state.put("model", 0x14);
            standIn.state.put("power", 1);
            standIn.state.put("mode", 2);
            standIn.state.put("fan", 80);
        }
        device.queryDeviceA0();
        // The menu is built only after the A0 reply marks the device as an air handler, because
        // the parameter row's visibility is checked right away.
        SdkWithCloud.waitFor(device::isAHUModel);

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_ParameterInformation).getVisibility());
        menu.findViewById(R.id.rl_ParameterInformation).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(OpenAdrActivity.class.getName(), next.getComponent().getClassName());

        OpenAdrActivity page = Robolectric.buildActivity(OpenAdrActivity.class, next).setup().get();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/orac-airapp/parameter/info/status") != null);
        // Each poll advances the paused main looper by 100 ms, so about ten polls release the
        // delayed second query.
        SdkWithCloud.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the second query waits 1 s
            return env.cloud.lastRequest("/orac-airapp/parameter/info/status2") != null;
        });
        TextView blower = page.findViewById(R.id.blowerTxt);
        // The page fills its views asynchronously, so the test waits for the blower value and
        // reads the other three once it is there.
        SdkWithCloud.waitFor(() -> "600".equals(blower.getText().toString()));
        assertEquals("2400", ((TextView) page.findViewById(R.id.systemPowerTxt)).getText().toString());
        assertEquals("1360", ((TextView) page.findViewById(R.id.airflowTxt)).getText().toString());
        assertEquals("800", ((TextView) page.findViewById(R.id.airflowTxt2)).getText().toString());
    }
}
