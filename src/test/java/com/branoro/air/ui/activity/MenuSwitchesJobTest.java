package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the function menu's own switches: the temperature unit (°F) and the temperature-range
 * lock reach the device stand-in, and each switch shows the new state.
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
        FunctionActivity menu = AcMenu.openMenu();

        CompoundButton unit = menu.findViewById(R.id.switch_temp);
        unit.performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("unit")) && unit.isChecked());

        CompoundButton rangeLock = menu.findViewById(R.id.rangeControlSwitch);
        rangeLock.performClick();
        SdkWithCloud.waitFor(() -> standIn.state.get("property_0_81") instanceof byte[]);
        assertEquals(1, ((byte[]) standIn.state.get("property_0_81"))[0]);
        assertTrue(rangeLock.isChecked());
    }
}
