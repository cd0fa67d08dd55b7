package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the function buttons under the air conditioner's dial (ECO, left-right swing, wind
 * follows people), tapped in the button grid of a unit cooling: each reaches the device stand-in
 * and its button shows on once the device has answered; the bar's menu button opens the function
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionFunctionButtonsTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void ecoSwingAndWindFollowingPeopleReachTheDeviceAndShowOn() throws Exception {
        Device device = AcAccount.signedInAirConditioner("eve@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) {
            standIn.state.put("power", 1);
            standIn.state.put("mode", 2);
        }
        AirConditionActivity screen = AcAccount.openControlScreen(device);
        GridView grid = screen.findViewById(R.id.midea_grid_View);

        tap(grid, R.id.home_eco);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("eco")) && isOn(grid, R.id.home_eco));

        tap(grid, R.id.home_leftright);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("leftright")) && isOn(grid, R.id.home_leftright));

        tap(grid, R.id.home_wind_blowing);
        SdkWithCloud.waitFor(() -> isOn(grid, R.id.home_wind_blowing));
        assertArrayEquals(new byte[] {1}, (byte[]) standIn.state.get("property_0_50"));

        screen.findViewById(R.id.right_part).performClick();
        assertEquals(FunctionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on the grid cell of the button, as the grid's adapter binds it, once the grid shows it. */
    private static void tap(GridView grid, int buttonId) throws InterruptedException {
        SdkWithCloud.waitFor(() -> cell(grid, buttonId) >= 0);
        grid.getAdapter().getView(cell(grid, buttonId), null, grid).findViewById(R.id.ll_parent).performClick();
    }

    private static int cell(GridView grid, int buttonId) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((MenuBean) grid.getAdapter().getItem(i)).getvId() == buttonId) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isOn(GridView grid, int buttonId) {
        int i = cell(grid, buttonId);
        return i >= 0 && ((MenuBean) grid.getAdapter().getItem(i)).isOn();
    }
}
