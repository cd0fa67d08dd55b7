/*
 * Drives ICheckActivity under Robolectric against the cloud held by the SdkWithCloud rule, and
 * each test starts a check by clicking tv_next_btn. fromTheMenu builds the launch intent the way a
 * user reaches the screen: the thermostat's main screen, its top-right icon, then the menu's
 * iCheck row. It returns whatever intent that row started. The history test builds two activities
 * from the same intent, so the second can only find the check the first one ran. The third test
 * builds its intent by hand with KEY_PAGE_COME_FROM_NATC set to false.
 */
package com.branoro.air.ui.icheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.menu.NATCMenuActivity;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** iCheck from the thermostat's menu: a check runs and shows its result; the last one opens again from history; a running one is stopped. */
@RunWith(RobolectricTestRunner.class)
public class ICheckJobTest {

    /**
     * aRunningCheckIsStopped reads the cancel request through env.cloud, so this field is where
     * the requests the activity sent are recorded.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void checkRunsAndOpensAgainFromHistory() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("ivy@example.com", "TH01", NATCModel.class);
        Intent intent = fromTheMenu(device);
        ICheckActivity check = Robolectric.buildActivity(ICheckActivity.class, intent).setup().get();
        check.findViewById(R.id.tv_next_btn).performClick();
        // The test treats rl_layout3 becoming visible as the result page being up, and the next
        // assertion requires rl_layout2 to be gone by then.
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.rl_layout3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, check.findViewById(R.id.rl_layout2).getVisibility());
        check.finish();

        // The second activity gets the very intent the first one used, so it points at the same
        // device and can offer the check that just finished.
        ICheckActivity again = Robolectric.buildActivity(ICheckActivity.class, intent).setup().get();
        // The test waits for tv_review to appear instead of clicking at once, because the review
        // entry is expected to show only after the new activity has loaded.
        SdkWithCloud.waitFor(() -> again.findViewById(R.id.tv_review).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tv_review).performClick();
        SdkWithCloud.waitFor(() -> again.findViewById(R.id.rl_layout3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRunningCheckIsStopped() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("ida@example.com", "TH01", NATCModel.class);
        ICheckActivity check = Robolectric.buildActivity(ICheckActivity.class, fromTheMenu(device)).setup().get();
        check.findViewById(R.id.tv_next_btn).performClick(); // start
        check.findViewById(R.id.tv_next_btn).performClick(); // stop, before the answer is in
        // The second click is expected to open a confirmation dialog, and tv_yes in the most
        // recent dialog confirms the stop.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(check.isFinishing());
        // isFinishing is asserted before the cancel request is looked for, so the screen must
        // close without waiting for the cloud's answer.
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/orac-check/icheck/check/hand/cancel") != null);
    }

    @Test
    public void aCheckOfADeviceWithoutThermostatStatusShowsItsResult() throws Exception {
        AcMenu.signedIn("ava@example.com", "0xAC"); // its status is the air conditioner's, not a thermostat's
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICheckActivity.class);
        // Unlike fromTheMenu, this intent carries no device picked on a thermostat screen, only
        // the flag set to false.
        intent.putExtra(ICheckActivity.KEY_PAGE_COME_FROM_NATC, false);
        ICheckActivity check = Robolectric.buildActivity(ICheckActivity.class, intent).setup().get();
        check.findViewById(R.id.tv_next_btn).performClick();
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.rl_layout3).getVisibility() == View.VISIBLE);
        // The check time text is the only part of the result page the test looks at, and it must
        // not be empty.
        assertTrue(((TextView) check.findViewById(R.id.tv_check_time)).getText().length() > 0);
    }

    /** The intent the thermostat menu's iCheck row starts (from the thermostat's screen, as home opens it). */
    private static Intent fromTheMenu(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        // The thermostat screen is given the device by its id under DEVICE_INDEX_KEY.
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        NATCMainActivity main = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.layout_top_right_icon).performClick();
        // The menu activity is built from the intent the top-right icon started, read from main's
        // shadow.
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.iCheckLayout).performClick();
        // Robolectric's getNextStartedActivity returns null if the iCheck row started nothing, and
        // that null would then reach buildActivity in the callers.
        return shadowOf(menu).getNextStartedActivity();
    }
}
