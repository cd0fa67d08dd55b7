package com.branoro.air.ui.version4.activity.dehu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A DM dehumidifier (its B5 reports the water-full adjustment): its screen, the DM menu from the
 * screen's "more" button, and the basic information chosen there, kept by the app server.
 */
@RunWith(RobolectricTestRunner.class)
public class DMMenuTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theBasicInformationChosenInTheMenuReachesTheServer() throws Exception {
        Device device = SignedIn.device("dora@example.com", "0xA1");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        standIn.state.put("waterFullAdjust", 1);
        device.queryB5Data();
        SdkWithCloud.waitFor(device::isDM);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        DMActivity screen = Robolectric.buildActivity(DMActivity.class, intent).setup().get();
        TextView running = screen.findViewById(R.id.tv_running);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Shut_down).equals(running.getText().toString()));

        screen.findViewById(R.id.right_part).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(DMMoreActivity.class.getName(), more.getComponent().getClassName());
        DMMoreActivity menu = Robolectric.buildActivity(DMMoreActivity.class, more).setup().get();

        menu.findViewById(R.id.rlt_information).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.area_us).performClick();
        sheet.findViewById(R.id.capacity_35).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        SdkWithCloud.waitFor(() -> "2".equals(standIn.state.get("dmModel")));
        assertEquals("us", standIn.state.get("dmLocation"));
        menu.finish();
        screen.finish();
    }
}
