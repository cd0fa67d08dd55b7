/*
 * Shows the list of appliance categories a user can pair and starts a Bluetooth LE scan for nearby
 * unconfigured devices while the list is visible. initView builds the category groups and hands
 * them to an expandable list, and tapping a child routes through chooseCategory into the Wi-Fi
 * config flow or a scan-to-bind screen. onStart calls scanBle, which registers this activity as a
 * ConfigManger callback. Scan and config events then arrive through the CallBack methods and are
 * reposted to the main-thread handler, which lazily builds and shows the ConfigNetDialog. The
 * dialog, its 1.5 s delayed first-step call and the spinner animation all depend on that handler,
 * which onDestroy clears before stopping the scan.
 */
package com.branoro.air.ui.activity.net;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.activity.net.ble.InputDialog;
import com.branoro.air.ui.activity.net.config.ApConfigHelper;
import com.branoro.air.ui.activity.net.config.ApConfigNet1;
import com.branoro.air.ui.adapter.ChooseMethodExpandableAdapter;
import com.branoro.air.ui.beans.ChooseMethodChildBean;
import com.branoro.air.ui.beans.ChooseMethodGroupBean;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.DisplayUtils;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.zone.ZoneHelper;
import com.branoro.air.ui.zone.bind.TCScanToBindActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallBack so ConfigManger can report BLE scan progress and config errors here. The
 * activity is added to ConfigManger's callback list in scanBle and removed in onDestroy.
 */
public class ChooseMethodActivityV2 extends JBaseActivity implements CallBack {

    private ChooseMethodExpandableAdapter chooseMethodExpandableAdapter;

    /**
     * Created lazily on first use, and at most once per activity, by initNetDialog. Every method
     * that touches it checks for null first because scan and click events can arrive before it
     * exists.
     */
    private ConfigNetDialog mNetDialog;
    //是否为第一次显示配网对话框
    private boolean isFirstShowNetDialog = true;
    /**
     * Message.what value handled by the handler below; each message shows, and after the first one
     * refreshes, the config dialog.
     */
    private static final int ON_SCAN_FINISH = 101;
    private ExpandableListView elv_method_list;
    /**
     * Filled once by initView in display order. The adapter reads this same list, so later changes
     * need notifyDataSetChanged.
     */
    private List<ChooseMethodGroupBean> chooseMethodGroupBeanList = new ArrayList<>();

    /**
     * Incremented only when a group is actually added, so group ids stay consecutive from 0. With
     * both zone flags off and no package filtering, the ids are air conditioner 0, dehumidifier 1,
     * water heater 2.
     */
    private int groupId = 0;
    private int childId = 0;
    private BluetoothAdapter bleAdapter;
    /**
     * Request code for the system prompt that asks the user to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Set inside the permission result callback, so on API 31+ scanBle asks for permissions only
     * once per activity instance. enableBle still calls requestBlePermission again whenever it
     * needs to.
     */
    private boolean mHasAskBlePermissionOnce = false;
    /**
     * Built on the first call to showDialogToOpenLocation and reused, so repeated calls never
     * stack several location prompts.
     */
    private CustomDialog mCustomDialog;
    private ImageView mBleIcon;
    /**
     * Built once by startRotate and reused on later scan starts.
     */
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prompts to turn on location services before anything else runs when GPSUtils reports
        // them off. The rest of onCreate still runs either way.
        if (!GPSUtils.isOpen(this)) {
            showDialogToOpenLocation();
        }
        DeviceConfigHelper.init();
        // The MSInterfaceHelper setup and access token are done only when its feature switch is
        // on.
        if (MSInterfaceHelper.enableFunc()) {
            MSInterfaceHelper.init();
            MSInterfaceHelper.setAccessToken();
        }

    }

    @Override
    public int setLayout() {
        return R.layout.activity_method_v2;
    }

    /**
     * Starts a BLE scan, or asks for what is needed first, depending on the Android version.
     * Results come back later through onBleScanStart, onBleScanStop and onBleScanDone.
     */
    private void scanBle() {
        // Returns early when BLE configuration is not needed, which matches the scan section that
        // initView hides.
        if (!DisplayUtils.isNeedBleConfiguration()) return;
        // Adds this activity to the callback list on every onStart, before any permission or
        // adapter check.
        ConfigManger.getInstance().getCallBacks().add(this);
        // 检查是否为安卓12及以上版本
        if (Build.VERSION.SDK_INT > 30) {
            // 检查蓝牙权限是否被授予
            if (!mHasAskBlePermissionOnce) {
                // SDK_INT > 30 means API 31 (Android 12) or later, where scanning needs runtime
                // Bluetooth permissions. In that case the scan itself starts from the permission
                // callback, not from here.
                requestBlePermission();
            }
        } else { // 安卓11及以下版本
            // 检查蓝牙是否启用
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // 启动蓝牙启用请求
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // On older versions a disabled adapter gets the system enable prompt.
                // onBleScanStop then halts the spinner because no scan was started.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                L.i("WJL", "Ble close");
                onBleScanStop();
            } else { // 蓝牙已启用
                // 开始扫描蓝牙设备
                ConfigManger.getInstance().startScanBleDevices();
            }
        }
    }


    @Override
    public void initBar() {
        initTopLeft(true, false, R.drawable.icon_back);
        initTitle(R.string.select_appliance_type);
    }

    /**
     * Asks for five Bluetooth permissions through PermissionX. If all are granted and the adapter
     * is on, the scan starts; if the adapter is off, the enable prompt opens. On any denial only a
     * toast is shown and no scan starts.
     */
    public void requestBlePermission() {
        PermissionX.init(this)
                .permissions(Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT)
                .onForwardToSettings((scope, deniedList) -> ToastUtil.show(this,
                        getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings)
                ))
                .request((allGranted, grantedList, deniedList) -> {
                    // Recorded before checking the outcome, so a denial also counts as asked and
                    // scanBle won't ask again.
                    mHasAskBlePermissionOnce = true;
                    if (allGranted) {
                        // 检查蓝牙是否启用
                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            // 开始扫描蓝牙设备
                            ConfigManger.getInstance().startScanBleDevices();
                        } else { // 蓝牙未启用
                            // Guards the launch of the enable prompt; a failure is only logged and
                            // the spinner keeps running because onBleScanStop is skipped.
                            try {
                                // 启动蓝牙启用请求
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                onBleScanStop();
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.d("requestBlePermission", e.getMessage());
                            }
                        }
                    } else {
                        ToastUtil.show(this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                    }
                });
    }

    /**
     * True only when all five permissions requested by requestBlePermission are granted; a single
     * missing one returns false.
     */
    public boolean checkBlePermission() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void initView() {
        // Hides the scan section for builds without BLE configuration, so the enableBle click path
        // can't be reached.
        if (!DisplayUtils.isNeedBleConfiguration()) {
            findViewById(R.id.ble_scan_parent).setVisibility(View.GONE);
        }
        // Builds each group's child list, filters it by package name and adds the group only when
        // children remain. Each child carries a view id that chooseCategory later maps to a device
        // type.
        List<ChooseMethodChildBean> acChildren = new ArrayList<>();
        ChooseMethodChildBean childSplitTypeAc,
                childPortableAc,
                childWindowAc,
                childCastleDuctCeilingFloor,
                childCabinetUnits,
                childCentralSystem,
                childPtacPthp,
                childRemoteController;

        // Only the drawable set differs between the two branches; titles and view ids are the
        // same.
        if (Utils.isCarrier()) {
            childSplitTypeAc = new ChooseMethodChildBean(getString(R.string.air_device_split_type_ac), R.id.cm_split_type_ac, R.drawable.carrier_ic_cm_split_type_ac);

            childPortableAc = new ChooseMethodChildBean(getString(R.string.air_device_portable_ac), R.id.cm_portable_ac, R.drawable.carrier_ic_cm_portable_ac);
            childWindowAc = new ChooseMethodChildBean(getString(R.string.air_device_window_ac), R.id.cm_window_ac, R.drawable.carrier_ic_cm_window_ac);
            childCastleDuctCeilingFloor = new ChooseMethodChildBean(getString(R.string.air_device_humidifier), R.id.cm_cassette_duct_ceiling_floor, R.drawable.carrier_ic_cm_cassette_duct_ceiling_floor);
            childCabinetUnits = new ChooseMethodChildBean(getString(R.string.air_device_cabinet), R.id.cm_cabinet_units, R.drawable.carrier_ic_cm_cabinet_units);
            childRemoteController = new ChooseMethodChildBean(getString(R.string.Wired_Controller), R.id.cm_wired_controller, R.drawable.carrier_ic_cm_wired_controller);
            childPtacPthp = new ChooseMethodChildBean(getString(R.string.air_device_ptac), R.id.cm_ptac_pthp, R.drawable.carrier_ic_cm_ptac_pthp);
        } else {
            childSplitTypeAc = new ChooseMethodChildBean(getString(R.string.air_device_split_type_ac), R.id.cm_split_type_ac, R.drawable.ic_cm_split_type_ac);
            childPortableAc = new ChooseMethodChildBean(getString(R.string.air_device_portable_ac), R.id.cm_portable_ac, R.drawable.ic_cm_portable_ac);
            childWindowAc = new ChooseMethodChildBean(getString(R.string.air_device_window_ac), R.id.cm_window_ac, R.drawable.ic_cm_window_ac);
            childCastleDuctCeilingFloor = new ChooseMethodChildBean(getString(R.string.air_device_humidifier), R.id.cm_cassette_duct_ceiling_floor, R.drawable.ic_cm_cassette_duct_ceiling_floor);
            childPtacPthp = new ChooseMethodChildBean(getString(R.string.air_device_ptac), R.id.cm_ptac_pthp, R.drawable.ic_cm_ptac_pthp);
            childCabinetUnits = new ChooseMethodChildBean(getString(R.string.air_device_cabinet), R.id.cm_cabinet_units, R.drawable.ic_cm_cabinet_units);
            //新增网关
            childCentralSystem = new ChooseMethodChildBean(getString(R.string.air_device_central_syytem_ac), R.id.cm_central_system, R.drawable.ic_cm_central_system);
            childRemoteController = new ChooseMethodChildBean(getString(R.string.Wired_Controller), R.id.cm_wired_controller, R.drawable.ic_cm_wired_controller);
        }

        // Insertion order is display order: split, portable, window, cassette/duct, wired
        // controller, PTAC, cabinet.
        acChildren.add(childSplitTypeAc);
        acChildren.add(childPortableAc);
        acChildren.add(childWindowAc);
        acChildren.add(childCastleDuctCeilingFloor);

        acChildren.add(childRemoteController);
        acChildren.add(childPtacPthp);
        acChildren.add(childCabinetUnits);
        // Matching uses contains, so a package name that merely includes the substring is filtered
        // too. Here the first filter removes six of the seven children and leaves only PTAC.
        if (getPackageName().contains("com.pohl.schmitt")) {
            acChildren.remove(childSplitTypeAc);
            acChildren.remove(childPortableAc);
            acChildren.remove(childWindowAc);
            acChildren.remove(childCastleDuctCeilingFloor);
            acChildren.remove(childCabinetUnits);
            acChildren.remove(childRemoteController);
        }

        if (getPackageName().contains("com.danby.ai.acm")) {
            acChildren.remove(childCastleDuctCeilingFloor);
            acChildren.remove(childCabinetUnits);
            acChildren.remove(childRemoteController);
        }
        if (getPackageName().contains("com.olimpia.ac")) {
            acChildren.remove(childWindowAc);
            acChildren.remove(childCabinetUnits);
            acChildren.remove(childRemoteController);
        }
        if (getPackageName().contains("com.oxygensmart.ac")) {
            acChildren.remove(childWindowAc);
            acChildren.remove(childCabinetUnits);
            acChildren.remove(childRemoteController);
        }
        // This filter leaves split-type and PTAC in the air-conditioner group.
        if (getPackageName().contains("com.air.iot.smartm")) {
            acChildren.remove(childPortableAc);
            acChildren.remove(childWindowAc);
            acChildren.remove(childCastleDuctCeilingFloor);
            acChildren.remove(childCabinetUnits);
            acChildren.remove(childRemoteController);
        }
        // An emptied list adds no group and uses no group id.
        if (acChildren.size() > 0) {
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.air_conditioner), groupId++, acChildren));
        }

        List<ChooseMethodChildBean> dehumidifierChildren = new ArrayList<>();

        ChooseMethodChildBean childDehumidifier, childDehumCube;
        if (Utils.isCarrier()) {
            childDehumidifier = new ChooseMethodChildBean(getString(R.string.Dehumidifier), R.id.cm_dehumidifier, R.drawable.carrier_ic_cm_dehumidifier);
            childDehumCube = new ChooseMethodChildBean(getString(R.string.air_device_dehum_dm), R.id.cm_cube, R.drawable.carrier_ic_cm_cube);
        } else {
            childDehumidifier = new ChooseMethodChildBean(getString(R.string.Dehumidifier), R.id.cm_dehumidifier, R.drawable.ic_cm_dehumidifier);
            childDehumCube = new ChooseMethodChildBean(getString(R.string.air_device_dehum_dm), R.id.cm_cube, R.drawable.ic_cm_cube);
        }
        dehumidifierChildren.add(childDehumidifier);
        dehumidifierChildren.add(childDehumCube
        );
        if (dehumidifierChildren.size() > 0) {
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.Dehumidifier), groupId++, dehumidifierChildren));
        }

        //zone
        if (ZoneHelper.isEnableZoneFunc()) {
            List<ChooseMethodChildBean> zoneChildren = new ArrayList<>();
            ChooseMethodChildBean childZoneController = new ChooseMethodChildBean(getString(R.string.zone_controller), R.id.cm_zone_controller, R.drawable.ic_cm_zone_controller);
            zoneChildren.add(childZoneController);
            if (zoneChildren.size() > 0) {
                chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.zone_controller), groupId++, zoneChildren));
            }
        }
        // The thermostat group depends on its own switch, apart from the zone controller group.
        // Both lead to TCScanToBindActivity, not to Wi-Fi config.
        if (ZoneHelper.isEnableZoneNATCFunc()) {
            List<ChooseMethodChildBean> thermostatChildren = new ArrayList<>();
            ChooseMethodChildBean childThermostat = new ChooseMethodChildBean(getString(R.string.Thermostat), R.id.cm_thermostat, R.drawable.ic_cm_thermostat);
            thermostatChildren.add(childThermostat);
            if (thermostatChildren.size() > 0) {
                chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.Thermostat), groupId++, thermostatChildren));
            }
        }

        List<ChooseMethodChildBean> waterHeaterChildren = new ArrayList<>();
        ChooseMethodChildBean childWaterHeater, childWaterHeater02, childWaterHeaterAW;
        if (Utils.isCarrier()) {
            childWaterHeater02 = new ChooseMethodChildBean(getString(R.string.wh_label_water_heater_2), R.id.cm_waterheater_02, R.drawable.carrier_ic_cm_water_heater_02);
            childWaterHeater = new ChooseMethodChildBean(getString(R.string.wh_label_water_heater), R.id.cm_air_source_water_heater, R.drawable.carrier_ic_cm_air_source_water_heater);
            childWaterHeaterAW = new ChooseMethodChildBean(getString(R.string.air_to_water), R.id.cm_air_to_water, R.drawable.carrier_ic_cm_air_to_water);
        } else {
            childWaterHeater02 = new ChooseMethodChildBean(getString(R.string.wh_label_water_heater_2), R.id.cm_waterheater_02, R.drawable.air_add_device_waterheater_2);
            childWaterHeater = new ChooseMethodChildBean(getString(R.string.wh_label_water_heater), R.id.cm_air_source_water_heater, R.drawable.ic_cm_air_source_water_heater);
            childWaterHeaterAW = new ChooseMethodChildBean(getString(R.string.air_to_water), R.id.cm_air_to_water, R.drawable.ic_cm_air_to_water);
        }

        waterHeaterChildren.add(childWaterHeater02);
        waterHeaterChildren.add(childWaterHeater);
        waterHeaterChildren.add(childWaterHeaterAW);

        // Removing all three children empties the list, so the size check below leaves out the
        // whole water heater group for that package.
        if (getPackageName().contains("com.air.iot.smartm")) {
            waterHeaterChildren.remove(childWaterHeater);
            waterHeaterChildren.remove(childWaterHeater02);
            waterHeaterChildren.remove(childWaterHeaterAW);
        }

        if (waterHeaterChildren.size() > 0) {
            chooseMethodGroupBeanList.add(new ChooseMethodGroupBean(getString(R.string.water_heater), groupId++, waterHeaterChildren));
        }

        // Both the question icon and the right title area are routed to onClick, which opens
        // different help screens for each.
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        View questionPart = findViewById(R.id.right_part);
        questionPart.setOnClickListener(this);
        ImageView ivQuestion = findViewById(R.id.layout_top_right_icon);
        questionPart.setVisibility(View.VISIBLE);
        ivQuestion.setVisibility(View.VISIBLE);
        ivQuestion.setImageResource(R.drawable.q_mark);
        mBleIcon = findViewById(R.id.ble_icon);
        // The spinner starts before any scan is running and keeps turning until onBleScanStop
        // clears it.
        startRotate();
        elv_method_list = findViewById(R.id.elv_method_list);
        // The adapter calls chooseCategory with the view id of the tapped child.
        chooseMethodExpandableAdapter = new ChooseMethodExpandableAdapter(mContext, chooseMethodGroupBeanList, this::chooseCategory);
        elv_method_list.setAdapter(chooseMethodExpandableAdapter);
        elv_method_list.setGroupIndicator(null);
        elv_method_list.setDivider(null);
        elv_method_list.setChildDivider(null);
        elv_method_list.setDividerHeight(0);
        // All groups are still collapsed at this point, so getCount equals the number of groups
        // and every group gets expanded.
        int groupCount = elv_method_list.getCount();
        for (int i = 0; i < groupCount; i++) {
            elv_method_list.expandGroup(i);
        }
        chooseMethodExpandableAdapter.notifyDataSetChanged();

    }

    /**
     * Spins the BLE icon around its own center, one full turn every 600 ms at constant speed,
     * repeating until cleared.
     */
    private void startRotate() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // 绕自身中心旋转
            rotateAnimation.setDuration(600);
            // 动画时间
            rotateAnimation.setInterpolator(new LinearInterpolator());
            // 匀速旋转
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            // 一直旋转
        }
        // mBleIcon is null only before initView has run.
        if (mBleIcon != null) {
            mBleIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; any exception while clearing is
     * only printed.
     */
    private void stopRotate() {
        runOnUiThread(() -> {
            try {
                if (mBleIcon != null) {
                    mBleIcon.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Removes pending handler work first, including the delayed runnable from enableBle, so
     * nothing runs after destroy. It then unregisters every callback and stops config and scanning
     * in ConfigManger.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The top-left click is left entirely to super.onClick.
        if (id == R.id.layout_top_left) {
            return;
        }
        if (id == R.id.ivQuestion) {
            DialogUtils.showConfigNetDialog(this);
        }
        if (id == R.id.right_part) {
            GuidesMessageDetailsBean temp = new GuidesMessageDetailsBean();
            // Opens one of two guide pages, chosen by whether the new AP config flow is enabled,
            // with the title Q&A.
            if (ApConfigHelper.isEnableNewConfigFunc()) {
                temp.urlViewDetail = "https://guides.example/static/appView.html?id=88";
            } else {
                temp.urlViewDetail = "https://guides.example/static/appView.html?id=79";
            }
            temp.mainTitle = "Q&A";
            GuidesMessageDetailsActivity.startAct(this, temp);
        }
        // Tapping the scan section tries to turn on Bluetooth or rescans, and then shows the
        // config dialog.
        if (id == R.id.ble_scan_parent) {
            enableBle(v);
        }
    }

    /**
     * Runs when this activity is brought back with a new intent. It closes the config step screens
     * by name so the user lands back on the category list, then refreshes the dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that first
        // launched the activity.
        setIntent(intent);
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        refresh();
    }

    @Override
    protected void onStart() {
        // Scanning restarts each time the activity becomes visible.
        scanBle();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same screen cleanup as onNewIntent, since returning to this screen ends any config flow
        // in progress.
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");

        // Copies the saved router SSID into Content and into ConfigManger's config bean, and
        // records whether the current Wi-Fi is 5 GHz. The next config flow reads these values.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        refresh();
    }

    /**
     * Handles a tap on the scan section. If Bluetooth is off, the enable prompt opens (on API 31+
     * only after permissions are granted). If it is on, scanning starts and the config dialog is
     * shown at its first step.
     */
    private void enableBle(View view) {
        // 检查蓝牙是否启用
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 检查是否为安卓12及以上版本
            if (Build.VERSION.SDK_INT > 30) {
                // 检查蓝牙权限
                if (checkBlePermission()) {
                    // 启动蓝牙启用请求
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    // The spinner stops because nothing is scanning until Bluetooth is turned on.
                    onBleScanStop();
                } else {
                    requestBlePermission();
                }
            } else { // 安卓11及以下版本
                // 启动蓝牙启用请求
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                onBleScanStop();
            }
        } else { // 蓝牙已启用
            // On API 31+ the scan starts from requestBlePermission's callback, which also asks
            // again for any missing permissions.
            if (Build.VERSION.SDK_INT > 30) { // 安卓12及以上版本
                requestBlePermission();
            } else { // 安卓11及以下版本
                // 开始扫描蓝牙设备
                ConfigManger.getInstance().startScanBleDevices();
            }
            // 显示配置网络对话框
            showNetDialog();
            try {
                // 如果配置网络对话框已创建，跳转到第一步
                if (getNetDialog() != null) {
                    getNetDialog().toFirstStep();
                } else { // 否则延迟1.5秒后初始化配置网络对话框并跳转到第一步
                    // On the first tap the dialog is still null here, because showNetDialog only
                    // queued a message. After 1500 ms the handler has usually built the dialog
                    // already, so initNetDialog does nothing and toFirstStep acts on that dialog.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initNetDialog();
                            getNetDialog().toFirstStep();
                        }
                    }, 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps the tapped child's view id to a device type code, SSID pattern and subtype, saves them
     * in Content.mNetBean and opens the Wi-Fi config flow. Any id not listed keeps the defaults
     * 0xAC, net_ac_XXXX and subtype 1.
     */
    private void chooseCategory(int viewId) {
        int deviceSubType = 1;
        String realDeviceType = "0xAC";
        String realSSID = "net_ac_XXXX";

        // The scan stops before any route is taken, including the scan-to-bind ones.
        ConfigManger.getInstance().stopScanBleDevices();
        if (viewId == R.id.cm_split_type_ac) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 1;
        } else if (viewId == R.id.cm_portable_ac) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 2;
        } else if (viewId == R.id.cm_window_ac) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 3;
        } else if (viewId == R.id.cm_cassette_duct_ceiling_floor) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 4;
        } else if (viewId == R.id.cm_ptac_pthp) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 5;
        } else if (viewId == R.id.cm_cabinet_units) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 6;
        } else if (viewId == R.id.cm_central_system) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 7;
        } else if (viewId == R.id.cm_wired_controller) {
            realDeviceType = "0xAC";
            realSSID = "net_ac_XXXX";
            deviceSubType = 8;
        } else if (viewId == R.id.cm_dehumidifier) {
            realDeviceType = "0xA1";
            realSSID = "net_a1_XXXX";
            deviceSubType = 0;
        } else if (viewId == R.id.cm_cube) {
            // The cube sets no subtype, so it keeps the default 1, while the plain dehumidifier
            // sets 0.
            realDeviceType = "0xA1";
            realSSID = "net_a1_XXXX";
        } else if (viewId == R.id.cm_waterheater_02) {
            realDeviceType = "0xCD";
            realSSID = "net_cd_XXXX";
            deviceSubType = 2;
        } else if (viewId == R.id.cm_zone_controller) {
            // The zone and thermostat routes pass SCALE_TYPE 2 or 3 and return without touching
            // mNetBean.
            Intent intent = new Intent(this, TCScanToBindActivity.class);
            intent.putExtra("SCALE_TYPE", 2);
            navigate(intent);
            return;
        } else if (viewId == R.id.cm_thermostat) {
            Intent intent = new Intent(this, TCScanToBindActivity.class);
            intent.putExtra("SCALE_TYPE", 3);
            navigate(intent);
            return;
        } else if (viewId == R.id.cm_air_source_water_heater) {
            realDeviceType = "0xCD";
            realSSID = "net_cd_XXXX";
            deviceSubType = 1;
        } else if (viewId == R.id.cm_air_to_water) {
            realDeviceType = "0xC3";
            realSSID = "net_c3_XXXX";
            deviceSubType = 1;
        }

        // Written before navigating, so the next config screen reads the selected type.
        Content.mNetBean.setDeviceSubType(deviceSubType);
        Content.mNetBean.setDeviceType(realDeviceType);
        Content.mNetBean.setDeviceSSID(realSSID);

        // The new AP flow starts at ApConfigNet1 and the older one at ConfigNet1; both get the
        // same mNetBean values.
        Intent intent = ApConfigHelper.isEnableNewConfigFunc() ? new Intent(this, ApConfigNet1.class) : new Intent(this, ConfigNet1.class);
        navigate(intent);

    }

    /**
     * Builds the dialog only if none exists. It cannot be dismissed by back or by touching
     * outside, and setNetDialog also registers it as a ConfigManger callback.
     */
    private void initNetDialog() {
        if (getNetDialog() == null) {
            setNetDialog(new ConfigNetDialog.Builder(this).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }


    /**
     * Goes through the handler so the dialog is always built and shown on the main thread, in
     * order with other messages.
     */
    public void showNetDialog() {
        handler.sendEmptyMessage(ON_SCAN_FINISH);
    }

    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing()) {
            getNetDialog().dismiss();
        }
    }


    /**
     * Bound to the main looper, so posts from the CallBack methods and the delayed first-step
     * runnable all run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理扫描完成的消息
            if (msg.what == ON_SCAN_FINISH) {
                // 非首次扫描完成时刷新界面
                if (!isFirstShowNetDialog) {
                    // The first message skips the refresh, since no dialog exists yet. Later
                    // messages refresh the activity and the existing dialog before showing it.
                    refresh();
                }
                // 标记首次扫描完成
                isFirstShowNetDialog = false;

                // 如果页面已经结束，则直接返回
                if (isFinishing()) {
                    // The first-message flag is cleared even when the activity is finishing; the
                    // return only skips building and showing the dialog.
                    return;
                }
                // 如果还未初始化配置网络对话框，则进行初始化
                if (getNetDialog() == null) {
                    initNetDialog();
                }
                // 如果配置网络对话框未显示，则显示它
                if (!getNetDialog().isShowing()) {
                    // Showing only when hidden stops repeated scan-done messages from calling show
                    // on a dialog that is already open.
                    getNetDialog().show();
                }
            }
        }
    };


    /**
     * Reposted to the main thread. The dialog is shown unless it exists and its not-now button was
     * clicked, so that choice stops later scans from reopening it.
     */
    @Override
    public void onBleScanDone() {
        handler.post(() -> {
            // 如果配置网络对话框为空或者未点击“稍后配置”按钮，则显示配置网络对话框
            if (getNetDialog() == null || !getNetDialog().isNotNowClicked()) {
                showNetDialog();
            }
        });
    }

    @Override
    public void onBleScanStart() {
        // Scan start and stop callbacks only drive the spinner.
        handler.post(() -> startRotate());
    }

    @Override
    public void onBleScanStop() {
        handler.post(() -> stopRotate());
    }

    /**
     * Reads the manualOperation extra when present and logs it with the error. For three specific
     * error codes it opens the password dialog; any other code is only logged.
     */
    @Override
    public void onConfigError(MSmartErrorMessage errorMessage) {
        // 获取错误信息
        String errMsg = errorMessage.getErrorMessage();
        // 获取错误码
        int errCode = errorMessage.getErrorCode();
        if (errorMessage.getExtras() != null) {
            // 获取是否手动操作的标志
            mOperation = errorMessage.getExtras().getBoolean("manualOperation");
        }
        // 输出日志信息
        L.i("JUNE", "mOperation: " + mOperation);
        L.i("JUNE", "errCode: " + errCode + " Msg: " + errMsg);
        // 根据不同的错误码进行相应的处理
        if (errCode == 12802 || errCode == 14850 || errCode == 13059) {
            // 显示输入对话框，让用户重新输入WiFi密码
            showInputDialog();
        }
    }

    /**
     * Keeps the last manualOperation value; an error with no extras leaves the previous value in
     * place.
     */
    boolean mOperation = false;

    @Override
    public void onConfigDone() {

    }

    @Override
    public void onConfigFail() {

    }

    @Override
    public void onStepChanged(int oldState, int newState, Bundle bundle) {

    }

    @Override
    public void onScanDone() {

    }

    @Override
    public void onWifiScanDone() {

    }


    /**
     * Builds a new dialog on every call. OK saves the entered text as the Wi-Fi password in
     * ConfigManger's config bean and asks the config dialog to reload it; Cancel only dismisses.
     */
    public void showInputDialog() {
        InputDialog.Builder normalDialog = new InputDialog.Builder(this);
        normalDialog.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    ConfigManger.getInstance().getConfigBean().setWifiPd(normalDialog.getMessage());
                    if (getNetDialog() != null) {
                        getNetDialog().refreshPassword();
                    }
                    dialog.cancel();
                });
        normalDialog.setNegativeButton(R.string.Cancel,
                (dialog, which) -> dialog.dismiss());
        normalDialog.create().show();
    }


    /**
     * Passes the refresh on to the config dialog once it exists.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (getNetDialog() != null) {
            getNetDialog().refresh();
        }
    }

    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    /**
     * Every call adds the dialog to ConfigManger's callback list. initNetDialog calls this only
     * while the field is null, which keeps it to one registration per dialog.
     */
    public void setNetDialog(ConfigNetDialog mNetDialog) {
        this.mNetDialog = mNetDialog;
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

    /**
     * Builds the location prompt once and cannot be canceled by back; only a button closes it. The
     * positive button opens the location settings page, and the negative button has no listener.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder normalDialog = new CustomDialog.Builder(this);
            normalDialog.setTitle(R.string.gps_request_title);
            normalDialog.setMessage(R.string.gps_request_content);
            normalDialog.setNegativeButton(
                    R.string.permission_request_btn_cancel, null
            );
            normalDialog.setPositiveButton(R.string.go_to_gps_settings,
                    (dialog, which) -> {
                        GPSUtils.jumpToOpenPage(this);
                        dialog.dismiss();
                    });
            mCustomDialog = normalDialog.create();
            mCustomDialog.setCancelable(false);

        }
        // Skips show when the prompt is already on screen.
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
