/*
 * Lets the user take the current position as a circular geofence on a Google map and return it to
 * the calling screen. The radius comes from the launching intent. Once the map is ready and fine
 * location is granted, network location updates move the camera, and one second after each update
 * the fused last location (or, failing that, the latest update) is drawn as a circle and
 * reverse-geocoded into an address. Saving is possible only while the checkbox is ticked, and it
 * puts that address and its coordinates into the result intent. Location updates start only after
 * both the map callback and the permission grant have happened, so a late grant re-runs
 * onMapReady.
 */
package com.branoro.air.ui.activity.geo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoMapActivity extends JBaseActivity implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = GeoMapActivity.class.getSimpleName();
    /**
     * Must match the code passed to XPermission.requestPermissions, so that
     * onRequestPermissionsResult can ignore results for any other request.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 202;
    public static final String GEO_RADIUS = "geo_radius";

    private GoogleMap mMap;
    /**
     * Set when the location permission is refused and consumed in onResumeFragments, which shows
     * the error dialog once and then clears the flag.
     */
    private boolean mPermissionDenied = false;

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept so onDestroy can unregister it. Being non-null also means updates are already
     * registered, which stops onRequestPermissionsResult from calling onMapReady a second time.
     */
    private LocationListener mLocationListener;
    /**
     * Latest position from the network provider; addGeofence uses it when the fused client reports
     * no last location.
     */
    private Location mCurrentLocation;
    /**
     * Holds the drawn circle's center and radius. mLocationAddress is only ever assigned right
     * after this field in addGeofence, so a non-empty address means this field is set when
     * saveGeofence reads it.
     */
    private GeofenceInfo geofenceInfo;
    private String mLocationAddress;
    /**
     * Circle radius in meters (CircleOptions.radius takes meters); it stays 1000 unless loadData
     * finds the GEO_RADIUS extra.
     */
    private int geoRadius = 1000;

    private View rootView;
    private CheckBox checkbox;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_geo_map;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            geoRadius = getIntent().getIntExtra(GEO_RADIUS, 1000);
        }
    }

    /**
     * Looks up the views that initView later wires up, so it has to run before initView. The save
     * action starts disabled and becomes enabled only by ticking the checkbox.
     */
    @Override
    public void initBar() {
        rootView = findViewById(R.id.layout);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        TextView textTitle = findViewById(R.id.layout_top_title);
        textTitle.setText(getString(R.string.location_control));

        rightText = findViewById(R.id.layout_top_right_text);
        rightText.setText(getString(R.string.save));
        rightText.setEnabled(false);
    }

    @Override
    public void initView() {
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rightText.setEnabled(isChecked);
            }
        });
        // With the checkbox ticked, the left control asks whether to save first; otherwise the
        // screen closes without setting a result.
        findViewById(R.id.layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()) {
                    showSaveDialog();
                } else {
                    finish();
                }
            }
        });
        // Saving is gated on the checkbox here as well, not only on the enabled state set by the
        // checkbox listener.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()) {
                    saveGeofence();
                }
            }
        });


        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; the fused client created next is what addGeofence
        // uses to read the last known location.
        mapFragment.getMapAsync(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Asks whether to save on leaving: No closes without a result, while Yes goes through
     * saveGeofence, which also finishes the activity.
     */
    private void showSaveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(R.string.save_location_tips);
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> {
                    dialog.cancel();
                    finish();
                }
        );
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
                    dialog.cancel();
                    saveGeofence();
                }
        );
        builder.create().show();
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so that the location callback, addGeofence and a later permission grant can all
        // reuse it.
        mMap = googleMap;

        // Enable the location layer. Request the location permission if needed.
        enableMyLocation();

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        // Scrolling is off so the view stays where the location updates move the camera; the user
        // can only zoom.
        mMap.getUiSettings().setScrollGesturesEnabled(false);

        // Keeps the view at zoom level 12 or closer until addGeofence lifts the limit after
        // drawing the circle.
        mMap.setMinZoomPreference(12f);


        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine location the method stops here and requests no updates;
        // onRequestPermissionsResult calls onMapReady again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Network location updates every 5 seconds or 10 meters
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each update recentres the camera and schedules addGeofence one second later.
                // Updates keep arriving until onDestroy removes the listener, so the circle is
                // redrawn repeatedly.
                mCurrentLocation = location;
                LatLng newlatlng = new LatLng(location.getLatitude(), location.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLng(newlatlng));

                rootView.postDelayed(runnable, 1000);

            }

            // Provider state changes are not acted on.
            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });

    }

    /**
     * Kept in a field so that onDestroy can cancel any pending run with removeCallbacks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            addGeofence();
        }
    };


    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // When the permission is already granted but the map is not ready yet, nothing happens
        // here; onMapReady calls this method again once the map exists.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing. Request it.
            XPermission.requestPermissions(this, LOCATION_PERMISSION_REQUEST_CODE,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new XPermission
                            .OnPermissionListener() {

                        // The granted case is left to onRequestPermissionsResult, which enables
                        // the layer and registers updates when a result with
                        // LOCATION_PERMISSION_REQUEST_CODE arrives.
                        @Override
                        public void onPermissionGranted() {
                        }

                        @Override
                        public void onPermissionDenied() {
                            XPermission.showTipsDialog(GeoMapActivity.this);
                        }
                    });
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * The lint check is suppressed because this runs only from the update listener, and onMapReady
     * registers that listener only after its fine location permission check passes.
     */
    @SuppressLint("MissingPermission")
    private void addGeofence() {
        // The success listener is bound to this activity, so it is not delivered once the activity
        // has stopped.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Any exception inside, including a missing current device, is logged and
                        // swallowed; the next location update tries again.
                        try {
                            // Got last known location. In some rare situations this can be null.
                            if (location == null) {
                                location = mCurrentLocation;
                            }
                            if (location != null) {
                                L.d(TAG, "location: " + location);
                                // The current device's appliance id is stored with the point, and
                                // the radius is the value taken from the intent.
                                geofenceInfo = new GeofenceInfo(location.getLongitude(),
                                        location.getLatitude(), geoRadius,
                                        Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                                // Clearing the map first means only the newest circle is shown.
                                mMap.clear();
                                mMap.addCircle(new CircleOptions()
                                        .center(new LatLng(geofenceInfo.getLatitude(), geofenceInfo.getLongitude()))
                                        .radius(geofenceInfo.getRadius())
                                        .strokeWidth(1)
                                        .strokeColor(0x33007BFF)
                                        .fillColor(0x55007BFF)
                                        .clickable(false));
                                // Lifts the level-12 minimum set in onMapReady now that a circle
                                // is on the map.
                                mMap.resetMinMaxZoomPreference();
                                // May produce an empty string; in that case saveGeofence finishes
                                // without setting a result.
                                mLocationAddress = getLocationAddress(location);
                                L.d(TAG, "locationAddress: " + mLocationAddress);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns RESULT_OK with the address under "location" and the circle's center under "lat" and
     * "lng", but only when an address was resolved. Otherwise it just finishes, and the caller
     * sees the default RESULT_CANCELED.
     */
    private void saveGeofence() {
        if (!TextUtils.isEmpty(mLocationAddress)) {
            Intent intent = new Intent();
            intent.putExtra("location", mLocationAddress);
            intent.putExtra("lat", geofenceInfo.getLatitude());
            intent.putExtra("lng", geofenceInfo.getLongitude());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
            // A null listener means onMapReady stopped at its permission check, so re-running it
            // now registers the updates. If the map is not ready yet, the pending getMapAsync
            // callback does this instead.
            if (mMap != null && mLocationListener == null) {
                onMapReady(mMap);
            }
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        XPermission.showTipsDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the listener and cancelling any pending addGeofence run keeps callbacks
        // from touching the map after the activity is gone.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
        if (rootView != null) {
            rootView.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Asks the Geocoder for up to 10 English addresses at the point but uses only the first line
     * of the first one. It returns the empty string when nothing is found or an IOException
     * occurs, and a null address line also counts as empty in saveGeofence.
     */
    private String getLocationAddress(Location location) {
        String address = "";
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.ENGLISH);
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                address = returnedAddress.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

}
