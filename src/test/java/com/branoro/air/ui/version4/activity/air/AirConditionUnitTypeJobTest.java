package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.version4.fragment.home.SignedIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.Device;

/**
 * Job 1, from home: an air conditioner that does not answer the capability query (B5 code -99)
 * asks for its unit type first; "cool only" opens the control screen with that type's buttons,
 * and its turbo button reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AirConditionUnitTypeJobTest {

    /**
     * The cloud is started once for every test in the class and stopped after the last one, so the
     * seeded devices and their state are shared across tests.
     */
    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void theChosenUnitTypeOpensTheScreenAndTurboReachesTheDevice() {
        Device ac = null;
        // The loop has no break, so it keeps the last seeded device of type "0xAC"; if none is
        // seeded, ac stays null and the synchronized block below fails with a
        // NullPointerException.
        for (Device d : SignedIn.cloud.store.seeded) {
            if ("0xAC".equals(d.type)) {
                ac = d;
            }
        }
        // ac is reassigned inside the loop, so it is not effectively final; this copy is what the
        // lambdas further down can capture.
        Device standIn = ac;
        synchronized (standIn) {
            standIn.state.put("capabilities", 0);
            standIn.state.put("power", 1);
            standIn.state.put("mode", 2);
        }
        HomeActivity home = SignedIn.home("una@example.com");
        RecyclerView list = home.findViewById(R.id.layout_container);
        SignedIn.waitFor("the device list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // rowShowing would find nothing and throw; 6000 px of height leaves room to lay out many
        // rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = rowShowing(list, standIn.name);

        // each tap asks for what the unit still lacks (status, capabilities), then the type
        SignedIn.waitFor("the unit-type dialog", () -> {
            // The row is clicked only while no unit-type dialog shows, so each poll makes at most
            // one tap and none once the dialog is up.
            if (typeDialog() == null) {
                row.findViewById(R.id.rl_root).performClick();
            }
            return typeDialog() != null;
        });
        Dialog dialog = typeDialog();
        dialog.findViewById(R.id.function_only_cool).performClick();
        dialog.findViewById(R.id.function_bt_ok).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AirConditionActivity.class.getName(), next.getComponent().getClassName());
        AirConditionActivity screen = Robolectric.buildActivity(AirConditionActivity.class, next).setup().get();

        GridView grid = screen.findViewById(R.id.midea_grid_View);
        // The wait is on a static field of Content, so it also passes if an earlier test in the
        // same process left a status there.
        SignedIn.waitFor("the unit's status", () -> com.branoro.cons.Content.currstatus != null);
        // The loop has no break, so every cell with the home_power id is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuBean) grid.getAdapter().getItem(i)).getvId() == R.id.home_power) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.ll_parent).performClick();
            }
        }
        SignedIn.waitFor("turbo on the device and its button", () -> Integer.valueOf(1).equals(standIn.state.get("turbo"))
                && turboButtonOn(grid));
    }

    /**
     * Reports the on state of the first home_power cell, and false if the grid has no such cell.
     */
    private static boolean turboButtonOn(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuBean bean = (MenuBean) grid.getAdapter().getItem(i);
            if (bean.getvId() == R.id.home_power) {
                return bean.isOn();
            }
        }
        return false;
    }

    /**
     * Only children that are currently laid out are searched, which is why the list is measured
     * and laid out first.
     */
    private static View rowShowing(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * A dialog counts only if it is the latest one, is still showing, and holds the OK button; any
     * other dialog gives null.
     */
    private static Dialog typeDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(R.id.function_bt_ok) != null ? latest : null;
    }
}
