/*
 * Finds nearby unconfigured appliances over Bluetooth LE and then puts one of them on the user's
 * Wi-Fi network, through a single shared instance. A scan fills a filtered device list and
 * notifies the registered callbacks. The caller then selects a device with setBleInfo, fills the
 * router fields of the ConfigBean and calls startConfig. startConfig stops scanning, builds the
 * network and region parameters, and runs one of four SDK calls. Progress, errors and the final
 * result all pass through onStepChangedAction, onErrorAction and onCompleteAction to the callback
 * list. The instance holds all shared state (bean, selected device, scan list, callbacks and
 * timeout handler), so each new run overwrites the previous one.
 */
package com.branoro.air.ui.activity.net.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.net.MSInterfaceHelper;
import com.branoro.air.ui.beans.Wifi;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.timezonelist.DeviceTimeZoneHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.msmart.MSBLEDeviceManager;
import com.branoro.iot.msmart.MSBLEModuleType;
import com.branoro.iot.msmart.MSBleScanCallback;
import com.branoro.iot.msmart.config.MSDeviceConfigManager;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;
import com.branoro.iot.msmart.config.MSDeviceConfigType;
import com.branoro.iot.msmart.config.MSFunctionType;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.config.MSTimeZone;
import com.branoro.iot.msmart.config.ble.params.MSDeviceBleConfigParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.model.MSBleScanInfo;
import com.branoro.iot.sdk.business.internal.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.openapi.FunctionConstant;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only one instance exists, reached through getInstance, so scan results, the selected device and
 * listeners are shared by every screen that uses it.
 */
public class ConfigManger {
    public static final String TAG = "ConfigManger";
    public static final String TYPE_HOME_WIFI = "HOME";
    public static final String TYPE_MIDEA_WIFI = "MIDEA";
    private final static int MIN_LEVEL = -85;
    /**
     * Signal threshold in dBm for scan results. A new device needs at least -75 to be listed, and
     * a listed device is dropped once a later report falls below it. For example, -80 is rejected
     * and -75 is accepted.
     */
    private final static int MIN_BLE_LEVEL = -75;
    /**
     * Used twice: as the scan duration in seconds passed to the SDK scan, and, multiplied by 1000,
     * as the delay in milliseconds before the local timer stops the scan (180 s gives 180000 ms).
     */
    private static final int OUT_TIME = 180; // timeout延迟设置,单位为s
    /**
     * Created lazily by getInstance and never cleared afterwards.
     */
    private static ConfigManger instance;
    private ConfigBean mConfigBean;
    /**
     * Device chosen by the user. setBleInfo derives a default name and SSID from it, and
     * startConfig and stopConfig return early while it is null.
     */
    private MSBleScanInfo mBleInfo;
    /**
     * Scan results accepted by addBleData, matched by name. The list is emptied at the start of
     * every scan.
     */
    private List<MSBleScanInfo> mBleInfoList;
    private List<Wifi> mWifiList;
    /**
     * Defaults to TYPE_HOME_WIFI. It is only stored and returned here; nothing in this class
     * branches on it.
     */
    private String mWifiType = TYPE_HOME_WIFI;
    /**
     * Listeners for scan and configuration events. Every notification walks this list in order.
     */
    private List<CallBack> mCallBacks;
    /**
     * Set to true when startScanBleDevicesTimer arms the timeout, and back to false whenever
     * stopScanBleDevicesTimer runs, whether the stop was manual or from the timeout.
     */
    private boolean isBleScanning = false;
    private MSmartUserDeviceManager mDeviceManager;
    /**
     * Created without an explicit Looper, so it is bound to the thread that first builds the
     * singleton. Any message it receives stops the scan, so it serves only as the scan timeout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopScanBleDevices();
        }
    };
    /**
     * Posted with a delay by startScanBleDevicesTimer. It sends message 0 so that the stop runs
     * inside handleMessage on the handler's thread.
     */
    private Runnable mRunnable = () -> mHandler.sendEmptyMessage(0);

    public static ConfigManger getInstance() {
        if (instance == null) {
            instance = new ConfigManger();
        }

        return instance;
    }

    /**
     * Never returns null, because an empty ConfigBean is created on first use. Callers can
     * therefore chain setters on the result directly.
     */
    public ConfigBean getConfigBean() {
        if (mConfigBean == null) {
            setConfigBean(new ConfigBean());
        }
        return mConfigBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.mConfigBean = configBean;
    }

    public MSBleScanInfo getBleInfo() {
        return mBleInfo;
    }

    /**
     * Stores the selection, and when both the device type and the last four serial characters are
     * non-empty, writes default values into the bean. For example, type AC with suffix 1A2B gives
     * the name AC_1A2B and the SSID net_AC_1A2B. A null or incomplete selection leaves the bean's
     * previous name and SSID as they were.
     */
    public void setBleInfo(MSBleScanInfo bleInfo) {
        this.mBleInfo = bleInfo;
        if (getBleInfo() != null) {
            if (StringUtils.isNotEmpty(getBleInfo().getDeviceType()) &&
                    StringUtils.isNotEmpty(getBleInfo().getLastFourForSn())) {
                final String deviceName = getBleInfo().getDeviceType() + "_" + getBleInfo().getLastFourForSn();
                getConfigBean().setDeviceName(deviceName);
                getConfigBean().setDeviceSSID("net_" + getBleInfo().getDeviceType() + "_" +
                        getBleInfo().getLastFourForSn());
            }
        }
    }

    public List<MSBleScanInfo> getBleInfoList() {
        if (mBleInfoList == null) {
            setBleInfoList(new ArrayList<>());
        }
        return mBleInfoList;
    }

    public void setBleInfoList(List<MSBleScanInfo> bleInfoList) {
        this.mBleInfoList = bleInfoList;
    }

    public List<Wifi> getWifiList() {
        if (mWifiList == null) {
            setWifiList(new ArrayList<>());
            new ArrayList<>();
        }
        return mWifiList;
    }

    public void setWifiList(List<Wifi> wifiList) {
        this.mWifiList = wifiList;
    }

    public String getWifiType() {
        return mWifiType;
    }

    public void setWifiType(String wifiType) {
        this.mWifiType = wifiType;
    }

    public boolean isBleScanning() {
        return isBleScanning;
    }

    public void setBleScanning(boolean bleScanning) {
        isBleScanning = bleScanning;
    }

    /**
     * Returns the live list, created empty on first use, so listeners register by adding to it
     * directly.
     */
    public List<CallBack> getCallBacks() {
        if (mCallBacks == null) {
            setCallBacks(new ArrayList<>());
        }
        return mCallBacks;
    }

    public void setCallBacks(List<CallBack> callBacks) {
        this.mCallBacks = callBacks;
    }

    /**
     * Merges one scan report into the list and returns true only when a new device was appended;
     * that is the only case that triggers onBleScanDone. If the name is already listed and the new
     * report is below MIN_BLE_LEVEL or marked configured, the old entry is removed. Otherwise the
     * old entry, with its earlier RSSI, stays as it is. An unlisted device is added only with RSSI
     * at or above -75, not configured, and of an accepted type.
     */
    private boolean addBleData(MSBleScanInfo item) {
        MSBleScanInfo foundItem = findBleData(item);
        if (foundItem != null) {
            if (item.getRssi() < MIN_BLE_LEVEL || item.isConfiged()) {
                getBleInfoList().remove(foundItem);
            }
        } else {
            if (item.getRssi() >= MIN_BLE_LEVEL && !item.isConfiged() && isBleDeviceTypeValid(item)) {
                getBleInfoList().add(item);
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts only the five type codes below, compared after upper-casing, so "ac" passes like
     * "AC". An empty type is rejected first, so toUpperCase is never reached on it.
     */
    private boolean isBleDeviceTypeValid(MSBleScanInfo item) {
        if (TextUtils.isEmpty(item.getDeviceType())) {
            return false;
        }
        return ("AC".equals(item.getDeviceType().toUpperCase()) || "A1".equals(item.getDeviceType().toUpperCase())
                || "C3".equals(item.getDeviceType().toUpperCase()) || "CD".equals(item.getDeviceType().toUpperCase())
                || "4F".equals(item.getDeviceType().toUpperCase()));
    }

    /**
     * Matches by name only, so two devices reporting the same name count as one. Entries with an
     * empty name never match, so each passing report of a nameless device is appended as a new
     * entry.
     */
    private MSBleScanInfo findBleData(MSBleScanInfo item) {
        for (MSBleScanInfo child : getBleInfoList()) {
            if (child != null && item != null) {
                if (StringUtils.isNotEmpty(child.getName()) && child.getName().equals(item.getName())) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Stops the user device manager's scan, tells every callback the scan stopped, cancels the
     * timeout, and, when the newer interface is enabled, also stops its scan. It runs both on
     * direct calls and from the timeout handler. Exceptions are logged here and never reach the
     * caller.
     */
    public void stopScanBleDevices() {
        try {
            getDeviceManager().stopScan();
            if (getCallBacks() != null) {
                for (CallBack callBack : getCallBacks()) {
                    callBack.onBleScanStop();
                }
            }
            // Clearing the timer here also resets isBleScanning, so a manual stop and a timeout
            // leave the same state.
            stopScanBleDevicesTimer();

            if (MSInterfaceHelper.enableFunc()) {
                MSBLEDeviceManager.getInstance().stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Removes any pending timeout before arming a new one, so restarting a scan never leaves two
     * timers running.
     */
    private void startScanBleDevicesTimer() {
        stopScanBleDevicesTimer();

        mHandler.postDelayed(mRunnable, OUT_TIME * 1000);

        setBleScanning(true);
    }

    /**
     * Removes every pending callback and message on the handler, including the delayed runnable
     * and any queued stop message, and marks scanning as finished.
     */
    private void stopScanBleDevicesTimer() {

        // 清空消息
        mHandler.removeCallbacksAndMessages(null);

        setBleScanning(false);
    }

    /**
     * The order matters. First stop any running scan, which fires onBleScanStop, and empty the
     * list so devices from an earlier scan do not carry over. Then start the SDK scan on a worker
     * thread. Finally, on the calling thread, notify onBleScanStart and arm the timeout. Because
     * of this order, the start callbacks and the timer can run before the worker thread actually
     * begins scanning.
     */
    public void startScanBleDevices() {
        // 停止扫描蓝牙
        stopScanBleDevices();
        getBleInfoList().clear();
        new Thread(() -> {
            try {
                // Scans all module types for OUT_TIME seconds. Each reported device arrives
                // through onComplete on the SDK's callback thread.
                MSBLEDeviceManager.getInstance().startScan(MSBLEModuleType.ALL, OUT_TIME, new MSBleScanCallback() {
                    @Override
                    public void onComplete(MSBleScanInfo msBleScanInfo) {
                        try {
                            // Listeners hear only about newly appended devices; removals made by
                            // addBleData are not announced.
                            if (addBleData(msBleScanInfo)) {
                                if (getCallBacks() != null && !getCallBacks().isEmpty()) {
                                    // Notification is serialized on the class object, so
                                    // concurrent scan reports do not walk the listener list at the
                                    // same time.
                                    synchronized (ConfigManger.class) {
                                        for (CallBack callBack : getCallBacks()) {
                                            callBack.onBleScanDone();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(MSErrorMessage msErrorMessage) {
                        try {
                            // A scan error is logged and then fires onBleScanDone, the same event
                            // used for a newly found device.
                            printLog(msErrorMessage.toString());

                            if (getCallBacks() != null) {
                                synchronized (ConfigManger.class) {
                                    for (CallBack callBack : getCallBacks()) {
                                        callBack.onBleScanDone();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }).start();

        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onBleScanStart();
            }
        }
        startScanBleDevicesTimer();
    }

    /**
     * Stops scanning first, then does nothing further if no device is selected. The device name is
     * derived once here from the SSID stored in the bean. That name is later sent to the bind call
     * and placed in the completion data of the newer paths. Parameters are built into a
     * DeviceBleConfigParams object. Which of four calls then runs depends on whether the scanned
     * device supports both function set and region settings, and on
     * MSInterfaceHelper.enableFunc().
     */
    public void startConfig() {
        stopScanBleDevices();
        // getConfigBean never returns null, so this early return happens only when no device has
        // been selected.
        if (getConfigBean() == null || getBleInfo() == null) {
            return;
        }
        printLog("startConfig");
        try {
            printLog("getConfigBean  =" + getConfigBean().toString());
            final String deviceName = com.branoro.air.ui.tools.Utils.obtainDeviceName(App
                    .getInstance().getApplicationContext(), getConfigBean().getDeviceSSID());
            printLog("deviceName old =" + deviceName);
            if (mBleInfo == null) {
                return;
            }
            DeviceBleConfigParams deviceBleConfigParams = new DeviceBleConfigParams();
            // Any exception while filling parameters is logged and not rethrown. Configuration
            // then continues with whatever fields were set before the failure.
            try {
                deviceBleConfigParams.setRouterSSID(getConfigBean().getRouterSSID());// 路由器名称.
                deviceBleConfigParams.setRouterSecurityParams(getConfigBean().getCapabilities());// 设置路由器的通用安全参数
                deviceBleConfigParams.setRouterPassword(getConfigBean().getWifiPd());// 路由器密码.

                // When the current zone id is Asia/Shanghai, fixed values for the country code,
                // time zone, channel list, server, region and ads id are used instead of those
                // from DeviceConfigHelper.
                if (DeviceConfigHelper.getCurrentZone() != null && "Asia/Shanghai".equals(DeviceConfigHelper.getCurrentZone().getId())) {
                    deviceBleConfigParams.setCountryCode("US");
                    deviceBleConfigParams.setTimeZone(MSTimeZone.WEST_5.value);
                    deviceBleConfigParams.setCountryChannelList(new MSmartCountryChannel[]{
                            new MSmartCountryChannel((byte) 1, (byte) 11, (byte) 36, false),
                            new MSmartCountryChannel((byte) 36, (byte) 4, (byte) 36, false),
                            new MSmartCountryChannel((byte) 52, (byte) 4, (byte) 24, true),
                            new MSmartCountryChannel((byte) 100, (byte) 11, (byte) 24, true),
                            new MSmartCountryChannel((byte) 149, (byte) 5, (byte) 36, false)});
                    deviceBleConfigParams.setFunctionType(MSFunctionType.OVERSEAS.value);
                    deviceBleConfigParams.setModuleServerDomain("module-server.example");
                    deviceBleConfigParams.setModuleServerPort(443);
                    deviceBleConfigParams.setAdsId(132353);
                    deviceBleConfigParams.setRegionId(12871);
                } else {
                    // 设置国家代码.
                    if (DeviceConfigHelper.getCurrentZone() != null && DeviceConfigHelper.getCurrentZone().getLocation() != null) {
                        deviceBleConfigParams.setCountryCode(DeviceConfigHelper.getCurrentZone().getLocation().getCountryCode());// 国家代码
                    }

                    // 设置通道信息.
                    if (DeviceConfigHelper.getChannelList() != null && !DeviceConfigHelper.getChannelList().isEmpty()) {
                        deviceBleConfigParams.setCountryChannelList(DeviceConfigHelper.getChannelList().
                                toArray(new MSmartCountryChannel[DeviceConfigHelper.getChannelList().size()]));//通道信息.
                    } else {
                        deviceBleConfigParams.setCountryChannelList(FunctionConstant.getChannels());//通道信息.
                    }

                    // 设置时区.
                    if (DeviceConfigHelper.getCurrentZone() != null) {
                        // The zone value is cast to byte, so only its low eight bits are sent.
                        deviceBleConfigParams.setTimeZone((byte) DeviceConfigHelper.getCurrentZone().getMSmartTimeZone());// 时区
                    }

                    // 设置server地址.
                    if (DeviceConfigHelper.getAds() != null) {
                        deviceBleConfigParams.setModuleServerDomain(DeviceConfigHelper.getAds().getAdsDomain());
                        deviceBleConfigParams.setModuleServerPort(DeviceConfigHelper.getAds().getAdsPort());
                    }

                    // 设置设备归属地/管辖区
                    if (DeviceConfigHelper.getRegion() != null) {
                        deviceBleConfigParams.setRegionId(DeviceConfigHelper.getRegion().getCityId());
                    }

                    deviceBleConfigParams.setFunctionType(FunctionConstant.MSmartFunctionType.OVERSEAS.value);//国际版
                    // Unlike the fields above, the ads id is read without a null check and parsed
                    // from a string. A null ads object or a non-numeric id throws here, the
                    // enclosing catch logs it, and adsId stays unset.
                    deviceBleConfigParams.setAdsId(Integer.parseInt(DeviceConfigHelper.getAds().getAdsId()));

                }

            } catch (Exception e) {
                L.e(TAG, e.getMessage());
            }

            L.d(TAG, deviceBleConfigParams.toString());
            L.d(TAG, mBleInfo.toString());
            // Full branch: the device reports support for both function set and region, so
            // country, channels, time zone, server, region and ads settings are all sent. The else
            // branch sends only router credentials, the function type and the scanned device.
            if (mBleInfo.isFunctionSetEnable() && mBleInfo.isRegionEnable()) {
                // When enableFunc is true, the newer MSDeviceConfigManager interface does the
                // configuration; otherwise the user device manager's startConfigureDevice does.
                if (MSInterfaceHelper.enableFunc()) {
                    MSDeviceBleConfigParams bleConfigParams = new MSDeviceBleConfigParams();
                    bleConfigParams.setContext(ContextUtil.getApplicationContext());
                    bleConfigParams.setRouterSSID(deviceBleConfigParams.getRouterSSID());
                    bleConfigParams.setRouterSecurityParams(deviceBleConfigParams.getRouterSecurityParams());
                    bleConfigParams.setRouterPassword(deviceBleConfigParams.getRouterPassword());
                    bleConfigParams.setCountryCode(deviceBleConfigParams.getCountryCode());
                    // The channel list is converted by the helper into the form the newer
                    // parameter object takes.
                    bleConfigParams.setCountryChannelList(MSInterfaceHelper.convertToMSTimeZone(deviceBleConfigParams.getCountryChannelList()));
                    bleConfigParams.setTimeZone(MSInterfaceHelper.convertToMSTimeZone(deviceBleConfigParams.getmTimeZone()));
                    bleConfigParams.setModuleServerDomain(deviceBleConfigParams.getModuleServerDomain());
                    bleConfigParams.setModuleServerPort(deviceBleConfigParams.getModuleServerPort());
                    bleConfigParams.setRegionId(deviceBleConfigParams.getRegionId());
                    bleConfigParams.setFunctionType(MSFunctionType.OVERSEAS);
                    bleConfigParams.setAdsId(deviceBleConfigParams.getAdsId());
                    bleConfigParams.setMsBleScanInfo(mBleInfo);
                    // Any earlier run in this manager is stopped before the new one starts, so
                    // only one configuration is active in it.
                    MSDeviceConfigManager.getInstance().stopConfigureDevice();
                    MSDeviceConfigManager.getInstance().startConfigureDevice(bleConfigParams, MSDeviceConfigType.MSDeviceConfigBluetooth, new MSProgressCallback<MSDevice, MSDeviceConfigStep>() {
                        @Override
                        public void onProgressUpdate(MSDeviceConfigStep msDeviceConfigStep) {
                            // Progress from this interface carries no extra data, so null is
                            // passed as the bundle.
                            onStepChangedAction(msDeviceConfigStep.getTotal(), msDeviceConfigStep.getStep(), null);
                        }

                        @Override
                        public void onComplete(MSDevice msDevice) {
                            printLog(msDevice.toString());
                            final Bundle bundle = new Bundle();
                            bundle.putString("deviceID", msDevice.getDeviceID());
                            bundle.putString("deviceSN", msDevice.getDeviceSN());
                            bundle.putString("deviceName", deviceName);
                            bundle.putBoolean("isOnline", msDevice.isLanOnline());
                            bundle.putString("deviceType", msDevice.getDeviceType());
                            OemServerApiHelper.doConfigureDeviceBindBusiness(msDevice.getDeviceID(), msDevice.getVerificationCode(), deviceName, msDevice.getDeviceType(), new OemServerApiHelper.ServerResponseListener() {
                                @Override
                                public void onSuccess(String resultString) {
                                    App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                                        @Override
                                        public void onComplete(List<Bundle> bundles) {
                                            onCompleteAction(bundle);
                                        }

                                        // A failed list refresh still completes the flow, because
                                        // binding has already succeeded at this point.
                                        @Override
                                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                                            onCompleteAction(bundle);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // A bind failure is turned into a configuration failure with
                                    // error code -1 and the server's message.
                                    MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                                    msmartErrorMessage.setErrorCode(-1);
                                    msmartErrorMessage.setErrorMessage(errorMessage);
                                    onErrorAction(msmartErrorMessage);
                                }
                            });
                        }

                        @Override
                        public void onError(MSErrorMessage msErrorMessage) {
                            // Copies the SDK error code and message into the error type that
                            // onErrorAction expects.
                            MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                            msmartErrorMessage.setErrorCode(msErrorMessage.getErrorCode());
                            msmartErrorMessage.setErrorMessage(msErrorMessage.getErrorMessage());
                            onErrorAction(msmartErrorMessage);
                        }
                    });
                } else {
                    // The older call takes the router fields directly from the bean, plus the
                    // selected device's name, MAC, frequency and protocol version, and the full
                    // parameter object. The literal 6103 is passed through as given.
                    getDeviceManager().startConfigureDevice(
                            getConfigBean().getRouterSSID(),
                            getConfigBean().getWifiPd(), getConfigBean().getCapabilities(),
                            6103,// 配网类型
                            getBleInfo().getName(), getBleInfo().getMac(),
                            getConfigBean().getFrequency(), getBleInfo().getProVersion(),
                            deviceBleConfigParams, // 设备蓝牙配置参数。
                            new MSmartStepDataCallback<Bundle>() {
                                @Override
                                public void onStepChanged(int totalStep, int currentStep, Bundle extraData) {
                                    onStepChangedAction(totalStep, currentStep, extraData);
                                }

                                @Override
                                public void onError(MSmartErrorMessage msmartErrorMessage) {
                                    onErrorAction(msmartErrorMessage);
                                }

                                @Override
                                public void onComplete(Bundle data) {
                                    onCompleteAction(data);
                                }
                            }, new HashMap[]{new HashMap<String, String>() {
                                {
                                    put("deviceName", deviceName);
                                }
                            }});
                }
            } else {
                if (MSInterfaceHelper.enableFunc()) {
                    // Reduced parameter set: only the router credentials, the function type and
                    // the scanned device are given. Country, channels, time zone, server, region
                    // and ads id are left unset.
                    MSDeviceBleConfigParams bleConfigParams = new MSDeviceBleConfigParams();
                    bleConfigParams.setContext(ContextUtil.getApplicationContext());
                    bleConfigParams.setRouterSSID(deviceBleConfigParams.getRouterSSID());
                    bleConfigParams.setRouterSecurityParams(deviceBleConfigParams.getRouterSecurityParams());
                    bleConfigParams.setRouterPassword(deviceBleConfigParams.getRouterPassword());
                    bleConfigParams.setFunctionType(MSFunctionType.OVERSEAS);
                    bleConfigParams.setMsBleScanInfo(mBleInfo);
                    MSDeviceConfigManager.getInstance().stopConfigureDevice();
                    // These callbacks mirror the full branch: progress is forwarded, success binds
                    // on the server and then refreshes the device list, and errors go to
                    // onErrorAction.
                    MSDeviceConfigManager.getInstance().startConfigureDevice(bleConfigParams, MSDeviceConfigType.MSDeviceConfigBluetooth, new MSProgressCallback<MSDevice, MSDeviceConfigStep>() {
                        @Override
                        public void onProgressUpdate(MSDeviceConfigStep msDeviceConfigStep) {
                            onStepChangedAction(msDeviceConfigStep.getTotal(), msDeviceConfigStep.getStep(), null);
                        }

                        @Override
                        public void onComplete(MSDevice msDevice) {
                            printLog(msDevice.toString());
                            final Bundle bundle = new Bundle();
                            bundle.putString("deviceID", msDevice.getDeviceID());
                            bundle.putString("deviceSN", msDevice.getDeviceSN());
                            bundle.putString("deviceName", deviceName);
                            bundle.putBoolean("isOnline", msDevice.isLanOnline());
                            bundle.putString("deviceType", msDevice.getDeviceType());
                            OemServerApiHelper.doConfigureDeviceBindBusiness(msDevice.getDeviceID(), msDevice.getVerificationCode(), deviceName, msDevice.getDeviceType(), new OemServerApiHelper.ServerResponseListener() {
                                @Override
                                public void onSuccess(String resultString) {
                                    App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                                        @Override
                                        public void onComplete(List<Bundle> bundles) {
                                            onCompleteAction(bundle);
                                        }

                                        @Override
                                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                                            onCompleteAction(bundle);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                                    msmartErrorMessage.setErrorCode(-1);
                                    msmartErrorMessage.setErrorMessage(errorMessage);
                                    onErrorAction(msmartErrorMessage);
                                }
                            });
                        }

                        @Override
                        public void onError(MSErrorMessage msErrorMessage) {
                            MSmartErrorMessage msmartErrorMessage = new MSmartErrorMessage();
                            msmartErrorMessage.setErrorCode(msErrorMessage.getErrorCode());
                            msmartErrorMessage.setErrorMessage(msErrorMessage.getErrorMessage());
                            onErrorAction(msmartErrorMessage);
                        }
                    });
                } else {

                    // Same older call without the parameter object, so only the router credentials
                    // and device identity from the bean and the scan result are passed.
                    getDeviceManager().startConfigureDevice(
                            getConfigBean().getRouterSSID(),
                            getConfigBean().getWifiPd(), getConfigBean().getCapabilities(),
                            6103,
                            getBleInfo().getName(), getBleInfo().getMac(),
                            getConfigBean().getFrequency(), getBleInfo().getProVersion(),
                            new MSmartStepDataCallback<Bundle>() {
                                @Override
                                public void onStepChanged(int totalStep, int currentStep, Bundle extraData) {
                                    onStepChangedAction(totalStep, currentStep, extraData);
                                }

                                @Override
                                public void onError(MSmartErrorMessage msmartErrorMessage) {
                                    onErrorAction(msmartErrorMessage);
                                }

                                @Override
                                public void onComplete(Bundle data) {
                                    onCompleteAction(data);
                                }
                            }, new HashMap<String, String>() {
                                {
                                    put("deviceName", deviceName);
                                }
                            });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Common sink for progress from every configuration path. It logs the counters and passes
     * them, with the bundle, unchanged to each callback.
     */
    private void onStepChangedAction(int totalStep, int currentStep, Bundle extraData) {

        printLog("onStepChanged totalStep=" + totalStep + "   currentStep=" + currentStep + "  extraData=" + extraData);
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onStepChanged(totalStep, currentStep, extraData);
            }
        }
    }

    /**
     * Every failure path ends here, whether an SDK error or a failed bind. Listeners receive
     * onConfigFail without the error itself, which is only logged.
     */
    private void onErrorAction(MSmartErrorMessage errorMessage) {
        printLog(errorMessage);
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onConfigFail();
            }
        }
    }

    /**
     * Copies the result bundle into a new ApplianceInfo and the shared ConfigBean, pushes the
     * current zone id for the new device, and only then fires onConfigDone. A missing string key
     * reads as null and a missing isOnline reads as false, so partial bundles still produce an
     * ApplianceInfo.
     */
    private void onCompleteAction(Bundle data) {
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                // Listeners receive the fixed pair totalStep 7, currentStep 8 before the result is
                // processed.
                callBack.onStepChanged(7, 8, null);
            }
        }

        printLog("onComplete data=" + data);
        final String deviceId = data.getString("deviceID");
        final String deviceSn = data.getString("deviceSN");

        final String deviceName = data.getString("deviceName");
        printLog("deviceName new =" + deviceName);
        final String deviceSSID = data.getString("deviceSSID");

        final ApplianceInfo applianceInfo = new ApplianceInfo();
        applianceInfo.setApplianceId(deviceId);
        // In the newer paths, this name is the one computed in startConfig and placed in the
        // bundle.
        applianceInfo.setName(deviceName);

        if (getConfigBean() != null) {
            getConfigBean().setDeviceName(deviceName);
        }

        applianceInfo.setOnlineStatus(data.getBoolean("isOnline"));
        applianceInfo.setApplianceType(data.getString("deviceType"));
        applianceInfo.setApplianceSN(deviceSn);

        // These overwrite the bean's earlier type, SSID, appliance and id. Screens that read the
        // bean after onConfigDone therefore see the configured device.
        getConfigBean().setDeviceType(applianceInfo.getApplianceType());
        getConfigBean().setDeviceSSID(deviceSSID);
        getConfigBean().setApplianceInfo(applianceInfo);
        getConfigBean().setDeviceId(deviceId);

        // The time zone update does not block completion. A null current zone or any other
        // exception is logged, and onConfigDone still fires.
        try {
            DeviceTimeZoneHelper.updateDeviceTimeZone(applianceInfo.getApplianceId(),
                    DeviceConfigHelper.getCurrentZone().getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }

        printLog("onConfigDone");
        if (getCallBacks() != null) {
            for (CallBack callBack : getCallBacks()) {
                callBack.onConfigDone();
            }
        }
    }

    /**
     * Cancels a run started through MSDeviceConfigManager or the user device manager. Returns
     * early when no device is selected.
     */
    public void stopConfig() {
        if (getConfigBean() == null || getBleInfo() == null) {
            return;
        }
        printLog("stopConfig");
        try {
            if (MSInterfaceHelper.enableFunc()) {
                MSDeviceConfigManager.getInstance().stopConfigureDevice();
            }
            // The user device manager is stopped even when enableFunc is true, so a run on either
            // interface is cancelled. Exceptions are printed but not rethrown.
            getDeviceManager().stopConfigureDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched once from the SDK helper and cached, so every later call reuses the same manager.
     */
    private MSmartUserDeviceManager getDeviceManager() {
        if (mDeviceManager == null) {
            mDeviceManager = MSmartSDKHelper.getUserDeviceManager();
        }
        return mDeviceManager;
    }

    /**
     * Logs at info level under the given tag, and only when the content is non-empty.
     */
    public void printLog(String TAG, String content) {
        if (StringUtils.isNotEmpty(content)) {
            L.i(TAG, content);
        }
    }

    public void printLog(String content) {
        printLog(TAG, content);
    }

    /**
     * Logs the error code, sub code and message of an SDK error at debug level, one line each.
     */
    public void printLog(MSmartErrorMessage errorMessage) {
        L.d(TAG, "onError");
        L.d(TAG, "onError ErrorCode=" + errorMessage.getErrorCode());
        L.d(TAG, "onError SubErrorCode=" + errorMessage.getSubErrorCode());
        L.d(TAG, "onError ErrorMessage=" + errorMessage.getErrorMessage());
    }

    /**
     * Removes listeners from the end backwards, so each index removal does not shift entries still
     * to be visited. The list object itself is kept.
     */
    public void removeAllCallbacks() {
        if (getCallBacks() != null) {
            for (int i = getCallBacks().size() - 1; i >= 0; i--) {
                getCallBacks().remove(i);
            }
        }
    }
}
