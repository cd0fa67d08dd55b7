/*
 * Shows a zone air conditioner's function switches and sends changes to the app's current device.
 * loadData takes that device, keeps its status as a ZoneControllerModel with its TCFunctionBean
 * and its B5 data as a ZoneB5Model, and subscribes to status changes. initView then reads those
 * fields to decide which rows and masks appear. A tap flips a flag in tcFunctionBean, redraws
 * through updateStatus and then sends one control call on zoneControllerModel; device pushes
 * replace the model and bean and redraw. The geolocation row checks several permissions before
 * opening a separate location screen.
 */
package com.branoro.air.ui.zone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.GeolocationActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoLocationEvent;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCFunctionBean;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.event.ExecuteInSelfCleanEvent;
import com.branoro.air.ui.zone.menu.TCMenuActivity;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen is the click listener for its rows and a status listener of the device. The status
 * listener is added in loadData and removed in onDestroy.
 */
public class TCFunctionActivity extends JBaseActivity implements OnStatusChangeListener {

    /**
     * Boolean intent extra key. When it is true, loadData asks the user whether to stop
     * self-clean.
     */
    public static final String NEED_SELF_CLEAN_TIP = "NEED_SELF_CLEAN_TIP";

    private ImageView iv_eco;
    private TextView tv_gear_off;
    private TextView tv_gear_1st;
    private TextView tv_gear_2nd;
    private TextView tvGeolocation;
    private ImageView iv_auxiliary_heat;
    private ImageView iv_8_degree_heating;
    private ImageView iv_uv_light;
    private ImageView iv_boost;
    private View ll_self_clean;
    /**
     * Each mask sits over one feature row. updateStatus shows or hides it by power and mode, and a
     * tap on a shown mask gives a toast instead of the feature.
     */
    private MaskFrameLayout mECOMask;
    private MaskFrameLayout mGearMask;
    private MaskFrameLayout mAuxiliaryHeatMask;
    private MaskFrameLayout m8HeatMask;
    private MaskFrameLayout mSelfCleanMask;
    private MaskFrameLayout mUvLightMask;
    private MaskFrameLayout mBoostMask;
    private MaskFrameLayout mGeoLocationMask;

    /**
     * Switch state that is shown and edited here. It comes from zoneControllerModel and is
     * replaced by each status push.
     */
    private TCFunctionBean tcFunctionBean;
    private ZoneControllerModel zoneControllerModel;
    /**
     * Capability flags for eight-degree heat, self-clean, UV light, PTC and boost. It stays null
     * when the device's B5 data is not a ZoneB5Model, and initView then leaves the layout's
     * default mask visibility.
     */
    private ZoneB5Model zoneB5Model;

    private Device mDevice;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App app = (App) App.getInstance();
        // Unregisters from the device this screen registered with in loadData.
        if(null != mDevice){
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean statusBean) {
        if (statusBean != null) {
            if (statusBean instanceof ZoneControllerModel) {
                zoneControllerModel = (ZoneControllerModel) statusBean;
                tcFunctionBean = zoneControllerModel.getTCFunctionBean();
                if (zoneControllerModel != null && zoneControllerModel.isNeedUpdateUI()) {
                    updateStatus();
                    refresh();
                }
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_function;
    }

    @Override
    public void loadData() {
        // Status and B5 data are kept only when they are the zone types; otherwise the fields stay
        // null. The listener is added before the null check below. A device whose status is not a
        // zone model is therefore still subscribed when the screen finishes, and onDestroy removes
        // it.
        mDevice  = ((App) App.getInstance()).getCurrentDevice();
        if (mDevice != null) {
            if (mDevice.getStatus() != null) {
                if(mDevice.getStatus() instanceof ZoneControllerModel){
                    zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
                    tcFunctionBean = zoneControllerModel.getTCFunctionBean();
                }
            }
            if (mDevice.getB5() != null) {
                if(mDevice.getB5() instanceof ZoneB5Model){
                    zoneB5Model = (ZoneB5Model) mDevice.getB5();
                }
            }
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        // finish() does not return, so return here to skip the intent check below.
        if (mDevice == null || zoneControllerModel == null){
            finish();
            return;
        }
        // The self-clean prompt appears only when the extra is true; a missing extra reads as
        // false.
        if (getIntent() != null){
            boolean showSelfCleanTip = getIntent().getBooleanExtra(NEED_SELF_CLEAN_TIP, false);
            if (showSelfCleanTip){
                showStopSelfCleanDialog();
            }
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.functions);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(false, 0, R.drawable.icon_more);
        findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
    }

    @Override
    public void initView() {
        iv_eco = findViewById(R.id.iv_eco);
        tv_gear_off = findViewById(R.id.tv_gear_off);
        tv_gear_1st = findViewById(R.id.tv_gear_1st);
        tv_gear_2nd = findViewById(R.id.tv_gear_2nd);
        tvGeolocation = findViewById(R.id.geolocationStatusTxt);
        iv_auxiliary_heat = findViewById(R.id.iv_auxiliary_heat);
        iv_8_degree_heating = findViewById(R.id.iv_8_degree_heating);
        iv_uv_light = findViewById(R.id.iv_uv_light);
        iv_boost = findViewById(R.id.iv_boost);
        ll_self_clean = findViewById(R.id.ll_self_clean);
        mECOMask = findViewById(R.id.ecoMaskFrameLayout);
        mGearMask = findViewById(R.id.gearMaskFrameLayout);
        mAuxiliaryHeatMask = findViewById(R.id.auxiliaryHeatMaskFrameLayout);
        m8HeatMask = findViewById(R.id.eightHeatMaskFrameLayout);
        mSelfCleanMask = findViewById(R.id.selfCleanMaskFrameLayout);
        mUvLightMask = findViewById(R.id.uvLightMaskFrameLayout);
        mBoostMask = findViewById(R.id.boostMaskFrameLayout);
        mGeoLocationMask = findViewById(R.id.geolocationMaskFrameLayout);

        iv_eco.setOnClickListener(this);
        tv_gear_off.setOnClickListener(this);
        tv_gear_1st.setOnClickListener(this);
        tv_gear_2nd.setOnClickListener(this);
        iv_auxiliary_heat.setOnClickListener(this);
        iv_8_degree_heating.setOnClickListener(this);
        iv_uv_light.setOnClickListener(this);
        iv_boost.setOnClickListener(this);
        ll_self_clean.setOnClickListener(this);
        mGeoLocationMask.setOnClickListener(this);

        // A tap on a shown mask puts a centred toast on the top activity saying when the feature
        // is available. The boost text comes from getBoostToastTip and is null when there is no B5
        // model.
        mECOMask.setMaskOnClickListener(v -> ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), getString(R.string.zone_eco_tip)));
        mAuxiliaryHeatMask.setMaskOnClickListener(v -> ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), getString(R.string.zone_ptc_tip)));
        m8HeatMask.setMaskOnClickListener(v -> ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), getString(R.string.zone_8heat_tip)));
        mUvLightMask.setMaskOnClickListener(v -> ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), getString(R.string.UV_Light_is_not_available_when_AC_is_off)));
        mBoostMask.setMaskOnClickListener(v -> ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), getBoostToastTip()));

        // Only the device owner sees the geolocation row.
        if(mDevice != null && !mDevice.isOwner()) {
            mGeoLocationMask.setVisibility(View.GONE);
        }

        // The gear mask is set GONE unconditionally, not tied to any B5 flag.
        mGearMask.setVisibility(View.GONE);

        // With B5 data the ECO mask is removed, and each other row's mask visibility follows one
        // capability flag. For example, isUvLight false hides mUvLightMask.
        if(zoneB5Model != null) {
            mECOMask.setVisibility(View.GONE);

            if (!zoneB5Model.isEightHeat()) {
                m8HeatMask.setVisibility(View.GONE);
            } else {
                m8HeatMask.setVisibility(View.VISIBLE);
            }
            if (!zoneB5Model.isSelfClean()) {
                mSelfCleanMask.setVisibility(View.GONE);
            } else {
                mSelfCleanMask.setVisibility(View.VISIBLE);
            }

            if (!zoneB5Model.isUvLight()) {
                mUvLightMask.setVisibility(View.GONE);
            } else {
                mUvLightMask.setVisibility(View.VISIBLE);
            }

            if (!zoneB5Model.isPtc()) {
                mAuxiliaryHeatMask.setVisibility(View.GONE);
            } else {
                mAuxiliaryHeatMask.setVisibility(View.VISIBLE);
            }

            if (!zoneB5Model.isShowBoost()) {
                mBoostMask.setVisibility(View.GONE);
            } else {
                mBoostMask.setVisibility(View.VISIBLE);
            }
        }

        // The first draw needs both fields. They are null when loadData found no zone status.
        if (tcFunctionBean != null && zoneControllerModel != null) {
            updateStatus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While self-clean runs, every tap except the self-clean row and the top-left button posts
        // an ExecuteInSelfCleanEvent instead, and nothing is toggled. super.onClick runs before
        // this check, so the base class sees the tap either way. This relies on
        // zoneControllerModel being set; loadData finishes the screen when it is not.
        if ((v.getId() != R.id.ll_self_clean && v.getId() != R.id.layout_top_left) && zoneControllerModel.isInSelfCleanProcessing()) {
            EventBus.getDefault().post(new ExecuteInSelfCleanEvent());
            return;
        }
        if (v.getId() == R.id.layout_top_right_icon) {
            navigate(TCMenuActivity.class);
        } else if (v.getId() == R.id.iv_eco) {
            // The bean is flipped and redrawn before the new value is sent, so the switch changes
            // at once without waiting for a device reply.
            tcFunctionBean.setEcoSwitch(!tcFunctionBean.isEcoSwitch());
            updateStatus();
            zoneControllerModel.controlECO(tcFunctionBean.isEcoSwitch());

        } else if (v.getId() == R.id.tv_gear_off) {
            // Gear values 0, 1 and 2 stand for off, first and second. updateStatus highlights the
            // matching radio.
            tcFunctionBean.setGearSwitch(0);
            updateStatus();

        } else if (v.getId() == R.id.tv_gear_1st) {
            tcFunctionBean.setGearSwitch(1);
            updateStatus();
        } else if (v.getId() == R.id.tv_gear_2nd) {
            tcFunctionBean.setGearSwitch(2);
            updateStatus();

        } else if (v.getId() == R.id.iv_auxiliary_heat) {
            tcFunctionBean.setAuxiliaryHeatSwitch(!tcFunctionBean.isAuxiliaryHeatSwitch());
            updateStatus();
            zoneControllerModel.controlAuxiliaryHet(tcFunctionBean.isAuxiliaryHeatSwitch());
        } else if (v.getId() == R.id.iv_8_degree_heating) {
            // Eight-degree heating and boost exclude each other locally: switching eight heat on
            // also clears boost. Example: boost is on and eight heat is off, then this row is
            // tapped. The old value false makes eight heat true and boost false, both switches
            // redraw, and only controlEightHeat(true) is sent. Switching eight heat off leaves
            // boost as it is.
            boolean isDegreeHeatingSwitch = tcFunctionBean.isDegreeHeatingSwitch();
            tcFunctionBean.setDegreeHeatingSwitch(!isDegreeHeatingSwitch);
            if (!isDegreeHeatingSwitch) {
                tcFunctionBean.setBoostSwitch(false);
            }
            updateStatus();
            zoneControllerModel.controlEightHeat(tcFunctionBean.isDegreeHeatingSwitch());
        } else if (v.getId() == R.id.iv_uv_light) {
            tcFunctionBean.setUvLightSwitch(!tcFunctionBean.isUvLightSwitch());
            updateStatus();
            zoneControllerModel.controlUvLight(tcFunctionBean.isUvLightSwitch());
        } else if (v.getId() == R.id.ll_self_clean) {
            navigate(TCSelfCleanActivity.class);

        } else if (v.getId() == R.id.iv_boost) {
            // Mirror of the eight-heat branch: switching boost on clears the eight-degree flag,
            // and only controlBoost is sent.
            boolean isBoostSwitch = tcFunctionBean.isBoostSwitch();
            tcFunctionBean.setBoostSwitch(!isBoostSwitch);
            if (!isBoostSwitch) {
                tcFunctionBean.setDegreeHeatingSwitch(false);
            }
            updateStatus();
            zoneControllerModel.controlBoost(tcFunctionBean.isBoostSwitch());

        } else if (v.getId() == R.id.geolocationMaskFrameLayout) {
            dealGeolocation();
        }
    }

    /**
     * Redraws from tcFunctionBean and zoneControllerModel, and both must be non-null. A switch
     * that is on gets the select background and one that is off gets the unselect one.
     */
    private void updateStatus() {
        if (tcFunctionBean.isEcoSwitch()) {
            iv_eco.setBackgroundResource(R.drawable.tc_function_switch_select_bg);
        } else {
            iv_eco.setBackgroundResource(R.drawable.tc_function_switch_unselect_bg);

        }

        // A gear value other than 0, 1 or 2 leaves all three radio backgrounds unchanged.
        if (tcFunctionBean.getGearSwitch() == 0) {
            tv_gear_off.setBackgroundResource(R.drawable.tc_function_radio_sel_bg);
            tv_gear_1st.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
            tv_gear_2nd.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
        } else if (tcFunctionBean.getGearSwitch() == 1) {
            tv_gear_off.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
            tv_gear_1st.setBackgroundResource(R.drawable.tc_function_radio_sel_bg);
            tv_gear_2nd.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
        } else if (tcFunctionBean.getGearSwitch() == 2) {
            tv_gear_off.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
            tv_gear_1st.setBackgroundResource(R.drawable.tc_function_radio_nor_bg);
            tv_gear_2nd.setBackgroundResource(R.drawable.tc_function_radio_sel_bg);
        }

        if (tcFunctionBean.isAuxiliaryHeatSwitch()) {
            iv_auxiliary_heat.setBackgroundResource(R.drawable.tc_function_switch_select_bg);
        } else {
            iv_auxiliary_heat.setBackgroundResource(R.drawable.tc_function_switch_unselect_bg);
        }

        if (tcFunctionBean.isDegreeHeatingSwitch()) {
            iv_8_degree_heating.setBackgroundResource(R.drawable.tc_function_switch_select_bg);
        } else {
            iv_8_degree_heating.setBackgroundResource(R.drawable.tc_function_switch_unselect_bg);
        }

        if (tcFunctionBean.isUvLightSwitch()) {
            iv_uv_light.setBackgroundResource(R.drawable.tc_function_switch_select_bg);
        } else {
            iv_uv_light.setBackgroundResource(R.drawable.tc_function_switch_unselect_bg);
        }

        if (tcFunctionBean.isBoostSwitch()) {
            iv_boost.setBackgroundResource(R.drawable.tc_function_switch_select_bg);
        } else {
            iv_boost.setBackgroundResource(R.drawable.tc_function_switch_unselect_bg);
        }

        // Mode 2 with power on frees ECO and gear, and mode 4 with power on frees auxiliary heat
        // and eight-degree heat. Power alone frees UV light. Example: power on in mode 4 shows the
        // ECO and gear masks and hides both heat masks.
        if ((zoneControllerModel.getPower() == true) && (zoneControllerModel.getMode() == 2)) {  //制冷模式
            mECOMask.hideMask();
            mGearMask.hideMask();
        } else {
            mECOMask.showMask();
            mGearMask.showMask();
        }

        if ((zoneControllerModel.getPower() == true) && (zoneControllerModel.getMode() == 4)) {  //制热模式
            mAuxiliaryHeatMask.hideMask();
            m8HeatMask.hideMask();
        } else {
            mAuxiliaryHeatMask.showMask();
            m8HeatMask.showMask();
        }

        if ((zoneControllerModel.getPower() == true)) {  //紫外线杀菌
            mUvLightMask.hideMask();
        } else {
            mUvLightMask.showMask();
        }

        // Boost needs power, B5 data, and either mode 4 with heating boost enabled or mode 2 with
        // cooling boost enabled. Example: power on in mode 2 with cooling boost disabled keeps the
        // mask shown, even if heating boost is enabled.
        if ((zoneControllerModel.getPower() == true) && zoneB5Model != null && (
                (zoneControllerModel.getMode() == 4 && zoneB5Model.isEnableHeatingBoost())
                        || (zoneControllerModel.getMode() == 2 && zoneB5Model.isEnableCoolingBoost()))
        ) {  //Boost暴力模式
            mBoostMask.hideMask();
        } else {
            mBoostMask.showMask();
        }

        // The geolocation text refreshes on every redraw, so each toggle and status push also
        // re-reads the geo cache.
        updateGeoLocation();

    }

    /**
     * The positive button stops self-clean, and the negative button runs an empty handler. The
     * dialog is cancelable, so back also dismisses it.
     */
    private void showStopSelfCleanDialog(){
        new AlertCenterDialog(this).builder().setCancelable(true)
                .setTitle(getString(R.string.self_clean_stop_tips_titls))
                .setMsg(getString(R.string.self_clean_stop_tips_msg))
                .setPositiveButton(getString(R.string.sure), v -> stopSelfClean())
                .setNegativeButton(getString(R.string.cancel_2), v -> {
                }).show();
    }

    /**
     * Clears the local flag first and then sends the false value. It does nothing when loadData
     * found no zone status.
     */
    private void stopSelfClean(){
        if (zoneControllerModel != null && tcFunctionBean != null) {
            tcFunctionBean.setSelfCleanSwitch(false);
            zoneControllerModel.controlSelfClean(tcFunctionBean.isSelfCleanSwitch());
        }
    }

    /**
     * Picks the boost tip. Cooling-only boost gives the cool-mode text; both enabled, heating
     * only, or neither give the cool-and-heat text. Example: heating true and cooling false falls
     * through to the last branch. Without B5 data it returns null.
     */
    private String getBoostToastTip(){
        if (zoneB5Model == null){
            return null;
        }
        String tip = null;
        if (zoneB5Model.isEnableHeatingBoost() && zoneB5Model.isEnableCoolingBoost()){
            tip = getString(R.string.Boost_is_only_available_in_Cool_and_Heat_mode);
        }else if (zoneB5Model.isEnableCoolingBoost()) {
            tip = getString(R.string.Boost_is_only_available_in_Cool_mode);
        } else {
            tip = getString(R.string.Boost_is_only_available_in_Cool_and_Heat_mode);
        }
        return tip;
    }

    /**
     * The body runs 100 ms later on the main thread through the view's handler. It reads the cache
     * by the appliance id of Content.mCurrentDevice, not mDevice. Status 1 makes the text visible
     * and sets it to open; any other status, or no entry, sets close without changing visibility.
     * Exceptions such as a null device or null appliance info are caught and printed, and the text
     * stays as it was.
     */
    private void updateGeoLocation() {
        if (tvGeolocation == null) {
            return;
        }
        tvGeolocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(Content.mCurrentDevice.getApplianceInfo().getApplianceId());
                    if (geoLocation != null && geoLocation.getStatus() == 1) {
                        tvGeolocation.setVisibility(View.VISIBLE);
                        tvGeolocation.setText(R.string.open);
                    } else {
                        tvGeolocation.setText(R.string.close);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Only fine location counts as granted here; coarse location alone returns false.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkBackgroundLocationPermission() {
        // ACCESS_BACKGROUND_LOCATION exists from Q on. Below Q this counts as granted. From Q on
        // it must be checked, since the user may allow location only while in use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Explains background location, with the app name filled into both format slots. The positive
     * button requests the permission with code 104, handled in onRequestPermissionsResult, and the
     * negative button just closes. The dialog is not cancelable, so one of the buttons must be
     * used.
     */
    private void showBackgroundLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView contentTv = view.findViewById(R.id.background_info2);
        contentTv.setText(String.format(getString(R.string.location_background_info2), getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(view);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 104);
            dialog.dismiss();
        });

        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Three checks run in order: fine location, background location, then Play services
     * availability. Only when all pass does it open GeolocationActivity with the PAGE_KEY extra
     * and request code 1732, whose result reaches onActivityResult. A failed permission check
     * shows an explanation dialog that can request with code 106 or 104; missing Play services
     * gives a bottom toast.
     */
    private void dealGeolocation() {
        if (checkLocationPermission()) {
            if (checkBackgroundLocationPermission()) {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if (status == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(this, GeolocationActivity.class);
                    intent.putExtra("PAGE_KEY", "PAGE_COME_FROM_ZONE");
                    startActivityForResult(intent, 1732);
                } else {
                    ToastUtil.showBottomByZone(this, getString(R.string.google_map_unavailable_tips));
                }
            } else {
                showBackgroundLocationPermissionDialog();
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_content_location_info, null));
            builder.setNegativeButton(R.string.no, null);
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Up to and including Q, background location is requested together with fine
                // location. Above Q only fine and coarse are asked, and background comes later
                // through the code-104 dialog.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    PermissionUtils.checkAndRequestPermission(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    }, 106);
                } else {  // 仅申请前台权限
                    PermissionUtils.checkAndRequestPermission(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    }, 106);
                }
                dialog.dismiss();
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the geolocation screen gives a toast; other results are silent. The
        // status text is updated separately through GeoLocationEvent.
        if (requestCode == 1732) {
            if (resultCode == RESULT_OK) {
                showToast(R.string.changes_successful);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After code 106, dealGeolocation runs again. If fine location was granted it moves on to
        // the background check; if denied, the explanation dialog shows again. After code 104 a
        // denial opens the app's permission page through PermissionPageUtils instead of asking
        // again. MessageEvent 10014 is posted after every permission result, including other
        // request codes.
        if (requestCode == 106) {
            dealGeolocation();
        } else if (requestCode == 104) {
            if (checkBackgroundLocationPermission()) {
                dealGeolocation();
            } else {
                new PermissionPageUtils(this).jumpToPermissionPage();
            }
        }
        EventBus.getDefault().post(new MessageEvent(10014));
    }

    /**
     * Runs on the main thread for each GeoLocationEvent and ignores a null event. It schedules a
     * fresh cache read after 100 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationStatusData(GeoLocationEvent event) {
        if (event != null) {
            updateGeoLocation();
        }
    }
}
