/*
 * Plays through the menu's location and geofence rows on a phone where Play services is present.
 * installPlayServices registers a package at the library's required version, and the
 * ShadowPlayServicesCheck shadow named in @Config answers the availability check from that
 * package. Each test grants or withholds location permissions on the application shadow before
 * opening the main screen, and that choice decides whether the row opens a permission prompt or
 * goes straight on. Results are read from the cloud's thermostat JSON through NATCScreens, from
 * the last request the cloud recorded, or from the next activity the menu starts.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.GeolocationActivity;
import com.branoro.air.ui.activity.geo.GeoLocationSelectActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The thermostat's weather location on a phone with Play services: the row opens the map picker,
 * the place tapped on the map is saved after the confirmation, and the menu then shows its city;
 * the geofence row opens the geofence page for the thermostat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServicesCheck.class)
public class NATCWeatherLocationJobTest {

    /**
     * A fresh cloud environment for each test; the geofence test reads the requests it recorded.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /** The phone has Play services, at the version the app's library wants. */
    private static void installPlayServices() {
        // With versionCode equal to GOOGLE_PLAY_SERVICES_VERSION_CODE, the shadow's >= comparison
        // returns SUCCESS; a lower code would give SERVICE_VERSION_UPDATE_REQUIRED, and no package
        // at all SERVICE_MISSING.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    @Test
    public void aPlaceTappedOnTheMapBecomesTheThermostatsCity() throws Exception {
        installPlayServices();
        // Fine location is granted before the menu opens, so the row goes on to the map picker
        // with no prompt, unlike the permission test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Content.longitudeAndLatitude = "43.65,-79.38"; // home's location fix, as MainFragment keeps it
        NATCMainActivity main = NATCScreens.main("wia@example.com", t -> { }, env);
        main.findViewById(R.id.layout_top_right_icon).performClick();
        // The controller is kept rather than only the activity, so the menu can later be paused
        // and resumed.
        ActivityController<NATCMenuActivity> menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        menu.get().findViewById(R.id.LocationLayout).performClick();

        GeoLocationSelectActivity pick = Robolectric.buildActivity(GeoLocationSelectActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
        // The picker is given a map from MapStandIn directly and then a tap at 41.9, -87.6, in
        // that order: the map has to be ready before the click.
        MapStandIn map = new MapStandIn();
        pick.onMapReady(map.map());
        pick.onMapClick(new LatLng(41.9, -87.6));
        pick.findViewById(R.id.layout_top_right_text).performClick();
        // Saving the picked place asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(pick::isFinishing);
        // The saved place is checked on the cloud: the thermostat's city object must name Chicago.
        assertEquals("Chicago", NATCScreens.thermostat(env).getAsJsonObject("city").get("city").getAsString());

        // Only after a pause and resume is the menu's location label expected to show the new city
        // with its state, as "Chicago Illinois".
        menu.pause().resume();
        SdkWithCloud.waitFor(() -> "Chicago Illinois".equals(((TextView) menu.get().findViewById(R.id.LocationLabel)).getText().toString()));
    }

    @Test
    public void theMapOpensOnceTheUserGrantsLocation() throws Exception {
        installPlayServices();
        // No location permission is granted here, so the row has to ask for it first.
        NATCMainActivity main = NATCScreens.main("gra@example.com", t -> { }, env);
        main.findViewById(R.id.layout_top_right_icon).performClick();
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.LocationLayout).performClick();
        // Runs the work queued on the main looper by the click before the started intent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the system's permission prompt: the user allows location
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        // The request's own code and permission array are passed back, so the menu's result
        // callback sees the request it made.
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // Granted before the callback is delivered, so any permission check the menu makes inside
        // it sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the work the callback posted run before checking that the map picker was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GeoLocationSelectActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGeofenceRowSavesAThermostatFence() throws Exception {
        installPlayServices();
        // Fine and background location are both granted up front, so the geofence row proceeds
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        NATCMainActivity main = NATCScreens.main("gea@example.com", t -> { }, env);
        main.findViewById(R.id.layout_top_right_icon).performClick();
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.rlGeolocation).performClick();

        // The geofence page is started for a result; its intent is kept to send that result back
        // to the menu at the end.
        Intent fence = shadowOf(menu).getNextStartedActivityForResult().intent;
        GeolocationActivity geo = Robolectric.buildActivity(GeolocationActivity.class, fence).setup().get();
        ((CheckBox) geo.findViewById(R.id.cbGeolocation)).setChecked(true);
        geo.findViewById(R.id.tvLocation).performClick();
        // Stands in for the place picker that tvLocation opened: its result carries an address,
        // lat 41.9 and lng -87.6 back to the geofence page.
        shadowOf(geo).receiveResult(shadowOf(geo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("location", "1 Lake Shore").putExtra("lat", 41.9).putExtra("lng", -87.6));
        geo.findViewById(R.id.confirm_btn).performClick();
        SdkWithCloud.waitFor(geo::isFinishing);
        // The config is checked in the last request the cloud saw on that path: its deviceType
        // must be "44" and its applianceId the current device's id.
        JsonObject sent = env.cloud.lastRequest("/orac-airapp/lbs/setDeviceConfig").json();
        assertEquals("44", sent.get("deviceType").getAsString());
        assertEquals(App.getInstance().getCurrentDevice().getDeviceId(), sent.get("applianceId").getAsString());

        // Returns the geofence page's own result code to the menu under the original intent, after
        // which the menu must show the changes_successful toast.
        shadowOf(menu).receiveResult(fence, shadowOf(geo).getResultCode(), null);
        assertTrue(SignedIn.shows(ShadowToast.getLatestToast().getView(), menu.getString(R.string.changes_successful)));
    }
}
