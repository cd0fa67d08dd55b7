package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.activity.sleepcurve.v3.ChooseSleepCurveActivity;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the function menu's own switches, opened from the air conditioner's screen after the
 * unit was switched on and to °F there: the menu's temperature unit switch turns it back to °C,
 * its sleep row opens (the unit is on), and the temperature-range lock reaches the device
 * stand-in; each switch shows the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSwitchesJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theUnitAndRangeLockSwitchesReachTheDevice() throws Exception {
        Device device = AcMenu.signedIn("mona@example.com", "0xAC");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        device.queryStatusDataB1();
        SdkWithCloud.waitFor(() -> device.getB1() != null);
        AirConditionActivity screen = AcAccount.openControlScreen(device);
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")) && Content.currstatus.powerStatus == 1);
        View unitButton = new View(screen);
        unitButton.setId(R.id.home_fahrenheit);
        screen.onClick(unitButton);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("unit")) && Content.currstatus.tempUnit == 1);
        FunctionActivity menu = AcMenu.openMenu();
        // the rows that open a screen or a dialog show its word
        int[][] rows = {{R.id.relativeLayout5, R.string.energy}, {R.id.rl_limit, R.string.limit_power},
                {R.id.relativeLayout4, R.string.check}, {R.id.rl_technical, R.string.technical_assistance},
                {R.id.rl_about, R.string.about_device}, {R.id.rl_delete, R.string.Delete_device}};
        for (int[] row : rows) {
            android.view.ViewGroup box = menu.findViewById(row[0]);
            assertTrue(menu.getString(row[1]), box.getChildCount() == 1
                    && menu.getString(row[1]).equals(((android.widget.TextView) box.getChildAt(0)).getText().toString()));
        }

        CompoundButton unit = menu.findViewById(R.id.switch_temp);
        unit.performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(0).equals(standIn.state.get("unit")) && !unit.isChecked());
        AcMenu.follow(menu, R.id.new_rl_sleep, ChooseSleepCurveActivity.class);

        CompoundButton rangeLock = menu.findViewById(R.id.rangeControlSwitch);
        rangeLock.performClick();
        SdkWithCloud.waitFor(() -> standIn.state.get("property_0_81") instanceof byte[]);
        assertEquals(1, ((byte[]) standIn.state.get("property_0_81"))[0]);
        assertTrue(rangeLock.isChecked());
    }
}
