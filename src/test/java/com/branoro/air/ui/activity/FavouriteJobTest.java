/*
 * Checks the favourite-mode setting from the function menu end to end. The test signs in a device
 * and opens the menu, then waits until the device's express data has loaded for that same device.
 * It picks the dry label in the setting dialog and confirms. It then checks the update request the
 * cloud received and the text the menu row shows afterwards.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: the favourite setting from the function menu: the unit's favourite comes from the cloud,
 * dry chosen in its setting dialog is kept by the cloud for the device, and the menu's row shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theChosenModeIsKeptByTheCloudAndShownInTheMenu() throws Exception {
        Device device = AcMenu.signedIn("fay@example.com", "0xAC");
        FunctionActivity menu = AcMenu.openMenu();
        // Both conditions are needed: the express data must exist, and its appliance id must match
        // this device's id, so the dialog opens on this unit's own favourite rather than an empty
        // or different one.
        AcMenu.idle(() -> device.getExpress() != null && device.getDeviceId().equals(device.getExpress().getApplianceId()));
        menu.findViewById(R.id.express_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The mode is found by its label text rather than by a fixed view id, so the test still
        // clicks dry if the dialog orders its five labels differently.
        for (int id : new int[] {R.id.tv_mode_1, R.id.tv_mode_2, R.id.tv_mode_3, R.id.tv_mode_4, R.id.tv_mode_5}) {
            TextView mode = dialog.findViewById(id);
            if (menu.getString(R.string.dry_).contentEquals(mode.getText())) {
                mode.performClick();
            }
        }
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The update goes out asynchronously after confirm, so the test waits for it before
        // asserting.
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/expressRun/update") != null);
        assertEquals(device.getDeviceId(), env.cloud.lastRequest("/expressRun/update").json().get("applianceId").getAsString());
        assertEquals(3, env.cloud.lastRequest("/expressRun/update").json().get("mode").getAsInt());
        String row = ((TextView) menu.findViewById(R.id.express_item_txt)).getText().toString();
        assertTrue(row, row.startsWith(menu.getString(R.string.dry_)));
    }
}
