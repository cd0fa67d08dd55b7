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
 * The water heater's weekly schedule: a day's list (as the week screen opens it), an entry added
 * there (edit screen, end-time wheel, save) reaches the device stand-in and is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class WHScheduleTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void anEntryAddedToADayReachesTheDeviceAndIsListed() throws Exception {
        Device device = WHScreens.withStatus("sue@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent day = new Intent(RuntimeEnvironment.getApplication(), WHScheduleListActivity.class);
        day.putExtra(WHScheduleListActivity.INDEX_KEY, 4);
        WHScheduleListActivity list = Robolectric.buildActivity(WHScheduleListActivity.class, day).setup().get();
        SdkWithCloud.waitFor(() -> standIn.state.containsKey("whSchedule"));

        WHScreens.addEntry(list);

        RecyclerView entries = list.findViewById(R.id.recyclerView);
        // A count of exactly 1 means the saved entry is the only one listed for this day.
        SdkWithCloud.waitFor(() -> entries.getAdapter().getItemCount() == 1);
        byte[] kept = (byte[]) standIn.state.get("whSchedule");
        // The index is 2 + 4 × 25 = 102, read as a 2-byte head followed by 25 bytes per day, which
        // puts day 4's block at byte 102. Bit 0 of that byte must be set.
        assertEquals(1, kept[2 + 4 * 25] & 0x01);
        list.finish();
    }
}
