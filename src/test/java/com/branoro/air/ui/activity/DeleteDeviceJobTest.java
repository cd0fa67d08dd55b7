/*
 * Signs in an air conditioner through a shared helper, then opens its function menu and deletes
 * the device with the dialog confirmed. It checks that the app returns home and that the server's
 * record of the device has no users left; the rule supplies the server and waitFor.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: "delete device" in the function menu, confirmed, unbinds the unit in the cloud and goes
 * back to home.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theConfirmedDeleteUnbindsTheUnitAndReturnsHome() throws Exception {
        Device device = AcAccount.signedInAirConditioner("dan@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // peek leaves the intent queued, so the next line can take it and check its class.
        SdkWithCloud.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertTrue(HomeActivity.class.getName().equals(shadowOf(menu).getNextStartedActivity().getComponent().getClassName()));
        // Read under the device object's lock, because the server thread changes its users list.
        synchronized (standIn) {
            assertTrue(standIn.users.isEmpty());
        }
    }
}
