package com.branoro.air.ui.zone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The zone controller's function page, opened from its main screen: ECO switched on and a self-clean started reach the device. */
@RunWith(RobolectricTestRunner.class)
public class TCFunctionJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void ecoAndSelfCleanReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("eve@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.functionLayout).performClick();
        TCFunctionActivity functions = Robolectric.buildActivity(TCFunctionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        functions.findViewById(R.id.iv_eco).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("eco").getAsString()));

        functions.findViewById(R.id.ll_self_clean).performClick();
        TCSelfCleanActivity clean = Robolectric.buildActivity(TCSelfCleanActivity.class,
                shadowOf(functions).getNextStartedActivity()).setup().get();
        clean.findViewById(R.id.get_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("self_clean").getAsString()));
    }
}
