/*
 * Builds a settings menu for the app's current device, whose status must be an NATCModel. loadData
 * takes the device and its model from App and registers this screen as a status listener, and it
 * must run before initView because initView reads the model without a null check. initView wires
 * the rows, hides some of them by ownership and protocol flags, then fills in the labels. Firmware
 * versions and the weather location arrive through async queries. The two location rows gate their
 * pages behind permission checks, and the request codes 106, 104 and 1732 route results back
 * through onRequestPermissionsResult and onActivityResult.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.GeolocationActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoLocationEvent;
import com.branoro.air.ui.activity.geo.GeoLocationSelectActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.icheck.ICheckActivity;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.CityBean;
import com.branoro.air.ui.zone.northamerica.bean.LocationBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NATCMenuActivity extends JBaseActivity implements OnStatusChangeListener {
    /**
     * Current device from App. It is set in loadData and reloaded after a version query succeeds,
     * and null makes the screen finish.
     */
    private Device mDevice;
    /**
     * The device status cast to NATCModel. Every label and row visibility is read from it, and
     * onStatusChange replaces it with newer status.
     */
    private NATCModel mNATCModel;
    /**
     * Checked means Fahrenheit: it is always set to the inverse of isCelsiusUnit.
     */
    private CheckBox mTempUnitCb;
    private View mFirmwareLayout;
    private TextView mFirmwareVersionLabelTxt;
    private View mFirmwareVersionDivider;
    private TextView mLCDVersionLabelTxt;
    private TextView mParameterVersionLabelTxt;
    private TextView mLocationLabelTxt;
    private RelativeLayout rlGeolocation;
    private TextView tvGeolocation;
    /**
     * Cached from the model in loadData and only read when opening the check page.
     */
    private boolean mIs24V;

    /**
     * Unregisters this screen from the device it registered with in loadData, so that device stops
     * calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    /**
     * Called by the device registered in loadData. Null or non-NATCModel status is ignored, so
     * mNATCModel keeps its last value.
     */
    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        if (deviceBean==null){
            return;
        }
        if (deviceBean instanceof NATCModel){
            mNATCModel = (NATCModel) deviceBean;
            if (mNATCModel!=null){
                mNATCModel.isNeedUpdateUI();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.natc_activity_menu_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The cast throws ClassCastException if the device status is some other DeviceBean
            // type.
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
            mIs24V = mNATCModel != null && mNATCModel.is24VProtocol();
        }
        // Covers both a missing device and a device that has no status yet.
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this,false, true, ResourseUtils.getColor(this,R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this,R.color.white));
        initTitle(getString(R.string.More), ResourseUtils.getColor(this,R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        findViewById(R.id.iCheckLayout).setOnClickListener(this);
        findViewById(R.id.functionLayout).setOnClickListener(this);
        findViewById(R.id.aboutLayout).setOnClickListener(this);
        findViewById(R.id.shareLayout).setOnClickListener(this);
        findViewById(R.id.deleteLayout).setOnClickListener(this);
        findViewById(R.id.LocationLayout).setOnClickListener(this);

        rlGeolocation = findViewById(R.id.rlGeolocation);
        tvGeolocation = findViewById(R.id.tvGeolocation);
        rlGeolocation.setOnClickListener(this);
        // The geolocation row is shown only to the device owner.
        if (mDevice != null && !mDevice.isOwner()) {
            rlGeolocation.setVisibility(View.GONE);
        }


        mFirmwareLayout = findViewById(R.id.firmwareLayout);
        mFirmwareVersionLabelTxt = findViewById(R.id.firmwareVersionLabel);
        mFirmwareVersionDivider = findViewById(R.id.firmwareVersionDivider);
        mLCDVersionLabelTxt = findViewById(R.id.LCDVersionLabel);
        mLocationLabelTxt=findViewById(R.id.LocationLabel);
        mParameterVersionLabelTxt = findViewById(R.id.ParameterVersionLabel);

        mTempUnitCb = findViewById(R.id.switch_temp);
        mTempUnitCb.setChecked(!mNATCModel.isCelsiusUnit());
        mTempUnitCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles its own state before its click listener runs, so isChecked()
                // is already the new state and the argument is its inverse. Tapping an unchecked
                // box makes it checked, so false is passed.
                switchTempUnit(mTempUnitCb.isChecked()?false:true);
            }
        });

        // Sharing and deleting are owner-only actions, so both rows are hidden for shared users.
        if (!mDevice.isOwner()) {
            findViewById(R.id.shareLayout).setVisibility(View.GONE);
            findViewById(R.id.deleteLayout).setVisibility(View.GONE);
        }
        // The 24V protocol has no function page and no parameter version, so those rows are
        // hidden.
        if (mNATCModel.is24VProtocol()) {
            findViewById(R.id.functionDivider).setVisibility(View.GONE);
            findViewById(R.id.functionLayout).setVisibility(View.GONE);
            findViewById(R.id.ParameterVersionLayout).setVisibility(View.GONE);
        }
        // The function row is also hidden in these two modes, whatever the protocol is.
        if (mNATCModel.isAcoilMode() || mNATCModel.isOnlySingleCoolMode()) {
            findViewById(R.id.functionLayout).setVisibility(View.GONE);
        }
        // refresh shows the versions already held by the model; updateFirmwareVersion then asks
        // the device and redraws when the reply succeeds.
        refresh();
        updateFirmwareVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the location label is refreshed after the map
        // picker closes.
        fetchLocationInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iCheckLayout) {
            Intent intent = new Intent(this, ICheckActivity.class);
            // The extra is set only for 24V devices; for other devices ICheckActivity sees no
            // extra at all.
            if (mIs24V) {
                intent.putExtra("KEY_PAGE_COME_FROM_NATC_IS_24V", true);
            }
            navigate(intent);
        } else if (id == R.id.functionLayout) {
            navigate(NATCFunctionActivity.class);
        } else if (id == R.id.aboutLayout) {
            navigate(NATCAboutActivity.class);
        } else if (id == R.id.shareLayout) {
            navigate(ShareDeviceQRCodeDetailsActivity.class);
        } else if (id == R.id.deleteLayout) {
            showDeleteDialog();
        } else if (id == R.id.LocationLayout) {
            // The location row needs fine location. Without it the PermissionX request opens the
            // map only when the permission is granted.
            if(!checkLocationPermission()){
                requestLocationPermission();
            }else {
                gotoMap();
            }
        } else if (id == R.id.rlGeolocation) {
            dealGeolocation();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Redraws the switch from the model's unit, which overrides whatever state the tap left on
        // the box.
        mTempUnitCb.setChecked(!mNATCModel.isCelsiusUnit());
        updateVersionInfo();
        updateGeoLocation();
    }

    private void switchTempUnit(boolean isCelsius) {
        showLoad();
        // isCelsius is the unit before the tap (the switch does not toggle itself): a tap on an
        // unchecked box (Celsius) sends Fahrenheit and then checks the box.
        mNATCModel.controlTempUnit(!isCelsius, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long result) {
                hideLoad();
            }

            @Override
            public void onError(String errorMsg) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
            }
        });
        // Puts the box back to its state before the tap (unchecked in the example above) until
        // refresh redraws it from the model.
        mTempUnitCb.setChecked(isCelsius);
    }

    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.Delete);
        builder.setMessage(R.string.are_you_sure_to_delete);
        builder.setNegativeButton(R.string.no, null);
        // The appliance id is read once when the dialog is built, so both callbacks act on that id
        // even if mNATCModel is replaced later.
        final String applianceId = mNATCModel.getDeviceApplianceId();
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            try {
                // The delete runs asynchronously. On error only a toast is shown; on success the
                // saved preferences entry and App's device record are removed, and the app returns
                // to the home screen.
                MSmartSDKHelper.getUserDeviceManager().deleteDevice(applianceId, new MSmartCallback() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        if (errorMessage != null) {
                            postShowToast(errorMessage.getErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        MideaSharePreference.getInstance(NATCMenuActivity.this).delete(applianceId);
                        App.getInstance().removeDeviceById(applianceId);
                        showToast(R.string.delete_device_successful);
                        HomeActivity.startTopAct(NATCMenuActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                L.e("NATCMenuActivity", e.getMessage());
            }
            // The dialog closes right after the request is sent, without waiting for either
            // callback.
            dialog.cancel();
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    private void updateFirmwareVersion() {
        if (mDevice == null) {
            return;
        }
        NATCLuaParseHelper.queryVersionInfo(mDevice, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long requestId) {
                try {
                    // Reloads the device and its status from App before redrawing, so the labels
                    // use whatever status App holds after the reply.
                    mDevice = App.getInstance().getCurrentDevice();
                    if (mDevice != null) {
                        mNATCModel = (NATCModel) mDevice.getStatus();
                    }
                    updateVersionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("NATCMenuActivity updateFirmwareVersion", e.getMessage());
                }
            }

            // On failure the labels keep the values drawn by refresh.
            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Each of the three version rows is hidden together with its divider when its value is empty.
     * The LCD value gets a prefix, so "1.2" is shown as "V.1.2".
     */
    private void updateVersionInfo() {
        if (TextUtils.isEmpty(mNATCModel.getFirmwareVersion())) {
            mFirmwareLayout.setVisibility(View.GONE);
            mFirmwareVersionDivider.setVisibility(View.GONE);
        } else {
            mFirmwareLayout.setVisibility(View.VISIBLE);
            mFirmwareVersionDivider.setVisibility(View.VISIBLE);
            mFirmwareVersionLabelTxt.setText(mNATCModel.getFirmwareVersion());
        }
        if (TextUtils.isEmpty(mNATCModel.getLcdVersion())) {
            findViewById(R.id.LCDVersionLayout).setVisibility(View.GONE);
            findViewById(R.id.LCDVersionDivider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.LCDVersionLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.LCDVersionDivider).setVisibility(View.VISIBLE);
            mLCDVersionLabelTxt.setText(String.format("V.%s", mNATCModel.getLcdVersion()));
        }

        // The parameter row stays hidden under the 24V protocol even when a version string is
        // present.
        if (TextUtils.isEmpty(mNATCModel.getParameterVersion()) || mNATCModel.is24VProtocol()) {
            findViewById(R.id.ParameterVersionLayout).setVisibility(View.GONE);
            findViewById(R.id.ParameterVersionDivider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ParameterVersionLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.ParameterVersionDivider).setVisibility(View.VISIBLE);
            mParameterVersionLabelTxt.setText(mNATCModel.getParameterVersion());

        }
    }

    private void fetchLocationInfo() {
        if (mDevice == null) {
            return;
        }
        NATCLuaParseHelper.fetchWeatherLocationData(mDevice.getDeviceId(), new NATCLuaParseHelper.OnLocationCallBackListener() {
             @Override
             public void onSuccess(CityBean cityBean) {
                 // An empty city number means the device has no weather location stored, so the
                 // saved manual location is used instead.
                 if(!TextUtils.isEmpty(cityBean.getCityNo())){
                     String area = !TextUtils.isEmpty(cityBean.getArea()) ? cityBean.getArea() : "";
                     String city = !TextUtils.isEmpty(cityBean.getCity()) ? cityBean.getCity() : "";
                     // Shows the city, a space, then the area. City "Springfield" with no area
                     // shows "Springfield " with a trailing space; with both empty the text is
                     // replaced by "- -".
                     mLocationLabelTxt.setText(String.format("%s %s",city,area));
                     if(TextUtils.isEmpty(area)&&TextUtils.isEmpty(city)){
                         mLocationLabelTxt.setText("- -");
                     }
                 }else {
                     setupDefaultWeatherLocation();
                 }
             }

             @Override
             public void onError(String error) {
                 // Any fetch failure is shown as a toast, and the label keeps its previous text.
                 postShowToast(error);
             }
         }
        );
    }

    private void setupDefaultWeatherLocation() {
        try {
            // The manual location is a saved "latitude,longitude" string; when it is empty nothing
            // is shown or sent.
            String manualLocation = (String) SharedPreferencesTool.getObj(ContextUtil.getApplicationContext(), "WEATHER_LOCATION_MANUAL", "");
            if (!TextUtils.isEmpty(manualLocation)) {
                String wbeatherData = SharedPreferencesTool.get(ContextUtil.getApplicationContext(),"WEATHER_DATA_BEAN");
                WeatherDataBean weatherDataBean = JSON.parseObject(wbeatherData,WeatherDataBean.class);
                // The cached weather data must have a location with at least one city name set
                // before the label is touched.
                if(weatherDataBean!=null&&weatherDataBean.location!=null&&(weatherDataBean.location.cityEn!=null||weatherDataBean.location.city!=null)){
                    String city = "";
                    // The label prefers cityEn, then areaEn, then city. With city "X", cityEn ""
                    // and areaEn "Y", the label becomes "Y".
                    if(!TextUtils.isEmpty(weatherDataBean.location.city)){
                        city = weatherDataBean.location.city;
                    }
                    if(!TextUtils.isEmpty(weatherDataBean.location.cityEn)){
                        city = weatherDataBean.location.cityEn;
                    }else if(weatherDataBean.location.areaEn != null && !TextUtils.isEmpty(weatherDataBean.location.areaEn)){
                        city = weatherDataBean.location.areaEn;
                    }
                    mLocationLabelTxt.setText(city);
                    // "40.7,-74.0" gives latitude "40.7" and longitude "-74.0". A value with no
                    // comma gives a single element, so reading index 1 throws, and the catch below
                    // handles it.
                    String[] latlng = parseLatLng(manualLocation);
                    LocationBean locationBean = new LocationBean();
                    locationBean.setLatitude(latlng[0]);
                    locationBean.setLongitude(latlng[1]);
                    locationBean.setApplianceId(mDevice.getDeviceId());
                    // Writes the manual location to the device as its weather location. The null
                    // listener means the result is not observed.
                    NATCLuaParseHelper.setupWeatherLocationData(locationBean, null);
                }else {
                    L.d("setupDefaultWeatherLocation","WeatherDataBean is null");
                }
            }else {
                L.d("setupDefaultWeatherLocation","manualLocation is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("setupDefaultWeatherLocation",e.getMessage());
        }
    }

    /**
     * Returns null for empty input, otherwise the comma-split parts. Spaces around the numbers are
     * not trimmed.
     */
    private String[] parseLatLng(String latlng) {
        String[] array = null ;
        try {
            if(!TextUtils.isEmpty(latlng)){
                array = latlng.split(",");
            }else{
                return null ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    private void gotoMap() {
        if(mDevice==null){
            return;
        }
        // The location picker needs Google Play services; without them only a toast is shown.
        boolean isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ContextUtil.getApplicationContext()) == ConnectionResult.SUCCESS;
        if (isAvailable) {
            Intent intent = new Intent(this, GeoLocationSelectActivity.class);
            // TYPE_KEY 1 and the device id tell GeoLocationSelectActivity which mode to open and
            // for which device.
            intent.putExtra("TYPE_KEY", 1);
            intent.putExtra("DEVICE_ID_KEY", mDevice.getDeviceId());
            navigate(intent);
        }else{
            ToastUtil.show(ContextUtil.getApplicationContext(), getString(R.string.google_map_unavailable_tips));
        }
    }

    private void updateGeoLocation() {
        if(tvGeolocation==null){
            return;
        }
        // The lookup runs 100 ms after the call on the label's handler rather than immediately.
        tvGeolocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cache is keyed by Content.mCurrentDevice's appliance id, not by mDevice.
                    // Any exception here, such as a null current device, is caught, and the label
                    // is left unchanged.
                    GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                    // Status 1 shows "open"; any other status, or no cached entry, shows "close".
                    if (geoLocation != null && geoLocation.getStatus()==1) {
                        tvGeolocation.setVisibility(View.VISIBLE);
                        tvGeolocation.setText(R.string.open);
                    }else {
                        tvGeolocation.setText(R.string.close);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },100);

    }

    private boolean checkLocationPermission() {
        // Only fine location is checked here; background location has its own check.
        int checkLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkLocationPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public void requestLocationPermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    // The settings callback is empty, so a permanent denial does not send the user
                    // to system settings.
                    @Override
                    public void onForwardToSettings(ForwardScope scope, @NonNull List<String> deniedList) {

                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // If the permission is denied, nothing happens and the map stays closed.
                        if (allGranted) {
                            gotoMap();
                        }
                    }
                });
    }

    /**
     * Works in three stages: fine location, then background location from API 29 on, then Google
     * Play services. Each missing stage shows a dialog or toast instead of opening the page.
     */
    private void dealGeolocation() {
        if (checkLocationPermission()) {
            if (!checkBackgroundLocationPermission()) {
                // The dialog requests background location with code 104, which
                // onRequestPermissionsResult sends back here once the permission is granted.
                showBackgroundLocationPermissionDialog();
                return;
            }
            boolean isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
            if (isAvailable) {
                Intent toIntent = new Intent(NATCMenuActivity.this, GeolocationActivity.class);
                toIntent.putExtra("PAGE_KEY", "PAGE_COME_FROM_ZONE");
                // Request code 1732 is matched in onActivityResult to confirm a saved change.
                startActivityForResult(toIntent, 1732);
            }else {
                ToastUtil.show(this, getString(R.string.google_map_unavailable_tips));
            }
        }else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_location_info, null);
            builder.setContentView(view);
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Up to API 29, background location is requested together with fine location. On
                // newer versions fine and coarse are asked first, and background comes later
                // through the 104 dialog.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    PermissionUtils.checkAndRequestPermission(this, permissions, 106);
                }else {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    PermissionUtils.checkAndRequestPermission(this, permissions, 106);
                }

                dialog.dismiss();
            });
            CustomDialog dialog = builder.create();
            // The dialog can't be dismissed with back or an outside tap, so the user must choose
            // yes or no.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 检查后台定位权限
     */
    private boolean checkBackgroundLocationPermission(){
        // Below API 29 this returns true without any check. From Q on it is checked, since the
        // user may allow location only while in use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }else {
            int checkBackgroundLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (checkBackgroundLocationPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void showBackgroundLocationPermissionDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView tv = view.findViewById(R.id.background_info2);
        tv.setText(getString(R.string.location_background_info2, getString(R.string.app_name),
                getString(R.string.app_name)));
        builder.setContentView(view);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    104);
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        // Like the fine-location dialog, this one also requires an explicit choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 106 re-enters dealGeolocation whatever the result, so a denial shows the
        // fine-location dialog again.
        if (requestCode == 106) {
            dealGeolocation();
        } else if (requestCode == 104) {
            // If background location is still denied, the user is taken to the app's permission
            // page instead of being asked again.
            if (checkBackgroundLocationPermission()) {
                dealGeolocation();
            } else {
                new PermissionPageUtils(this).jumpToPermissionPage();
            }
        }
        // Posted after every permission result, whatever the request code.
        EventBus.getDefault().post(new MessageEvent(10014));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the geolocation page shows the confirmation toast;
        // cancelling shows nothing.
        if (requestCode == 1732 && resultCode == RESULT_OK) {
            showToast(R.string.changes_successful);
        }
    }

    /**
     * Runs on the main thread and redraws the geolocation label whenever another screen posts a
     * GeoLocationEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationStatusData(GeoLocationEvent geoLocationEvent) {
        if(geoLocationEvent!=null){
            updateGeoLocation();
        }
    }
}
