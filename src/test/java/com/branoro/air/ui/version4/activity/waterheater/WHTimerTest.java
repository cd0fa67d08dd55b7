package com.branoro.air.ui.version4.activity.waterheater;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Device device = WHScreens.withStatus("tim@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        WHTimerListActivity list = Robolectric.buildActivity(WHTimerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHTimerListActivity.class)).setup().get();
        SdkWithCloud.waitFor(() -> standIn.state.containsKey("whTimers"));

        WHScreens.addEntry(list);

        RecyclerView timers = list.findViewById(R.id.recyclerView);
        SdkWithCloud.waitFor(() -> timers.getAdapter().getItemCount() == 1);
        byte[] kept = (byte[]) standIn.state.get("whTimers");
        assertEquals(1, kept[3] & 0x01);
        list.finish();
    }
}
