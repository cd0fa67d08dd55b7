/*
 * Runs the device check end to end and checks what it reports. It signs in an account with an air
 * conditioner and puts one fault into the cloud's record of that device. It then walks from the
 * function menu to the check screen and on to its details screen. Robolectric records each started
 * Intent instead of launching it, so the test reads that Intent and builds the next activity from
 * it. Results arrive asynchronously, so SdkWithCloud.waitFor polls until a view shows the awaited
 * value before the test reads the rest.
 */
package com.branoro.air.ui.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.AcCheckItemDetails;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 8: the device check from the function menu runs an iCheck, shows the counts of the items
 * checked against the device's faults, and its details list the faulty item.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckJobTest {

    /**
     * The rule supplies env.cloud, whose store the test edits before any screen is opened.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theCheckShowsTheCountsAndTheDetailsListTheFault() throws Exception {
        // Returns the signed-in device; its id is the key of the cloud record changed below.
        Device device = AcAccount.signedInAirConditioner("chad@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // The put is made while holding the record's monitor, so it cannot interleave with other
        // code that synchronizes on the same record.
        synchronized (standIn) {
            // One fault gives the expected counts below: 12 items tested, 1 abnormal and 12 - 1 =
            // 11 normal.
            standIn.state.put("faults", new ArrayList<>(Collections.singletonList("E3")));
        }

        // setup() takes the activity through create, start and resume, so its views are ready to
        // be clicked.
        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.relativeLayout4).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
        check.findViewById(R.id.checkBtn).performClick();
        TextView abnormal = check.findViewById(R.id.AbnormalNum);
        // The abnormal count reaching "1" shows the check has finished, so the other two counts
        // can be read directly.
        SdkWithCloud.waitFor(() -> "1".equals(abnormal.getText().toString()));
        assertEquals("12", ((TextView) check.findViewById(R.id.TestingNum)).getText().toString());
        assertEquals("11", ((TextView) check.findViewById(R.id.NormalNum)).getText().toString());

        check.findViewById(R.id.detailText).performClick();
        Intent detailsIntent = shadowOf(check).getNextStartedActivity();
        DeviceCheckDetailsActivity details = Robolectric.buildActivity(DeviceCheckDetailsActivity.class, detailsIntent).setup().get();
        ExpandableListView list = details.findViewById(R.id.device_check_detail_listview);
        // The adapter is set only after the details load, so the test waits for it before reading
        // a row.
        SdkWithCloud.waitFor(() -> list.getExpandableListAdapter() != null);
        // Child 0 of group 0 is the first row of the first group, and it is expected to be the
        // faulty item.
        assertEquals("Indoor fan motor",
                ((AcCheckItemDetails) list.getExpandableListAdapter().getChild(0, 0)).getParameterName());
    }
}
