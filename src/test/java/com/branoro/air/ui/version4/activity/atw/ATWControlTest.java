package com.branoro.air.ui.version4.activity.atw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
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
 * The heat pump's screen as home opens it (B5 code 0, then JumpUtils.goToC3ControlPage): it shows
 * the heating and hot-water set temperatures the device stand-in reports, and power reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ATWControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void powerReachesTheDeviceAndTheScreenShowsItsTemperatures() throws Exception {
        Device device = SignedIn.device("hans@example.com", "0xC3");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());

        Application app = RuntimeEnvironment.getApplication();
        Content.currFuncs = (CmdB5) device.getB5();
        Content.funcs = (CmdB5) device.getB5();
        JumpUtils.goToC3ControlPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ATWActivity.class.getName(), intent.getComponent().getClassName());
        ATWActivity screen = Robolectric.buildActivity(ATWActivity.class, intent).setup().get();

        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.device_open).getVisibility() == View.VISIBLE);
        TextView heat = screen.findViewById(R.id.tv_ac_set_temp);
        TextView dhw = screen.findViewById(R.id.tv_dhw_set_temp);
        SdkWithCloud.waitFor(() -> heat.getText().toString().startsWith("HEAT: 45"));
        SdkWithCloud.waitFor(() -> dhw.getText().toString().startsWith("DHW: 50"));
        screen.finish();
    }
}
