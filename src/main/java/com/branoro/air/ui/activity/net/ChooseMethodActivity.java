/*
 * Lets the user pick a device category to add, while a Bluetooth LE scan runs through the shared
 * ConfigManger singleton. loadData registers the activity as a CallBack and starts the scan. Above
 * API level 30 it first requests permissions; if Bluetooth is off, it asks the user to enable it.
 * Scan callbacks spin or stop the Bluetooth icon and post ON_SCAN_FINISH to the handler, which
 * builds a ConfigNetDialog on first use and shows it. Tapping a category stores type, sub-type and
 * SSID pattern in Content.mNetBean and opens the next configuration screen. onDestroy stops
 * everything onResume and loadData started.
 */
package com.branoro.air.ui.activity.net;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.activity.net.ble.InputDialog;
import com.branoro.air.ui.activity.net.config.ApConfigHelper;
import com.branoro.air.ui.activity.net.config.ApConfigNet1;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.DialogUtils;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.zone.bind.TCScanToBindActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

/**
 * @description: 添加设备的页面
 */
@Deprecated
public class ChooseMethodActivity extends JBaseActivity implements CallBack {

    /**
     * The only message code the handler reacts to; showNetDialog sends it.
     */
    private static final int ON_SCAN_FINISH = 101;
    /**
     * Null until initNetDialog or setNetDialog assigns it, so every use checks for null;
     * setNetDialog also registers it as a ConfigManger callback.
     */
    private ConfigNetDialog mNetDialog;
    /**
     * Built once by showDialogToOpenLocation and reused by later calls.
     */
    private CustomDialog mCustomDialog;
    private BluetoothAdapter bleAdapter;
    private ImageView mBleIcon;
    /**
     * Created on the first startRotate call and reused after that.
     */
    RotateAnimation rotateAnimation;
    /**
     * Same value as the request code 2 passed with ACTION_REQUEST_ENABLE in this class.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Cleared by the first ON_SCAN_FINISH message; every later message refreshes the dialog before
     * showing it.
     */
    private boolean isFirstShowNetDialog = true; // 是否是第一次跳出弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When location services are off, a dialog offers to open the system location settings;
        // the rest of startup continues either way.
        if (!GPSUtils.isOpen(this)) {
            showDialogToOpenLocation();
        }
        DeviceConfigHelper.init();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_method;
    }

    @Override
    public void loadData() {
        // Scan and configuration events now reach this activity through the CallBack methods;
        // onDestroy removes the registration with removeAllCallbacks.
        ConfigManger.getInstance().getCallBacks().add(this);
        // Android 12 (API 31) added the runtime Bluetooth permissions, so newer systems go through
        // requestBlePermission, which then scans or asks to enable Bluetooth.
        if (Build.VERSION.SDK_INT > 30) {
            requestBlePermission();
        } else {
            // With Bluetooth off, the user is asked to turn it on and the icon stops spinning,
            // since no scan is started on this path.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
                L.i("WJL", "Ble close");
                onBleScanStop();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, false, R.drawable.icon_back);
        initTitle(R.string.add_method);
    }

    public void requestBlePermission() {
        // Requests all five Bluetooth permissions together through PermissionX. When the system
        // will no longer show the prompt, onForwardToSettings only shows a toast and does not open
        // the settings screen.
        PermissionX.init(ChooseMethodActivity.this)
                .permissions(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                )
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                        ToastUtil.show(ChooseMethodActivity.this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));

                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // A partial grant counts as a denial: only a full grant leads to scanning
                        // or to the enable request.
                        if (allGranted) {
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                ConfigManger.getInstance().startScanBleDevices();
                            } else {
                                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableIntent, 2);
                                onBleScanStop();
                            }
                        } else {
                            ToastUtil.show(ChooseMethodActivity.this, getString(R.string.bluetooth_permission_is_not_obtained_please_open_bluetooth_permission_in_settings));
                        }
                    }
                });
    }

    /**
     * True only when all five permissions are granted; enableBle uses it above API 30 to choose
     * between asking to enable Bluetooth and asking for permissions again.
     */
    public boolean checkBlePermission() {
        return (ActivityCompat.checkSelfPermission(ChooseMethodActivity.this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(ChooseMethodActivity.this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(ChooseMethodActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(ChooseMethodActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(ChooseMethodActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void initView() {
        // Every category row and the help icon send their clicks to onClick in this activity.
        findViewById(R.id.split_ac).setOnClickListener(this);
        findViewById(R.id.portable_ac).setOnClickListener(this);
        findViewById(R.id.window_ac).setOnClickListener(this);
        findViewById(R.id.humi).setOnClickListener(this);
        findViewById(R.id.dehu).setOnClickListener(this);
        findViewById(R.id.dm).setOnClickListener(this);
        findViewById(R.id.rl_air2water).setOnClickListener(this);
        findViewById(R.id.rl_waterheater).setOnClickListener(this);
        findViewById(R.id.rl_waterheater_2).setOnClickListener(this);
        findViewById(R.id.zoneController).setOnClickListener(this);
        findViewById(R.id.fresh_air).setOnClickListener(this);
        findViewById(R.id.ivQuestion).setOnClickListener(this);
        // The top bar's right area is shown with a question-mark icon; onClick treats a tap on it
        // as both a help request and a Bluetooth restart.
        View rightLayout = (View) findViewById(R.id.right_part);

        rightLayout.setOnClickListener(this);
        ImageView ivTopBar = (ImageView) findViewById(R.id.layout_top_right_icon);
        rightLayout.setVisibility(View.VISIBLE);
        ivTopBar.setVisibility(View.VISIBLE);
        ivTopBar.setImageResource(R.drawable.q_mark);
        View ptac = findViewById(R.id.ptac);
        ptac.setOnClickListener(this);
        // Each package check is a separate substring test, so a package name matching several
        // strings hides the union of their rows.
        if (getPackageName().contains("com.pohl.schmitt")) {
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(R.id.portable_ac).setVisibility(View.GONE);
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.humi).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater_2).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.branoro.toshiba")) {
            findViewById(R.id.split_ac).setVisibility(View.GONE);
            findViewById(R.id.humi).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.olimpia.ac")) {
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater_2).setVisibility(View.GONE);
            findViewById(R.id.dm).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.danby.ai.acm")) {
            findViewById(R.id.humi).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater_2).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.oxygensmart.ac")) {
            findViewById(R.id.window_ac).setVisibility(View.GONE);
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater_2).setVisibility(View.GONE);
            findViewById(R.id.dm).setVisibility(View.GONE);
        }
        if (getPackageName().contains("com.alliance.ac.second")) {
            findViewById(R.id.dehu).setVisibility(View.GONE);
            findViewById(R.id.rl_air2water).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater).setVisibility(View.GONE);
            findViewById(R.id.rl_waterheater_2).setVisibility(View.GONE);
            findViewById(R.id.dm).setVisibility(View.GONE);
        }
        // ptac is shown after the package checks, which never hide it. The zone controller row
        // depends only on Utils.isNetHomePlus().
        ptac.setVisibility(View.VISIBLE);
        if (Utils.isNetHomePlus()) {
            findViewById(R.id.zoneController).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.zoneController).setVisibility(View.GONE);
        }

        // mBleIcon must be set before startRotate, which does nothing while the field is null.
        mBleIcon = findViewById(R.id.ble_icon);
        startRotate();
    }

    private void startRotate() {
        if (rotateAnimation == null) {
            // One full turn around the view's centre every 600 ms at constant speed, repeating
            // until clearAnimation is called.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(600);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (mBleIcon != null) {
            mBleIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopRotate() {
        // Posting to the UI thread lets stopRotate be called from any thread, because
        // clearAnimation has to run on the UI thread.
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
    protected void onDestroy() {
        // Pending ON_SCAN_FINISH messages are dropped first, so the handler cannot show the dialog
        // over a destroyed activity. Callbacks are removed before configuration and scanning stop,
        // and the dialog is dismissed last.
        handler.removeCallbacksAndMessages(null);
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        if (getNetDialog() != null) {
            getNetDialog().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; for the top-left back view nothing else runs.
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.layout_top_left) {
            return;
        }
        // The help icon matches neither branch below, so it only opens the configuration help
        // dialog.
        if (i == R.id.ivQuestion) {
            DialogUtils.showConfigNetDialog(this);
        }

        // The help page depends on isEnableNewConfigFunc. There is no return here, so the next
        // check also matches right_part, and one tap both opens the Q&A page and runs enableBle.
        if (i == R.id.right_part) {
            GuidesMessageDetailsBean data = new GuidesMessageDetailsBean();
            if (ApConfigHelper.isEnableNewConfigFunc()) {
                data.urlViewDetail = "https://help.example/orac-appmsg-web/static/appView.html?id=88";
            } else {
                data.urlViewDetail = "https://help.example/orac-appmsg-web/static/appView.html?id=79";
            }
            data.mainTitle = "Q&A";
            GuidesMessageDetailsActivity.startAct(this, data);
        }
        if (i == R.id.ble_scan_parent || i == R.id.right_part || i == R.id.layout_top_right_text
                || i == R.id.layout_top_right_icon) {
            enableBle(view);
        } else if (i == R.id.split_ac
                || i == R.id.portable_ac
                || i == R.id.window_ac
                || i == R.id.humi || i == R.id.dehu
                || i == R.id.rl_air2water || i == R.id.rl_waterheater
                || i == R.id.dm
                || i == R.id.ptac
                || i == R.id.zoneController
                || i == R.id.rl_waterheater_2 || i == R.id.fresh_air) {
            // Every category row goes to chooseCategory with its view id.
            chooseCategory(view, i);
        }
    }

    /**
     * 当第二次打开添加设备的页面，上次跳转到了下一个页面，将下一个页面关闭
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. Configuration screens left
        // from an earlier visit are then closed by name, and the dialog is refreshed.
        super.onNewIntent(intent);
        setIntent(intent);
        //当第二次打开添加设备的页面，上次跳转到了下一个页面，将下一个页面关闭
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        refresh();
    }

    @Override
    protected void onResume() {
        // The same screens are closed on every return to this page.
        super.onResume();
        //当第二次打开添加设备的页面，上次跳转到了下一个页面，将下一个页面关闭
        ActivityUtils.getInstance().delActivity("ConfigNet1");
        ActivityUtils.getInstance().delActivity("ConfigNet2");
        ActivityUtils.getInstance().delActivity("ConfigNet3");
        ActivityUtils.getInstance().delActivity("ConfigNet3_1");
        ActivityUtils.getInstance().delActivity("ConfigNet3_2");
        ActivityUtils.getInstance().delActivity("ConfigNet4");
        // The router SSID saved in DataBase is copied to Content and to the ConfigManger config
        // bean, and the current Wi-Fi band is recorded, so the next steps use the network chosen
        // most recently.
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        ConfigManger.getInstance().getConfigBean().setRouterSSID(DataBase.getInstance().getDeviceConfigBean().getRouterSSID());
        refresh();
    }

    /**
     * If Bluetooth is off, the user is asked to enable it, or above API 30 without permissions,
     * the permission request runs first; either way the icon stops. If Bluetooth is on, scanning
     * starts, the dialog is shown and it is reset to its first step.
     */
    private void enableBle(View view) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Build.VERSION.SDK_INT > 30) {
                if (checkBlePermission()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 2);
                    onBleScanStop();
                } else {
                    requestBlePermission();
                }
            } else {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
                onBleScanStop();
            }

        } else {
            if (Build.VERSION.SDK_INT > 30) {
                // Above API 30 the scan starts only from the permission callback, after a full
                // grant.
                requestBlePermission();
            } else {
                ConfigManger.getInstance().startScanBleDevices();
            }
            // showNetDialog only posts a message, so a dialog that did not exist yet is still null
            // right after this call.
            showNetDialog();
            try {
                if (getNetDialog() != null) {
                    getNetDialog().toFirstStep();
                } else {
                    // When the dialog was null, the ON_SCAN_FINISH message runs well within the
                    // 1500 ms delay and creates it. initNetDialog then returns without building a
                    // second one, and toFirstStep resets the dialog the handler showed.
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

    private void chooseCategory(View view, int id) {
        // Scanning stops before leaving for the Wi-Fi steps.
        ConfigManger.getInstance().stopScanBleDevices();
        // Defaults are type "0xAC", SSID pattern "net_ac_XXXX" and sub-type 2; each branch
        // overrides some of them. For example, dehu gives "0xA1", "net_a1_XXXX" and 0, while
        // rl_waterheater_2 gives "0xCD" but keeps sub-type 2.
        String subType = "0xAC";
        String ssid = "net_ac_XXXX";
        int subTypeInt = 2;
        if (id == R.id.humi) {
            subTypeInt = 4;
        } else if (id == R.id.window_ac) {
            subTypeInt = 3;
        } else if (id == R.id.portable_ac) {
            subTypeInt = 2;
        } else if (id == R.id.ptac) {
            subTypeInt = 5;
        } else if (id == R.id.dehu) {
            subType = "0xA1";
            ssid = "net_a1_XXXX";
            subTypeInt = 0;
        } else if (id == R.id.rl_air2water) {
            subType = "0xC3";
            ssid = "net_c3_XXXX";
            subTypeInt = 1;
        } else if (id == R.id.rl_waterheater) {
            subType = "0xCD";
            ssid = "net_cd_XXXX";
            subTypeInt = 1;
        } else if (id == R.id.rl_waterheater_2) {
            subType = "0xCD";
            ssid = "net_cd_XXXX";
        } else if (id == R.id.dm) {
            subType = "0xA1";
            ssid = "net_a1_XXXX";
            subTypeInt = 1;
        } else if (id == R.id.fresh_air) {
            subType = "0x4F";
            ssid = "net_4f_XXXX";
            subTypeInt = 1;
        } else if (id == R.id.zoneController) {
            // The zone controller skips the AP flow entirely: it opens the scan-to-bind screen
            // with SCALE_TYPE 2 and returns before mNetBean is touched.
            Intent intent = new Intent(this, TCScanToBindActivity.class);
            intent.putExtra("SCALE_TYPE", 2);
            navigate(intent);
            return;
        } else {
            // split_ac and any other entry
            subTypeInt = 1;
        }

        // The choice is stored in the shared static Content.mNetBean before the next screen
        // starts.
        Content.mNetBean.setDeviceSubType(subTypeInt);
        Content.mNetBean.setDeviceType(subType);
        Content.mNetBean.setDeviceSSID(ssid);
        // isEnableNewConfigFunc chooses between the two configuration flows, the same switch that
        // selects the help page in onClick.
        if (ApConfigHelper.isEnableNewConfigFunc()) {
            navigate(new Intent(this, ApConfigNet1.class));
        } else {
            navigate(new Intent(this, ConfigNet1.class));
        }

    }

    private void initNetDialog() {
        // Does nothing if a dialog exists. The new dialog cannot be closed with back or an outside
        // tap, and setNetDialog registers it for ConfigManger events.
        if (getNetDialog() == null) {
            setNetDialog(new ConfigNetDialog.Builder(this).create());
            getNetDialog().setCancelable(false);
            getNetDialog().setCanceledOnTouchOutside(false);
            getNetDialog().setActivity(this);
        }
    }

    public void showNetDialog() {
        // Showing goes through the handler, which is created with the activity and so runs on the
        // UI thread, even when a scan callback calls this method.
        handler.sendEmptyMessage(ON_SCAN_FINISH);
    }

    /**
     * Dismisses only a dialog that exists and is showing; the dialog object is kept for reuse.
     */
    public void dismissDialog() {
        if (getNetDialog() != null && getNetDialog().isShowing()) {
            getNetDialog().dismiss();
        }
    }


    public ConfigNetDialog getNetDialog() {
        return mNetDialog;
    }

    public void setNetDialog(ConfigNetDialog mNetDialog) {
        this.mNetDialog = mNetDialog;
        // Registering here means every dialog assigned through this setter also receives scan and
        // configuration events.
        ConfigManger.getInstance().getCallBacks().add(getNetDialog());
    }

    /**
     * On ON_SCAN_FINISH, the dialog is refreshed on every message except the first; nothing is
     * shown while the activity is finishing, and a dialog already on screen is not shown again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_SCAN_FINISH:
                    if (!isFirstShowNetDialog) {
                        refresh();
                    }
                    isFirstShowNetDialog = false;
                    if (!isFinishing()) {
                        if (getNetDialog() == null) {
                            initNetDialog();
                        }
                        if (!getNetDialog().isShowing()) {
                            getNetDialog().show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set from the "manualOperation" extra of each configuration error, and kept from the previous
     * error when extras are null; this class only logs it.
     */
    boolean mOperation = false;

    @Override
    public void onScanDone() {

    }

    @Override
    public void onStepChanged(int curStep, int totalStep, Bundle bundle) {

    }

    @Override
    public void onBleScanDone() {
        //ble networking 蓝牙配网
        if (getNetDialog() == null || !getNetDialog().isNotNowClicked()) {
            showNetDialog();
        }
        // When the dialog was null above, showNetDialog has only posted a message, so this event
        // is not forwarded to the new dialog.
        if (getNetDialog() != null) {
            getNetDialog().onBleScanDone();
        }
    }

    @Override
    public void onBleScanStart() {
        // The icon spins while a scan runs and stops when it ends.
        startRotate();
    }

    @Override
    public void onBleScanStop() {
        stopRotate();
    }

    @Override
    public void onWifiScanDone() {

    }

    @Override
    public void onConfigDone() {

    }

    @Override
    public void onConfigError(MSmartErrorMessage error) {
        String errorMsg = error.getErrorMessage();
        int errCode = error.getErrorCode();
        // Extras are optional; without them mOperation keeps its earlier value.
        if (error.getExtras() != null) {
            mOperation = error.getExtras().getBoolean("manualOperation");
        }
        L.i("JUNE", "mOperation: " + mOperation);
        L.i("JUNE", "errCode: " + errCode + " Msg: " + errorMsg);
        // Any other error code is only logged.
        if (errCode == 12802 || errCode == 14850 || errCode == 13059) { // 需要输入密码的错误码
            showInputDialog();
        }

    }

    public void showInputDialog() {
        // OK stores the typed text as the Wi-Fi password in the ConfigManger config bean and has
        // the dialog reload it; Cancel discards the input. A new input dialog is built on each
        // call.
        InputDialog.Builder builder = new InputDialog.Builder(ChooseMethodActivity.this);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            ConfigManger.getInstance().getConfigBean().setWifiPd(builder.getMessage());
            if (getNetDialog() != null) {
                getNetDialog().refreshPassword();
            }
            dialog.cancel();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        InputDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onConfigFail() {

    }

    @Override
    public void refresh() {
        // Refreshing the page also refreshes the configuration dialog, if one exists.
        super.refresh();
        if (getNetDialog() != null) {
            getNetDialog().refresh();
        }
    }

    public void showDialogToOpenLocation() {
        // Built once with no cancel-by-back, so only its buttons close it; the positive button
        // opens the location settings through GPSUtils.
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(ChooseMethodActivity.this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        // A second call while the dialog is on screen does nothing.
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
