/*
 * Keeps one process-wide manager that registers circular geofences, keyed by an appliance id, with
 * Google Play services and sends their transitions to GeofenceIntentBroadcastReceiver through one
 * shared PendingIntent. init must store a context before the first getInstance, because the
 * constructor builds and connects a GoogleApiClient and a GeofencingClient from it. addGeofence
 * replaces any fence with the same id in the in-memory list, then registers the new fence only if
 * the client is connected and permissions are granted, otherwise it reconnects. Each time the
 * client connects, onConnected re-registers the whole list in one request and starts high-accuracy
 * location updates that are only logged.
 */
package com.branoro.air.ui.activity.geo;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 地里围栏管理类
 *
 */
public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>, LocationListener {

    private static final String ERR_MSG = "Application Context is not set!! Please call GeofenceSngleton.init() with proper application context";
    private static final String TAG = "Geofence";
    /**
     * Not final, but the fastest interval below is computed once when the class loads (10000 / 2 =
     * 5000 ms), so changing this later only alters the normal interval used by
     * createLocationRequest.
     */
    public static long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    public LocationRequest mLocationRequest;
    /**
     * Static and shared; the single constructor call is the only place that assigns it, and
     * callbacks use it to reconnect.
     */
    private static GoogleApiClient googleApiClient;
    private static Context appContext;
    private static GeofenceManager _singleInstance = null;
    GeofencingClient geofencingClient;
    /**
     * Local record of every fence added since the instance was built; it is what onConnected
     * re-registers and what hasAddedGeofence searches.
     */
    private static ArrayList<Geofence> mGeofenceList;

    /**
     * Throws IllegalStateException if init has not run; connect is asynchronous, so onConnected or
     * onConnectionFailed arrives later.
     */
    private GeofenceManager() {
        if (appContext == null) {
            throw new IllegalStateException(ERR_MSG);
        }
        googleApiClient = new GoogleApiClient.Builder(appContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
        geofencingClient = LocationServices.getGeofencingClient(appContext);
        mGeofenceList = new ArrayList<>();
    }

    public static void init(Context appContext) {
        GeofenceManager.appContext = appContext;
    }

    /**
     * Builds the instance on first use; the second null check inside the lock keeps two racing
     * threads from each creating a client.
     */
    public static GeofenceManager getInstance() {
        if (_singleInstance == null) {
            synchronized (GeofenceManager.class) {
                if (_singleInstance == null) {
                    _singleInstance = new GeofenceManager();
                }
            }
        }
        return _singleInstance;
    }

    @Override
    public void onConnected(Bundle bundle) {
        L.i(TAG, "google service onConnected");
        createLocationRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
        L.i(TAG, "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        L.i(TAG, "onConnectionFailed: " + connectionResult.getErrorMessage());
        // Retries the connection at once after any failure.
        googleApiClient.connect();
    }

    /**
     * Synchronized so the replace-then-add on the shared list is not interleaved with another add
     * or a lookup.
     */
    public synchronized void addGeofence(GeofenceInfo geofenceInfo) {

        //如果已经存在，把上一次地理围栏去掉
        if (mGeofenceList != null && mGeofenceList.size() > 0) {
            // Scans from the end and stops at the first matching id, so one call removes at most
            // one earlier fence with that id, both from the list and from the service.
            for (int i = mGeofenceList.size() - 1; i >= 0; i--) {
                if (geofenceInfo.getApplianceId().equals(mGeofenceList.get(i).getRequestId())) {
                    mGeofenceList.remove(i);
                    if (geofencingClient != null) {
                        List<String> list = new ArrayList<>();
                        list.add(geofenceInfo.getApplianceId());
                        geofencingClient.removeGeofences(list);
                    }
                    break;
                }
            }
        }

        if (mGeofenceList != null) {

            GeoCache.getInstance().putGeoLocationForAddGeofence(geofenceInfo.getApplianceId());

            // Radius is in meters around the given latitude and longitude; the fence never expires
            // and reports entering and leaving.
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(geofenceInfo.getApplianceId())
                    .setCircularRegion(geofenceInfo.getLatitude(), geofenceInfo.getLongitude(), geofenceInfo.getRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    //进入，离开
                    .setLoiteringDelay(1)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();
            // Added to the list before any registration, so a fence that cannot be registered now
            // is still picked up by the next onConnected.
            mGeofenceList.add(geofence);

            // While disconnected the fence is only stored; the reconnect leads to onConnected,
            // which registers the full list.
            if (!googleApiClient.isConnected()) {
                L.i(TAG, "connect google service fail!");
                googleApiClient.connect();
            } else {
                // Without the needed permissions nothing is registered and nothing is logged; the
                // fence stays in the list.
                boolean isGranted = checkPermission();
                if (isGranted) {
                    geofencingClient.addGeofences(getGeofencingRequest(geofence), getGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void avoid) {
                            L.i(TAG, "add Geofence success");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            L.i(TAG, "add Geofence fail");
                            L.i(TAG, e.getMessage());
                        }
                    });
                }
            }
        }
    }

    private GeofencingRequest getGeofencingRequest(Geofence geofence) {

        if (geofence != null) {
            L.i(TAG, "getGeofencingRequest: " + geofence.toString());
        }
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Initial triggers make the service report a transition right away if the device is
        // already inside or outside the new fence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL | GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofence(geofence);
        return builder.build();
    }

    /**
     * Returns null for an empty list; createLocationRequest checks for a non-empty list before
     * calling this.
     */
    private GeofencingRequest getGeofencingRequest() {

        if (mGeofenceList == null || mGeofenceList.isEmpty()) {
            L.i(TAG, "getGeofencingRequest: mGeofenceList is null return");
            return null;
        }
        for (int i = 0; i < mGeofenceList.size(); i++) {
            L.i(TAG, "getGeofencingRequest: " + mGeofenceList.get(i).getRequestId() + " - " + i);
        }
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL | GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(mGeofenceList);
        return builder.build();

    }

    /**
     * Same target class and request code 0 on every call, so every registration shares one
     * PendingIntent, which removeGeofence depends on to remove them all.
     */
    private PendingIntent getGeofencePendingIntent() {
        Intent intent = new Intent(appContext, GeofenceIntentBroadcastReceiver.class);
        // From Android 12 the intent must be mutable so Play services can attach the geofence
        // event data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(appContext, 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(appContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * From Android 10 background location is also required, since geofence events arrive while the
     * app may be in the background; older versions count it as granted.
     */
    public static boolean checkPermission() {
        int fineLocationState = ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int backgroundLocationState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                : PackageManager.PERMISSION_GRANTED;
        return fineLocationState == PackageManager.PERMISSION_GRANTED && backgroundLocationState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unregisters every fence tied to the shared PendingIntent, but mGeofenceList is not cleared,
     * so hasAddedGeofence still reports them and the next onConnected registers them again.
     */
    public void removeGeofence() {
        geofencingClient.removeGeofences(getGeofencePendingIntent());
    }

    /**
     * Result of the batch registration made in createLocationRequest; a failure triggers a
     * reconnect, which repeats that registration.
     */
    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
            L.i(TAG, "start geo service");
        } else {
            L.i(TAG, "geo service error");
            L.i(TAG, status.toString());
            googleApiClient.connect();
        }
    }

    /**
     * Runs on every connect; any exception, for example a permission error, is logged and stops
     * the location request from starting.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        try {
            if (checkPermission() && mGeofenceList != null && !mGeofenceList.isEmpty()) {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, getGeofencingRequest(), getGeofencePendingIntent()).setResultCallback(this);
            }
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            startLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "createLocationRequest Exception: " + e.getMessage());
        }
    }

    protected void startLocationUpdates() {
        // True only when neither fine nor coarse location is granted; either one is enough to
        // start updates.
        boolean fileConnect = ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        if (fileConnect) {
            return;
        }
        // Updates go to onLocationChanged, which only logs them.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        L.i(TAG, "onLocationChanged: " + location.toString());
    }

    /**
     * Linear match on request id against the local list, not against what the service currently
     * holds.
     */
    public synchronized boolean hasAddedGeofence(String deviceId) {
        boolean hasAdded = false;
        if (mGeofenceList != null) {
            for (Geofence geofence : mGeofenceList) {
                if (deviceId.equals(geofence.getRequestId())) {
                    hasAdded = true;
                    break;
                }
            }
        }
        return hasAdded;
    }

}
