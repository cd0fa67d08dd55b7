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
 * The water heater's timers: a timer added from the list (its edit screen, the end-time wheel,
 * save) reaches the device stand-in, and the list shows the timer the device reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WHTimerTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aTimerAddedFromTheListReachesTheDeviceAndIsListed() throws Exception {
        Device device = SignedIn.device("tim@example.com", "0xCD");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> device.getStatus() != null);
        WHTimerListActivity list = Robolectric.buildActivity(WHTimerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHTimerListActivity.class)).setup().get();
        SdkWithCloud.waitFor(() -> standIn.state.containsKey("whTimers"));

        list.findViewById(R.id.layout_top_right_icon).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        WHScheduleEditActivity edit = Robolectric.buildActivity(WHScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.shutdownTimeLayout).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.hourWheelView)).setCurrentItem(2);
        wheels.findViewById(R.id.confirmBtn).performClick();
        edit.findViewById(R.id.layout_top_right_text).performClick();

        RecyclerView timers = list.findViewById(R.id.recyclerView);
        SdkWithCloud.waitFor(() -> timers.getAdapter().getItemCount() == 1);
        byte[] kept = (byte[]) standIn.state.get("whTimers");
        assertEquals(1, kept[3] & 0x01);
        list.finish();
    }
}
