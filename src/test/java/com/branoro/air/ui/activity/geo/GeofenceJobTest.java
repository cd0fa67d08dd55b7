/*
 * Signs in an air conditioner, saves a geofence from the geofence screen and checks both the
 * request the cloud receives and the device power change the leave action causes. The first test
 * starts with power on in the cloud's device record, fills the place through a faked map result
 * and reads power back from the same record. The second test builds the geofence service and
 * checks its foreground notification.
 */
package com.branoro.air.ui.activity.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.GeolocationActivity;
import com.branoro.air.ui.service.NotificationRemovedHelpService;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7: the geofence opened as the function menu opens it: the fence with its place and its
 * leave rule is saved in the cloud, and leaving the place switches the device off.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobTest {

    /**
     * Each test gets its own cloud, so the device record starts fresh.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theSavedFenceSwitchesTheDeviceOffOnLeaving() throws Exception {
        Device device = AcAccount.signedInAirConditioner("gia@example.com");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        // Written under the record's own lock; power 1 gives the leave action an on state to turn
        // off.
        synchronized (standIn) {
            standIn.state.put("power", 1);
        }

        GeolocationActivity geo = Robolectric.buildActivity(GeolocationActivity.class).setup().get();
        ((CheckBox) geo.findViewById(R.id.cbGeolocation)).setChecked(true);
        ((CheckBox) geo.findViewById(R.id.cbLeave)).setChecked(true);
        geo.findViewById(R.id.tvLocation).performClick();
        Intent map = shadowOf(geo).getNextStartedActivityForResult().intent;
        assertEquals(GeoMapActivity.class.getName(), map.getComponent().getClassName());
        // RESULT_OK with location, lat and lng, as the map would return them, fills the place
        // without running the map screen.
        shadowOf(geo).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("location", "1 Main Street").putExtra("lat", 52.5).putExtra("lng", 13.4));

        geo.findViewById(R.id.confirm_btn).performClick();
        // Saving is asynchronous and the screen finishes after it, so finishing marks the request
        // as sent.
        SdkWithCloud.waitFor(geo::isFinishing);
        JsonObject sent = env.cloud.lastRequest("/orac-airapp/lbs/setDeviceConfig").json();
        assertEquals(1, sent.get("status").getAsInt());
        assertEquals("1 Main Street", sent.get("location").getAsString());

        GeolocationActivity again = Robolectric.buildActivity(GeolocationActivity.class).setup().get();
        again.findViewById(R.id.leaveBtn).performClick();
        // Integer.valueOf(0).equals avoids unboxing a missing power value while the cloud has not
        // yet applied the leave.
        SdkWithCloud.waitFor(() -> Integer.valueOf(0).equals(standIn.state.get("power")));
    }

    @Test
    public void theFenceServiceGoesForegroundWithANotificationThatHasAnIcon() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NotificationRemovedHelpService helper =
                Robolectric.buildService(NotificationRemovedHelpService.class).create().get();
        // Binding the helper's component resolves to this created instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(helper, NotificationRemovedHelpService.class), helper.onBind(null));

        GeofenceIntentService fence = Robolectric.buildService(GeofenceIntentService.class).create().get();
        // Runs posted work so the service reaches its foreground call before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(fence).getLastForegroundNotification();
        assertNotNull(shown);
        assertNotNull(shown.getSmallIcon());
    }
}
