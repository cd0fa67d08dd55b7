package com.branoro.air.ui.version4.activity.atw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.fragment.atw.ATWMenuFragment;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The heat pump's screen as home opens it (B5 code 0, then JumpUtils.goToC3ControlPage): it shows
 * the heating and hot-water set temperatures the device stand-in reports; power and the mode
 * chosen from the menu reach it; its settings page leads to the information page and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class ATWControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private stubs.cloud.Device standIn;

    /** The heat pump's screen as home opens it. */
    private ATWActivity open(String email) throws Exception {
        Device device = SignedIn.device(email, "0xC3");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        standIn = env.cloud.store.device(device.getDeviceId());

        Application app = RuntimeEnvironment.getApplication();
        Content.currFuncs = (CmdB5) device.getB5();
        Content.funcs = (CmdB5) device.getB5();
        JumpUtils.goToC3ControlPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ATWActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ATWActivity.class, intent).setup().get();
    }

    @Test
    public void powerReachesTheDeviceAndTheScreenShowsItsTemperatures() throws Exception {
        ATWActivity screen = open("hans@example.com");

        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.device_open).getVisibility() == View.VISIBLE);
        TextView heat = screen.findViewById(R.id.tv_ac_set_temp);
        TextView dhw = screen.findViewById(R.id.tv_dhw_set_temp);
        SdkWithCloud.waitFor(() -> heat.getText().toString().startsWith("HEAT: 45"));
        SdkWithCloud.waitFor(() -> dhw.getText().toString().startsWith("DHW: 50"));

        // mode: from hot water (3) to heating (2), from the menu's mode button and its sheet
        ATWMenuFragment menu = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ATWMenuFragment) {
                menu = (ATWMenuFragment) page;
            }
        }
        int position = 0;
        while (menu.getBeanList().get(position).getvId() != R.id.home_mode) {
            position++;
        }
        menu.myGridView.getChildAt(position).findViewById(R.id.ll_parent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mode_heat).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(2).equals(standIn.state.get("mode")));
        screen.finish();
    }

    @Test
    public void theSettingsPageLeadsToTheInformationAndSharing() throws Exception {
        ATWActivity screen = open("hilde@example.com");
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);

        ATWSettingActivity settings = next(screen, R.id.layout_top_right_icon, ATWSettingActivity.class);
        ATWInfoActivity info = next(settings, R.id.layout_top_right_icon, ATWInfoActivity.class);
        assertEquals("Heat pump", ((TextView) info.findViewById(R.id.atw_info_name)).getText().toString());
        assertEquals("0xC3", ((TextView) info.findViewById(R.id.atw_info_type)).getText().toString());
        assertEquals(standIn.sn, ((TextView) info.findViewById(R.id.atw_info_sn)).getText().toString());
        next(settings, R.id.rl_share_device, ShareDeviceQRCodeDetailsActivity.class);
        screen.finish();
    }

    private static <T extends Activity> T next(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
