/*
 * Shows a Google Map on which the user places a marker to choose a location, for two callers
 * picked by the TYPE_KEY extra. For the weather screen, the choice is stored locally and announced
 * by an event. For a thermostat (NATC) flow, it is sent for one appliance after a confirmation
 * dialog. loadData works out the starting coordinate, onMapReady places the marker there once the
 * map arrives asynchronously, map clicks and drags move it, and the save button reads its
 * position.
 */
package com.branoro.air.ui.activity.geo;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.WeatherManualLocationUpdateEvent;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.zone.northamerica.bean.LocationBean;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.utils.NATCLocaleUtil;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GeoLocationSelectActivity extends JBaseActivity
        implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener {

    public static final String TAG = GeoLocationSelectActivity.class.getSimpleName();
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final String LOCATION_KEY = "LOCATION_KEY";
    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";
    private GoogleMap mMap;
    private Marker mMarker;
    /**
     * Defaults to REQUEST_TYPE_WEATHER when the intent lacks TYPE_KEY.
     */
    private int mPageRequestType = 0;
    /**
     * Starting position computed by loadData. It stays null when no usable coordinate string is
     * found, and then no marker is ever created.
     */
    private LatLng mMarkerLatLng;
    public static final int REQUEST_TYPE_WEATHER = 0;
    public static final int REQUEST_TYPE_NATC = 1;
    private String mDeviceID;
    private String mLocation;

    @Override
    public void initView() {

    }


    @Override
    public int setLayout() {
        return R.layout.activity_map_location_select_layout;
    }

    @Override
    public void loadData() {

        if (getIntent() != null) {
            mPageRequestType = getIntent().getIntExtra(TYPE_KEY, REQUEST_TYPE_WEATHER);
            mLocation = getIntent().getStringExtra(LOCATION_KEY);
            mDeviceID = getIntent().getStringExtra(DEVICE_ID_KEY);
            L.d(TAG, "mPageRequestType: " + mPageRequestType);
        }
        // Starting point priority: the saved manual location for weather, or the LOCATION_KEY
        // extra for NATC. When that is empty, the current position held in
        // Content.longitudeAndLatitude is used.
        String savedLatLng = (String) SharedPreferencesTool.getObj(this, "WEATHER_LOCATION_MANUAL", "");
        if (mPageRequestType == REQUEST_TYPE_NATC) {
            savedLatLng = mLocation;
        }
        if (TextUtils.isEmpty(savedLatLng)) {
            savedLatLng = Content.longitudeAndLatitude;
            L.d(TAG, "current location: " + Content.longitudeAndLatitude);
        } else {
            L.d(TAG, "manual location: " + savedLatLng);
        }

        // parse location
        String[] latlngs = parseLatLng(savedLatLng);
        // Only a string with exactly two comma-separated parts sets the position: for example,
        // "43.6,-79.4" gives latitude 43.6 and longitude -79.4, while one or three parts leave it
        // null.
        if (latlngs != null && latlngs.length == 2) {
            mMarkerLatLng = new LatLng(Double.parseDouble(latlngs[0]), Double.parseDouble(latlngs[1]));
        }
    }

    @Override
    public void initBar() {
        initTitle(R.string.select_location);
        initTopLeft(true);
        initTopRight(true, 1, R.string.save);
        // The save button starts enabled, so the user can save without moving the marker.
        findViewById(R.id.layout_top_right_text).setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, once the map is ready, and until then mMap and mMarker stay
        // null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.layout_top_right_text) {
            // NATC saves go through a yes/no dialog first, while weather saves happen at once.
            if (mPageRequestType == REQUEST_TYPE_NATC) {
                showConfirmDialog();
            } else {
                saveLatLng();
            }
        }
    }

    /**
     * Configures the map once available and places a draggable marker at the initial location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMinZoomPreference(1.0f);
        mMap.setMaxZoomPreference(20.0f);
        mMap.setMyLocationEnabled(true);
        // With no starting position, no marker is added, so later map clicks have nothing to move
        // and saving only shows the no-address toast.
        if (mMarkerLatLng != null) {
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(mMarkerLatLng).draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_weather_location_anchor)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(mMarkerLatLng));
            // The fixed zoom of 15 is applied after centering on the marker.
            mMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        }
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        if (mPageRequestType == REQUEST_TYPE_NATC) {
            postShowToast(R.string.The_coordinates_are_back_to_the_current_position);
        }

    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        L.d(TAG, marker.toString());
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        findViewById(R.id.layout_top_right_text).setEnabled(true);
        // Keeps the dragged marker so that saveLatLng reads its final position.
        mMarker = marker;
        L.d(TAG, marker.toString());
        L.d(TAG, marker.getPosition().toString());
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (latLng == null) return;
        findViewById(R.id.layout_top_right_text).setEnabled(true);
        L.d(TAG, "onMapClick: " + latLng.toString());
        // A click moves the existing marker and never creates one.
        if (mMarker != null && mMap != null) {
            mMarker.setPosition(latLng);
        }
    }

    private void saveLatLng() {
        if (mMarker != null) {
            if (mPageRequestType == REQUEST_TYPE_WEATHER) {                                 // 天气手动位置
                // Saved in the same "latitude,longitude" form that loadData parses, so the next
                // weather selection starts here. The event tells listeners to refresh before the
                // page closes.
                SharedPreferencesTool.putObj(GeoLocationSelectActivity.this,
                        "WEATHER_LOCATION_MANUAL",
                        mMarker.getPosition().latitude + "," + mMarker.getPosition().longitude);
                EventBus.getDefault().post(new WeatherManualLocationUpdateEvent());
                finish();
            } else if (mPageRequestType == REQUEST_TYPE_NATC) {
                if (mMarker.getPosition() != null
                        && !TextUtils.isEmpty(String.valueOf(mMarker.getPosition().latitude))
                        && !TextUtils.isEmpty(String.valueOf(mMarker.getPosition().longitude))) {
                    LocationBean bean = new LocationBean();
                    bean.setLatitude(String.valueOf(mMarker.getPosition().latitude));
                    bean.setLongitude(String.valueOf(mMarker.getPosition().longitude));
                    bean.setApplianceId(mDeviceID);
                    // The loading indicator covers the asynchronous upload. Success closes the
                    // page, while an error keeps it open with a toast so the user can pick again.
                    showLoad();
                    NATCLuaParseHelper.setupWeatherLocationData(bean, new NATCLuaParseHelper.OnCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            hideLoad();
                            finish();
                        }

                        @Override
                        public void onError(String error) {
                            hideLoad();
                            postShowToast(R.string.The_selected_location_has_no_address_information);
                        }
                    });
                } else {
                    postShowToast(R.string.The_selected_location_has_no_address_information);
                    return;
                }
            }
        } else {
            postShowToast(R.string.The_selected_location_has_no_address_information);
        }
    }

    private String[] parseLatLng(String latLng) {
        String[] latlngs = null;
        try {
            if (!TextUtils.isEmpty(latLng)) latlngs = latLng.split(",");
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        return latlngs;
    }

    private String getLocationAddress(double latitude, double longitude) {
        // Same reverse lookup as GeoConvertUtil.getLocationAddressByNATC but with this activity as
        // context. It returns an empty string when there are no results or the lookup fails.
        Geocoder geocoder = new Geocoder(GeoLocationSelectActivity.this, NATCLocaleUtil.getAvailableLocale());
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 10);
            Address resultAddr = null;
            if (addressList != null && addressList.size() > 0) {
                resultAddr = addressList.get(0);
                return resultAddr.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(GeoLocationSelectActivity.this);
        builder.setMessage(R.string.Would_you_like_to_update_your_Thermostat_weather_location);
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
        // Yes runs saveLatLng before closing the dialog, and No only closes it, leaving the marker
        // where it is.
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            saveLatLng();
            dialog.cancel();
        });
        builder.create().show();
    }
}
