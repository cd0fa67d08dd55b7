package com.branoro.air.ui.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import java.util.ArrayList;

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
        // Fetches the edited status and waits until the app's model reports power on, so the pages
        // open with the unit running.
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).getPower());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        // The main screen finds its device through the device id passed under this key.
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.functionLayout).performClick();
        TCFunctionActivity functions = Robolectric.buildActivity(TCFunctionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the rows the device's capabilities show (ECO is not among them once they are known)
        assertEquals(View.GONE, functions.findViewById(R.id.ecoMaskFrameLayout).getVisibility());
        assertFalse(functions.findViewById(R.id.iv_eco).isShown()); // hidden with its row
        functions.findViewById(R.id.iv_auxiliary_heat).performClick();
        // ptc and the other switches are stored as "on"/"off" strings, while temperature8_heat is
        // stored as the number 1.
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("ptc").getAsString()));
        ZoneAccount.tapOn(functions.findViewById(R.id.iv_uv_light)); // a finger on its switch
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("disinfect").getAsString()));
        functions.findViewById(R.id.iv_8_degree_heating).performClick();
        SdkWithCloud.waitFor(() -> TCMainJobTest.status(standIn, "zone").get("temperature8_heat").getAsInt() == 1);
        functions.findViewById(R.id.iv_boost).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("strong_wind").getAsString()));

        functions.findViewById(R.id.ll_self_clean).performClick();
        TCSelfCleanActivity clean = Robolectric.buildActivity(TCSelfCleanActivity.class,
                shadowOf(functions).getNextStartedActivity()).setup().get();
        // word finds the view showing "Get started" inside the start box, and the tap lands on it;
        // btn_pos on the following dialog confirms the start.
        ZoneAccount.tapOn(word(clean.findViewById(R.id.get_start), "Get started"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> "on".equals(TCMainJobTest.status(standIn, "zone").get("self_clean").getAsString()));
        SdkWithCloud.waitFor(() -> clean.findViewById(R.id.stopBtn).isShown()); // the running clean, and its stop
        ZoneAccount.tapOn(word(clean.findViewById(R.id.stopBtn), "Stop"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        SdkWithCloud.waitFor(() -> "off".equals(TCMainJobTest.status(standIn, "zone").get("self_clean").getAsString()));

        // the unit off: UV light's mask covers its switch, so a finger on the switch does not turn UV light off
        synchronized (standIn) {
            ((JsonObject) standIn.state.get("zone")).getAsJsonObject("status").addProperty("power", "off");
        }
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> !((ZoneControllerModel) device.getStatus()).getPower());
        ZoneAccount.tapOn(functions.findViewById(R.id.iv_uv_light));
        // The app's model still has UV light on, which shows the tap on the masked switch changed
        // nothing.
        assertTrue(((ZoneControllerModel) device.getStatus()).getTCFunctionBean().isUvLightSwitch());
    }

    /** The word the box shows. */
    private static View word(View box, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects every view in the box whose text
        // contains the word, ignoring case. The test fails if none is found, and otherwise the
        // first match is returned.
        ArrayList<View> found = new ArrayList<>();
        box.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the box shows no \"" + text + "\"", found.isEmpty());
        return found.get(0);
    }
}
