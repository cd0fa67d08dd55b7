/*
 * Gives the signed-in dehumidifier one fault on the server, then opens the diagnosis from its
 * menu. It checks the three counts the result area shows once that area becomes visible.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.DMMoreActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 8: the device diagnosis from the dehumidifier's menu (DeviceCheckActivityV2) shows how many
 * items the cloud checked, and how many of them are the device's faults.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckV2JobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theDiagnosisShowsTheCheckedAndFaultyCounts() throws Exception {
        Device device = SignedIn.device("dina@example.com", "0xA1");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // Written under the device's lock, which the server thread also uses. The fault is wrapped
        // in an ArrayList so the stored list can be changed, unlike the singleton list.
        synchronized (standIn) {
            standIn.state.put("faults", new ArrayList<>(Collections.singletonList("P1")));
        }

        DMMoreActivity menu = Robolectric.buildActivity(DMMoreActivity.class).setup().get();
        menu.findViewById(R.id.check_function).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        DeviceCheckActivityV2 check = Robolectric.buildActivity(DeviceCheckActivityV2.class, next).setup().get();
        // The results arrive asynchronously, so the test waits for the result area to become
        // visible before reading the counts.
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        // Of the 12 items expected to be checked, the single fault P1 must count as abnormal and
        // the other 11 as normal.
        assertEquals("12", ((TextView) check.findViewById(R.id.test_tv)).getText().toString());
        assertEquals("11", ((TextView) check.findViewById(R.id.normal_tv)).getText().toString());
        assertEquals("1", ((TextView) check.findViewById(R.id.abnormal_tv)).getText().toString());
    }
}
