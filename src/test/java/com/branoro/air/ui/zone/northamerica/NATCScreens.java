package com.branoro.air.ui.zone.northamerica;

import android.content.Intent;
import android.text.TextUtils;

import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the thermostat's screen as home opens it, its stand-in's status. */
public final class NATCScreens {

    static String thermostatId;

    private NATCScreens() {
    }

    /**
     * Signs in; {@code seed} may change the stand-in thermostat's state (status, lists) before the app reads it.
     * The screen returned has taken its status answers.
     */
    public static NATCMainActivity main(String email, Consumer<JsonObject> seed, SdkWithCloud env) throws Exception {
        stubs.cloud.Device standIn = null;
        for (stubs.cloud.Device each : env.cloud.store.devices.values()) {
            if (each.sn != null && each.sn.endsWith("TH01")) {
                standIn = each;
            }
        }
        synchronized (standIn) {
            seed.accept(stubs.cloud.ZoneEndpoints.thermostat(standIn));
        }
        Device device = ZoneAccount.signedInZoneDevice(email, "TH01", NATCModel.class);
        thermostatId = device.getDeviceId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        NATCMainActivity screen = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();
        // as a user sees it before a touch: the screen has taken the answer of each status round the app started;
        // a round asks for the comfort presets first and for the display's version once its answer is taken, and
        // with that version known no round starts again
        SdkWithCloud.waitFor(() -> !TextUtils.isEmpty(NATCModel.getDeviceCacheLcdVersion(device.getDeviceId()))
                && asked(env, "\"comfort_preset\"") == asked(env, "\"temperature_control_software_version_num_query\""));
        return screen;
    }

    /** How many requests the stand-in got that carry the given text. */
    private static long asked(SdkWithCloud env, String text) {
        return env.cloud.received().stream().filter(r -> r.bodyText().contains(text)).count();
    }

    /** The stand-in thermostat's status as it stands. */
    public static JsonObject status(SdkWithCloud env) {
        return thermostat(env).getAsJsonObject("status");
    }

    /** A copy of the stand-in thermostat's whole state (status, schedules, presets, vacations) as it stands. */
    public static JsonObject thermostat(SdkWithCloud env) {
        stubs.cloud.Device standIn = env.cloud.store.device(thermostatId);
        synchronized (standIn) {
            return stubs.cloud.ZoneEndpoints.thermostat(standIn).deepCopy();
        }
    }
}
