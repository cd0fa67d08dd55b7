package com.branoro.air.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The zone controller's function page, opened from its main screen: the shown functions switched on and a self-clean started, then stopped, reach the device. */
@RunWith(RobolectricTestRunner.class)
public class TCFunctionJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void functionsAndSelfCleanReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("eve@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) { // the unit runs, heating
            JsonObject status = ((JsonObject) standIn.state.get("zone")).getAsJsonObject("status");
            status.addProperty("power", "on");
            status.addProperty("mode", 4);
        }
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).getPower());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.functionLayout).performClick();
        TCFunctionActivity functions = Robolectric.buildActivity(TCFunctionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the rows the device's capabilities show (ECO is not among them once they are known)
        assertEquals(View.GONE, functions.findViewById(R.id.ecoMaskFrameLayout).getVisibility());
        functions.findViewById(R.id.iv_auxiliary_heat).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("ptc").getAsString()));
        functions.findViewById(R.id.iv_uv_light).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("disinfect").getAsString()));
        functions.findViewById(R.id.iv_8_degree_heating).performClick();
        SdkWithCloud.waitFor(() -> TCMainJobTest.status(standIn, "zone").get("temperature8_heat").getAsInt() == 1);
        functions.findViewById(R.id.iv_boost).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("strong_wind").getAsString()));

        functions.findViewById(R.id.ll_self_clean).performClick();
        TCSelfCleanActivity clean = Robolectric.buildActivity(TCSelfCleanActivity.class,
                shadowOf(functions).getNextStartedActivity()).setup().get();
        clean.findViewById(R.id.get_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("self_clean").getAsString()));
        SdkWithCloud.waitFor(() -> clean.findViewById(R.id.stopBtn).isShown()); // the running clean, and its stop
        clean.findViewById(R.id.stopBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> "off".equals(TCMainJobTest.status(standIn, "zone").get("self_clean").getAsString()));
    }
}
