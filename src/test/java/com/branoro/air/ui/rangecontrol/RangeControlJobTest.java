/*
 * Runs the range-lock flow against the test's cloud server. The B5 function reply and the status
 * and B1 queries are awaited first. The menu then opens the range page, where the slider is set
 * and saved. Finally the test checks the bytes stored on the device record and the limits that the
 * next B1 report carries.
 */
package com.branoro.air.ui.rangecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the temperature-range lock from the function menu: the chosen limits reach the device
 * stand-in, and its next property query reports them back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeControlJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theChosenLimitsReachTheDeviceAndItsQueryReportsThemBack() throws Exception {
        Device device = AcAccount.signedInAirConditioner("rana@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && ((CmdB5) device.getB5()).hasRangeControl);
        // Shared static state, set to this device's B5 reply before FunctionActivity is built.
        Content.currFuncs = (CmdB5) device.getB5();
        device.queryStatusData();
        device.queryStatusDataB1();
        // Both replies are needed, because the final check reads the limits from getB1().
        SdkWithCloud.waitFor(() -> device.getStatus() != null && device.getB1() != null);

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.rangeControlItem).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(RangeControlActivity.class.getName(), next.getComponent().getClassName());

        RangeControlActivity range = Robolectric.buildActivity(RangeControlActivity.class, next).setup().get();
        ((RangeSeekBar) range.findViewById(R.id.RangeSeekBar)).setProgress(20, 28);
        range.findViewById(R.id.layout_top_right_text).performClick();
        SdkWithCloud.waitFor(() -> standIn.state.get("property_0_81") instanceof byte[]);
        // The chosen 20 and 28 are stored as 40 and 56, twice the slider values, and the B1 limits
        // must come back as the same 40 and 56.
        assertArrayEquals(new byte[] {1, 40, 56, 0, 0}, (byte[]) standIn.state.get("property_0_81"));
        SdkWithCloud.waitFor(() -> device.getB1().rangeControlDownLimit == 40 && device.getB1().rangeControlUpLimit == 56);
    }
}
