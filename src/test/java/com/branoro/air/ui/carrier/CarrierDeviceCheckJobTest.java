/*
 * Signs in an air conditioner, adds two fault codes to its device record on the cloud, then checks
 * the device check page's totals and the grouping on its details page. The second test clears
 * Content.currDevice after sign-in and checks that the logo's spin animation has ended.
 */
package com.branoro.air.ui.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 8 (Carrier build): the device check from the function menu shows the counts the cloud
 * checked, and its details list the reminders first.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierDeviceCheckJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theCheckShowsTheCountsAndTheDetailsListTheDevicesFaultsAsReminders() throws Exception {
        Device device = AcAccount.signedInAirConditioner("cora@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The fault list is written while holding the device record's own lock.
        synchronized (standIn) {
            standIn.state.put("faults", new ArrayList<>(Arrays.asList("E3", "P1")));
        }

        CarrierDeviceCheckActivity check = Robolectric.buildActivity(CarrierDeviceCheckActivity.class).setup().get();
        // Results arrive asynchronously, and the result layout becomes visible only once they are
        // in.
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("12", ((TextView) check.findViewById(R.id.test_tv)).getText().toString());
        assertEquals("10", ((TextView) check.findViewById(R.id.normal_tv)).getText().toString());
        // 12 checked = 10 normal + 2 abnormal, and the 2 abnormal items match the two faults added
        // above.
        assertEquals("2", ((TextView) check.findViewById(R.id.abnormal_tv)).getText().toString());

        check.findViewById(R.id.layout_top_right_text).performClick();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(CarrierDeviceCheckDetailsActivity.class.getName(), next.getComponent().getClassName());
        CarrierDeviceCheckDetailsActivity details = Robolectric.buildActivity(CarrierDeviceCheckDetailsActivity.class, next).setup().get();
        ExpandableListView list = details.findViewById(R.id.device_check_detail_listview);
        // The adapter is set after the details load, so the test waits for it before reading
        // groups.
        SdkWithCloud.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Group 0 holds the 2 faults as reminders and group 1 the 10 normal items. The first child
        // is E3, the first code added.
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("E3", ((CarrierCheckItemDetailBean) list.getExpandableListAdapter().getChild(0, 0)).getShowEcode());
    }

    @Test
    public void withoutACurrentDeviceTheLogoStopsSpinning() throws Exception {
        AcAccount.signedInAirConditioner("cody@example.com");
        Content.currDevice = null;

        CarrierDeviceCheckActivity check = Robolectric.buildActivity(CarrierDeviceCheckActivity.class).setup().get();
        Animation spin = check.findViewById(R.id.check).getAnimation();
        // Asking for a transformation at the current time moves the animation one frame forward.
        // After that frame, hasEnded reports whether the page stopped the spin.
        spin.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation()); // the next frame
        assertTrue(spin.hasEnded());
    }
}
