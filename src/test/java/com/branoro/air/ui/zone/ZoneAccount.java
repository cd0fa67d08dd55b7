package com.branoro.air.ui.zone;

import static org.junit.Assert.assertNotNull;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.SdkWithCloud;

/** Test helper for the zone-bus jobs: an account signed up and in, as the login screen leaves it. */
public final class ZoneAccount {

    private ZoneAccount() {
    }

    /**
     * Signs a new account up and in, sets the user as the login screen does, loads home's device
     * list and returns its 0x44 device whose serial number ends with the given tail ("ZC01" the zone
     * controller, "TH01" the thermostat) once home's
     * status query has given it its device-type record and a status of the given type.
     */
    public static Device signedInZoneDevice(String email, String snTail, Class<?> statusType) throws Exception {
        SignedIn.deviceList(email);
        Device found = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if ("0x44".equalsIgnoreCase(each.getType()) && each.getSn() != null && each.getSn().endsWith(snTail)) {
                found = each;
            }
        }
        assertNotNull(found);
        Device device = found;
        // home's refresh: the status query (with the device-type record), then again on the path
        // the record picks, and the B5 capabilities
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> DeviceTypeCacheHelper.getRecord(device.getDeviceId()) != null);
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> statusType.isInstance(device.getStatus()));
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null);
        return device;
    }

    /**
     * The zone controller of a new account once the stand-in shows it in Fahrenheit with no half
     * degrees, zone (if given) changing more of its state in the same step, and its status and
     * capabilities asked again.
     */
    public static Device fahrenheitZoneController(SdkWithCloud env, String email,
            java.util.function.Consumer<com.google.gson.JsonObject> zone) throws Exception {
        Device device = signedInZoneDevice(email, "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) {
            com.google.gson.JsonObject state = (com.google.gson.JsonObject) standIn.state.get("zone");
            state.getAsJsonObject("status").addProperty("temperature_unit", 1);
            state.getAsJsonObject("abilities").addProperty("point_temperature_function_select", 0);
            if (zone != null) {
                zone.accept(state);
            }
        }
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> !((ZoneControllerModel) device.getStatus()).isCelsiusUnit());
        B5CacheHelper.removeRecord(B5CacheHelper.TYPE_ZONE, device.getDeviceId()); // its abilities asked again
        device.setCmdB5Send(false);
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> !((ZoneB5Model) device.getB5()).isSupportHalfPoint());
        return device;
    }

    /**
     * A finger's tap at the middle of the view, its screen scrolled to show it: the touch goes to
     * whatever the window shows on top there.
     */
    public static void tapOn(android.view.View v) {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(java.time.Duration.ofMillis(100)); // the next frame lays the window out
        int[] at = new int[2];
        v.getLocationInWindow(at);
        for (Object p = v.getParent(); p instanceof android.view.View; p = ((android.view.View) p).getParent()) {
            if (p instanceof android.widget.ScrollView) {
                ((android.view.View) p).scrollBy(0, at[1] - ((android.view.View) p).getHeight() / 2);
            }
        }
        looper.idle();
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        looper.idle();
    }
}
