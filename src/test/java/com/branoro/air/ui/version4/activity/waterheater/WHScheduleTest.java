package com.branoro.air.ui.version4.activity.waterheater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The water heater's weekly schedule: a day's list (as the week screen opens it), an entry added
 * there (edit screen, end-time wheel, save) reaches the device stand-in and is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class WHScheduleTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void anEntryAddedToADayReachesTheDeviceAndIsListed() throws Exception {
        Device device = SignedIn.device("sue@example.com", "0xCD");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> device.getStatus() != null);
        Intent day = new Intent(RuntimeEnvironment.getApplication(), WHScheduleListActivity.class);
        day.putExtra(WHScheduleListActivity.INDEX_KEY, 4);
        WHScheduleListActivity list = Robolectric.buildActivity(WHScheduleListActivity.class, day).setup().get();
        SdkWithCloud.waitFor(() -> standIn.state.containsKey("whSchedule"));

        list.findViewById(R.id.layout_top_right_icon).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        WHScheduleEditActivity edit = Robolectric.buildActivity(WHScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.shutdownTimeLayout).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.hourWheelView)).setCurrentItem(2);
        wheels.findViewById(R.id.confirmBtn).performClick();
        edit.findViewById(R.id.layout_top_right_text).performClick();

        RecyclerView entries = list.findViewById(R.id.recyclerView);
        SdkWithCloud.waitFor(() -> entries.getAdapter().getItemCount() == 1);
        byte[] kept = (byte[]) standIn.state.get("whSchedule");
        assertEquals(1, kept[2 + 4 * 25] & 0x01);
        list.finish();
    }
}
