package com.branoro.air.ui.zone.northamerica.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.presets.NATCComfortPresetsListActivity;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A custom thermostat schedule added from the schedule list (through the presets' Custom row) reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class NATCScheduleJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private static boolean hasSchedule(stubs.cloud.Device standIn, String name) {
        JsonArray list = JsonParser.parseString(String.valueOf(standIn.state.get("thermostat"))).getAsJsonObject().getAsJsonArray("schedules");
        for (JsonElement e : list) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCustomScheduleReachesTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("cal@example.com", "TH01", NATCModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        NATCMainActivity main = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.scheduleLayout).performClick();
        NATCScheduleListActivity list = Robolectric.buildActivity(NATCScheduleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.bottomLayout).performClick();
        NATCComfortPresetsListActivity presets = Robolectric.buildActivity(NATCComfortPresetsListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = presets.findViewById(R.id.recycler_view);
        SdkWithCloud.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        String custom = presets.getString(R.string.custom);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (custom.contentEquals(name.getText())) {
                rows.getChildAt(i).findViewById(R.id.rl_root).performClick();
            }
        }
        NATCAddCustomScheduleActivity add = Robolectric.buildActivity(NATCAddCustomScheduleActivity.class,
                shadowOf(presets).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("Gym");
        add.findViewById(R.id.tv_continue).performClick();
        NATCAddCustomScheduleTimeActivity time = Robolectric.buildActivity(NATCAddCustomScheduleTimeActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        time.findViewById(R.id.tv_apply).performClick();
        SdkWithCloud.waitFor(() -> hasSchedule(standIn, "Gym"));
    }
}
