/*
 * Runs a device Wi-Fi configuration as a chain of steps posted to a main-looper Handler. start
 * derives a random code from the router BSSID and password, then posts the multicast step. Each
 * step that succeeds posts the next step with its index plus one. The Handler callback records the
 * step through updateStep, then runs the work for that step. The search fills the device field
 * using lanDeviceFilter, bindDevice dispatches a bind event, and finishConfig reports success.
 * Failures go through reportError. Callbacks check the inherited state, so results that arrive
 * after reset or an error are dropped.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

/**
 * 设备 MLC 配网：发送组播、在路由器中查找设备并绑定。
 */
public class DeviceMlcConfigHelper extends ApConfigBase implements ApConfigOperation {
    /**
     * Set by start from its argument, which must be a ConfigParams2. It is read by every step, by
     * the LAN filter and by reportError. It is also updated in place with the router BSSID and
     * random code.
     */
    public ConfigParams2 configParams;

    /**
     * Replaced by updateStep each time a step message is handled. Step handlers number the next
     * step from it. reportError dereferences it, so an error must not be reported before the first
     * step message has run.
     */
    public ConfigStep currentStep;

    /**
     * Built by findDevice from the search result, then sent by bindDevice and copied into the
     * success Bundle by finishConfig. It stays null if no device was found.
     */
    public DeviceInfo device;
    /**
     * Created on the main looper, so every step transition runs on the main thread, even when it
     * is posted from executor callbacks.
     */
    public Handler handler;
    /**
     * Non-null only while a search is running. reset uses that to decide whether the
     * LoadingManager hold acquired in findDevice still needs releasing.
     */
    public WanDeviceFinder deviceSearchTask;
    public MulticastSender multicastSender = new MulticastSender();

    //局域网设备搜索过滤器
    public LanDeviceSearchTask.EventListener lanDeviceFilter = new LanDeviceSearchTask.EventListener() {
        // Accepts a LAN scan result only if it belongs to the device being configured, with rules
        // chosen by the result's UDP version. The version-1 random-code branches take the first
        // four characters, so both codes must then be at least four characters long.
        @Override
        public boolean matches(DeviceScanResult deviceScanResult) {
            // Every branch of cases 1 and 2 returns, so no case falls through. Versions other than
            // 0, 1 and 2 reach the final false.
            switch (deviceScanResult.getUdpVersion()) {
                case 0:
                    SlkLogger.logDebug("Find first generation device in LAN");
                    // First-generation results match only on a case-insensitive SSID comparison.
                    // If either SSID is empty, the case breaks and the result is rejected.
                    if (!TextUtils.isEmpty(configParams.getDeviceSSID()) && !TextUtils.isEmpty(deviceScanResult.getDeviceSSID())) {
                        SlkLogger.logInfo("User device SSID: " + configParams.getDeviceSSID() + " scan device type: " + deviceScanResult.getDeviceSSID());
                        return configParams.getDeviceSSID().equalsIgnoreCase(deviceScanResult.getDeviceSSID());
                    }
                    break;
                case 1:
                    SlkLogger.logInfo("Find second generation device in LAN");
                    String userRandomCode = configParams.getRandomCodeStr();
                    String deviceRandomCode = deviceScanResult.getRandomCode();
                    if (!TextUtils.isEmpty(configParams.getDeviceSSID())) {
                        String userDeviceSSID = configParams.getDeviceSSID();
                        // A user SSID ending in xxxx, in any letter case, is not compared
                        // literally. Matching then relies on the random code, together with the
                        // device type derived from both SSIDs when the user's SSID yields one.
                        if (userDeviceSSID.toLowerCase().endsWith("xxxx")) {
                            if (TextUtils.isEmpty(userRandomCode) || TextUtils.isEmpty(deviceRandomCode)) {
                                return false;
                            }
                            String configRandomCodeType = DeviceCodeUtils.getDeviceTypeFromSSID(configParams.getDeviceSSID());
                            String deviceType = DeviceCodeUtils.getDeviceTypeFromSSID(deviceScanResult.getDeviceSSID());

                            SlkLogger.logInfo("User device type: " + configRandomCodeType + " scan device type: " + deviceType);
                            if (TextUtils.isEmpty(configRandomCodeType)) {
                                // When no type can be derived from the user's SSID, only the first
                                // four characters of the codes count. For example, user code
                                // a1b2c3 and device code A1B2ff match.
                                return configParams.getRandomCodeStr().substring(0, 4).equalsIgnoreCase(deviceScanResult.getRandomCode().substring(0, 4));
                            } else {
                                SlkLogger.logInfo("User random str: " + userRandomCode + " scan random str: " + deviceRandomCode);
                                boolean isStrMatch = false;
                                if (!TextUtils.isEmpty(userRandomCode)) {
                                    if (userRandomCode.substring(0, 4).equalsIgnoreCase(deviceRandomCode.substring(0, 4))) {
                                        isStrMatch = true;
                                    }
                                }
                                // Both the derived device types and the four-character code
                                // prefixes must agree, ignoring case.
                                return configRandomCodeType.equalsIgnoreCase(deviceType) && isStrMatch;
                            }
                        } else {
                            SlkLogger.logInfo("User device SSID: " + configParams.getDeviceSSID() + " scan device type: " + deviceScanResult.getDeviceSSID());
                            return configParams.getDeviceSSID().equalsIgnoreCase(deviceScanResult.getDeviceSSID());
                        }
                    } else {
                        // Without a user SSID, a missing random code on either side rejects the
                        // result rather than matching on nothing.
                        if (TextUtils.isEmpty(userRandomCode) || TextUtils.isEmpty(deviceRandomCode)) {
                            return false;
                        } else {
                            SlkLogger.logInfo("User random str: " + userRandomCode + " scan random str: " + deviceRandomCode);
                            return configParams.getRandomCodeStr().substring(0, 4).equalsIgnoreCase(deviceScanResult.getRandomCode().substring(0, 4));
                        }
                    }
                // Third-generation results follow the same rules as case 1, but they compare the
                // whole random code instead of its first four characters.
                case 2:
                    SlkLogger.logDebug("Find third generation device in LAN");
                    String userRandomCodeThree = configParams.getRandomCodeStr();
                    String deviceRandomCodeThree = deviceScanResult.getRandomCode();
                    if (!TextUtils.isEmpty(configParams.getDeviceSSID())) {
                        String userDeviceSSID = configParams.getDeviceSSID();
                        if (userDeviceSSID.toLowerCase().endsWith("xxxx")) {
                            if (TextUtils.isEmpty(userRandomCodeThree) || TextUtils.isEmpty(deviceRandomCodeThree)) {
                                return false;
                            }
                            String configRandomCodeType = DeviceCodeUtils.getDeviceTypeFromSSID(configParams.getDeviceSSID());
                            String deviceType = DeviceCodeUtils.getDeviceTypeFromSSID(deviceScanResult.getDeviceSSID());

                            SlkLogger.logInfo("User device type: " + configRandomCodeType + " scan device type: " + deviceType);
                            if (TextUtils.isEmpty(configRandomCodeType)) {
                                return configParams.getRandomCodeStr().equalsIgnoreCase(deviceScanResult.getRandomCode());
                            } else {
                                SlkLogger.logInfo("User random str: " + userRandomCodeThree + " scan random str: " + deviceRandomCodeThree);
                                return configRandomCodeType.equalsIgnoreCase(deviceType) && deviceScanResult.getRandomCode().equalsIgnoreCase(configParams.getRandomCodeStr());
                            }
                        } else {
                            SlkLogger.logInfo("User device SSID: " + configParams.getDeviceSSID() + " scan device type: " + deviceScanResult.getDeviceSSID());
                            return configParams.getDeviceSSID().equalsIgnoreCase(deviceScanResult.getDeviceSSID());
                        }
                    } else {
                        if (TextUtils.isEmpty(userRandomCodeThree) || TextUtils.isEmpty(deviceRandomCodeThree)) {
                            return false;
                        } else {
                            SlkLogger.logInfo("User random str: " + userRandomCodeThree + " scan random str: " + deviceRandomCodeThree);
                            return configParams.getRandomCodeStr().equalsIgnoreCase(deviceScanResult.getRandomCode());
                        }
                    }
            }

            return false;
        }
    };
    /**
     * Accepts every DeviceInfo, leaving the selection to lanDeviceFilter, which is registered on
     * the search through onEvent.
     */
    public DeviceSearchTask.ResultFilter deviceFilter = new DeviceSearchTask.ResultFilter() {
        @Override
        public boolean matches(DeviceInfo r) {
            return true;
        }
    };

    /**
     * 初始化。
     */
    {
        // Inherited configuration type, passed unchanged into both the success report and the
        // error report.
        configType = 2;

        // Every message carries its ConfigStep in obj. updateStep runs before the dispatch, so
        // currentStep, the statistics and the caller's onStepChanged already reflect the new step
        // when its work starts.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final ConfigStep step = (ConfigStep) msg.obj;
                updateStep(step);
                switch (msg.what) {
                    case 1:
                        // Steps outside these four are recorded by updateStep but start no work.
                        switch (step.step) {
                            case CONNECT_ROUTER:
                                connectRouter();
                                break;
                            case SEND_MSC_BROADCAST:
                                sendMulticast();
                                break;
                            case FIND_DEVICE_IN_ROUTER:
                                findDevice();
                                break;
                            case ACTIVE_DEVICE:
                                bindDevice();
                                break;
                        }
                        break;
                }
                return true;
            }
        };

        handler = new Handler(Looper.getMainLooper(), callback);

    }

    /**
     * Always throws, so callers of this configuration must not query it.
     */
    @Override
    public boolean isConfigUnsupported() {
        throw new IllegalStateException("Not support method");
    }

    /**
     * Refuses to start while a run is in progress or waiting, and returns false. Otherwise it
     * prepares the run, posts the first step asynchronously and returns true before any step has
     * run.
     */
    @Override
    public boolean start(ConfigParams baseConfigParams, MSmartStepDataCallback<Bundle> cb) {
        if (ConfigState.STATE_RUNNING == state
                || ConfigState.STATE_WAITING == state) {
            SlkLogger.logError("Device MLC configuration is running,can not start again!");
            return false;
        } else {
            SlkLogger.logInfo("DeviceMLCConfigHelper", "Start MLC configuration: " + baseConfigParams.toString());
            this.configParams = (ConfigParams2) baseConfigParams;
            this.stepCallback = cb;

            LoadingManager.getInstance().prepare();

            // The random code is derived from the BSSID, so a missing BSSID is taken from the
            // phone's current Wi-Fi connection first.
            if (TextUtils.isEmpty(configParams.getRouterBSSID())) {
                configParams.setRouterBSSID(NetworkHelper.getInstance().getWifiHelper().getConnectionInfo().getBSSID());
            }

            configParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(configParams.getRouterBSSID(), configParams.getRouterPassword()));
            state = ConfigState.STATE_RUNNING;
            // start schedules the multicast step as step 1. The router the phone is already
            // connected to is therefore the one whose BSSID feeds the random code.
            currentStep = new ConfigStep(1, 0, MSmartDeviceConfigStep.SEND_MSC_BROADCAST);
            handler.sendMessage(currentStep.toMessage());
            // Statistics started here are stopped by finishConfig or reset. finishConfig reads the
            // elapsed cost from that stop.
            configStatistics.start();
            return true;
        }
    }

    /**
     * Stops the multicast and any running search, and releases the loading hold only when a search
     * was active. It also drops pending step messages and clears the callback. Runnables already
     * posted to mainHandler check stepCallback when they run, so they deliver nothing after this.
     */
    @Override
    public void reset() {
        state = ConfigState.STATE_IDLE;
        if (multicastSender != null) {
            multicastSender.stop();
        }

        if (deviceSearchTask != null) {
            deviceSearchTask.stop();
            deviceSearchTask = null;
            LoadingManager.getInstance().release();
        }

        state = ConfigState.STATE_IDLE;
        // The search step is posted 3000 ms after multicast starts. Without this removal, a reset
        // inside that window would still start a search.
        handler.removeMessages(1);
        currentStep = null;
        stepCallback = null;
        configStatistics.stop();

    }

    /**
     * Connects to the configured router with a 20000 ms task on the task executor. Unsupported or
     * EAP security fails at once with 12800/12801. On success, the BSSID and random code are
     * refreshed before the multicast step is posted.
     */
    private void connectRouter() {
        Bundle params = new Bundle();
        params.putString("password", configParams.getRouterPassword());

        WifiHelper.SecurityType authType = NetworkHelper.getInstance().getWifiHelper().parseSecurityType(configParams.getRouterSecurityParams());

        if (authType == null || WifiHelper.SecurityType.SECURITY_TYPE_EAP == authType) {
            SlkLogger.logWarn("Router security type unsupported: " + configParams.getRouterSecurityParams());
            MSmartErrorMessage error = createErrorMessage(12800,
                    12801,
                    "Router security type unsupported",
                    null);
            reportError(error);

            return;
        }


        RouterConnectTask connectTask = new RouterConnectTask(configParams.getContext(), 20000,
                configParams.getRouterSSID(), authType, params);
        connectTask.setForceConnect(true);
        connectTask.setCallback(new MSmartCallback() {
            @Override
            public void onComplete() {
                // Results that arrive after reset or after an earlier error find the state idle
                // and are dropped.
                if (ConfigState.STATE_RUNNING == state) {
                    SlkLogger.logInfo("Connect router success");
                    // The random code depends on the BSSID of the network actually joined, so it
                    // is regenerated after the connection. An empty BSSID ends the run with
                    // 15360/15361.
                    configParams.setRouterBSSID(NetworkHelper.getInstance().getWifiHelper().getConnectionInfo().getBSSID());
                    if (TextUtils.isEmpty(configParams.getRouterBSSID())) {
                        MSmartErrorMessage error = new MSmartErrorMessage(15360, 15361, "WIFI BSSID is empty", null);
                        reportError(error);
                        return;
                    }

                    configParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(configParams.getRouterBSSID(), configParams.getRouterPassword()));
                    ConfigStep nextStepInfo = new ConfigStep(currentStep.stepIndex + 1,
                            0, MSmartDeviceConfigStep.SEND_MSC_BROADCAST);
                    handler.sendMessage(nextStepInfo.toMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage err) {
                if (ConfigState.STATE_RUNNING == state) {
                    MSmartErrorMessage retError;
                    // Task codes -4, -3 and -1 map to sub-codes 12802, 12803 and 12804. Any other
                    // code gets the general 12800 error with no sub-code.
                    if (-4 == err.getErrorCode()) {
                        SlkLogger.logError("Connect router failed as password wrong");
                        retError = createErrorMessage(12800,
                                12802, "Router password wrong!",
                                null);
                    } else if (-3 == err.getErrorCode()) {
                        SlkLogger.logError("Connect router failed as wifi not enable!");
                        retError = createErrorMessage(12800,
                                12803, "Wifi not enable!",
                                null);
                    } else if (-1 == err.getErrorCode()) {
                        SlkLogger.logError("Connect router timeout!");
                        retError = createErrorMessage(12800,
                                12804, "Connect router timeout!",
                                null);
                    } else {
                        SlkLogger.logError("Connect router failed as net id is -1!");
                        retError = new MSmartErrorMessage(12800,
                                "Connect router failed!", null);
                    }
                    reportError(retError);
                }
            }
        });

        ExecutorHolder.getTaskExecutor().execute(connectTask);
    }

    /**
     * Starts the sender with the router SSID, password and random code. Once sending has started,
     * the search step is scheduled 3000 ms later. The sender is stopped only by the search
     * callbacks or by reset.
     */
    private void sendMulticast() {
        multicastSender.send(configParams.getRouterSSID(),
                configParams.getRouterPassword(),
                configParams.getRandomCodeArray(),
                new MSmartDataCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        SlkLogger.logInfo("Start send multicast success!");
                        ConfigStep nextStepInfo = new ConfigStep(currentStep.stepIndex + 1,
                                0, MSmartDeviceConfigStep.FIND_DEVICE_IN_ROUTER);
                        handler.sendMessageDelayed(nextStepInfo.toMessage(), 3000);
                    }

                    @Override
                    public void onError(MSmartErrorMessage err) {
                        SlkLogger.logError("Start send multicast failed! errMsg:" + err.toString());
                        // The sender's own error is only logged; the caller always receives code
                        // 15360.
                        MSmartErrorMessage retError = new MSmartErrorMessage(
                                15360,
                                "WIFI BSSID is empty", null);
                        reportError(retError);
                    }
                }
        );
    }

    /**
     * Searches for the configured device by SSID and random code, with a 90000 ms timeout, on the
     * task executor. The loading hold acquired before execution is released on either outcome.
     * Either outcome also stops the multicast sender and clears deviceSearchTask.
     */
    private void findDevice() {
        deviceSearchTask = new WanDeviceFinder(null, configParams.getDeviceSSID(),
                configParams.getRandomCodeStr(), 90000);
        deviceSearchTask.setCallback(new MSmartDataCallback<DeviceInfo>() {
            @Override
            public void onComplete(DeviceInfo wanDevice) {
                if (ConfigState.STATE_RUNNING == state) {
                    LoadingManager.getInstance().release();
                    deviceSearchTask = null;
                    multicastSender.stop();
                    SlkLogger.logInfo("Find device in router or wan success");
                    // The result is copied into a new DeviceInfo field by field. A device id or
                    // subtype of "0" and a type of "0x00" count as absent, so those values are not
                    // copied.
                    device = new DeviceInfo();

                    if (!TextUtils.isEmpty(wanDevice.getDeviceId()) && !wanDevice.getDeviceId().equals("0")) {
                        device.setDeviceId(wanDevice.getDeviceId());
                    }

                    device.setDeviceSN(wanDevice.getDeviceSN());

                    if (TextUtils.isEmpty(device.getDeviceType())
                            && !TextUtils.isEmpty(wanDevice.getDeviceType())
                            && !wanDevice.getDeviceType().equalsIgnoreCase("0x00")) {
                        device.setDeviceType(wanDevice.getDeviceType());
                    }

                    if (TextUtils.isEmpty(device.getDeviceSubType())
                            && !TextUtils.isEmpty(wanDevice.getDeviceSubType())
                            && !wanDevice.getDeviceSubType().equals("0")) {
                        device.setDeviceSubType(wanDevice.getDeviceSubType());
                    }

                    if (!TextUtils.isEmpty(wanDevice.getDeviceVersion())) {
                        device.setDeviceVersion(wanDevice.getDeviceVersion());
                    }

                    //保证deviceSSID的合法性。
                    if (TextUtils.isEmpty(device.getDeviceSSID())
                            || device.getDeviceSSID().toLowerCase().endsWith("xxxx")) {
                        // The SSID reported by the search replaces a missing SSID or one ending in
                        // xxxx, provided the search reported one.
                        if (!TextUtils.isEmpty(wanDevice.getDeviceSSID())) {
                            device.setDeviceSSID(wanDevice.getDeviceSSID());
                        }
                    }

                    //保证设备码的正确性。
                    if (TextUtils.isEmpty(device.getDeviceType())
                            || device.getDeviceType().equalsIgnoreCase("0x00")) {
                        // When no usable type was copied, it is derived from the SSID, which is
                        // why the SSID is settled first.
                        String deviceCode = DeviceCodeUtils.getDeviceTypeFromSSID(device.getDeviceSSID());
                        device.setDeviceType(deviceCode);
                    }

                    // The display name combines the registry's name for the type with the serial
                    // number and SSID. An unknown type contributes an empty string instead of a
                    // name.
                    DeviceLookupResult deviceLookupResult = deviceTypeRegistry.find(device.getDeviceType());
                    String deviceName;
                    if (deviceLookupResult != null) {
                        deviceName = DeviceCodeUtils.buildDeviceName(deviceLookupResult.getName(),
                                device.getDeviceSN(), device.getDeviceSSID());
                    } else {
                        deviceName = DeviceCodeUtils.buildDeviceName("",
                                device.getDeviceSN(), device.getDeviceSSID());
                    }
                    device.setDeviceName(deviceName);

                    device.setDeviceKey("");
                    SlkLogger.logInfo(device.toString());
                    // Router credentials are cached only after the device has been found.
                    RouterCache.getInstance().save(configParams.getRouterSSID(), configParams.getRouterPassword());

                    ConfigStep nextStepInfo = new ConfigStep(currentStep.stepIndex + 1,
                            0, MSmartDeviceConfigStep.ACTIVE_DEVICE);
                    handler.sendMessage(nextStepInfo.toMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage err) {
                // Every search failure, whatever its cause, is reported as 15104 with a timeout
                // message.
                if (ConfigState.STATE_RUNNING == state) {
                    LoadingManager.getInstance().release();
                    deviceSearchTask = null;
                    multicastSender.stop();
                    MSmartErrorMessage retError = createErrorMessage(15104,
                            "Find device in router timeout!", null);
                    reportError(retError);
                }
            }
        });
        LoadingManager.getInstance().acquire();
        deviceSearchTask.onEvent(lanDeviceFilter);
        deviceSearchTask.setResultFilter(deviceFilter);
        ExecutorHolder.getTaskExecutor().execute(deviceSearchTask);
    }

    /**
     * Runs on the common executor because the bind event is dispatched synchronously. A null
     * result, or one with error code 0, counts as success. A device in the result's extras
     * supplies the device id returned by the bind.
     */
    private void bindDevice() {
        ExecutorHolder.getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ConfigState.STATE_RUNNING == state) {
                    final MSmartEvent event = new MSmartEvent(16386, "Bind Device");
                    final Bundle bindParams = new Bundle();
                    // A name supplied by the caller replaces the generated name before binding.
                    if (!TextUtils.isEmpty(configParams.getDeviceName())) {
                        device.setDeviceName(configParams.getDeviceName());
                    }
                    bindParams.putSerializable("device", device);

                    if (!TextUtils.isEmpty(configParams.getFamilyID())) {
                        bindParams.putString("familyID", configParams.getFamilyID());
                    }

                    event.setExtraData(bindParams);

                    MSmartErrorMessage toError = EventDispatcher.getInstance().dispatch(event);

                    // State is checked again because a reset or another error may have happened
                    // during the dispatch.
                    if (ConfigState.STATE_RUNNING == state) {
                        if (toError != null && toError.getErrorCode() != 0) {
                            reportError(toError);
                        } else {
                            if (toError != null
                                    && toError.getExtras() != null
                                    && toError.getExtras().containsKey("device")) {
                                DeviceInfo reqDevice = (DeviceInfo) toError.getExtras().getSerializable("device");
                                if (reqDevice != null) {
                                    device.setDeviceId(reqDevice.getDeviceId());
                                }
                            }
                            DelayedRunnable timeoutTask = new DelayedRunnable(
                                    null, 5000);
                            ExecutorHolder.getCommonExecutor().execute(timeoutTask);
                            finishConfig();
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks the run idle, uploads a success report and posts the device summary to the callback on
     * the main thread. The value passed to the report as sn is the device type. isAdded and
     * isActivated are always true.
     */
    private void finishConfig() {
        state = ConfigState.STATE_IDLE;
        long cost = configStatistics.stop();
        String sn = "";

        if (device != null) {
            sn = device.getDeviceType();
        }
        ConfigReport report = ReportFactory.getInstance().createConfigReport(configType, sn, cost);
        LogUploadManager.getInstance().enqueueLog(report);
        if (stepCallback != null) {
            final Bundle data = new Bundle();
            if (device != null) {
                data.putString("deviceName", device.getDeviceName());
                data.putString("deviceID", device.getDeviceId());
                data.putString("deviceType", device.getDeviceType());
                data.putString("deviceSubType", device.getDeviceSubType());
                data.putString("deviceSSID", device.getDeviceSSID());
                data.putBoolean("isAdded", true);
                data.putBoolean("isActivated", true);
                // Online if either the LAN flag or the WAN flag is set.
                data.putBoolean("isOnline", device.isLanOnline() || device.isWanOnline());
                data.putString("deviceSN", device.getDeviceSN());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because reset may clear the callback between
                    // posting and running.
                    if (stepCallback != null) {
                        stepCallback.onComplete(data);
                    }
                }
            });
        }
    }

    /**
     * Requires currentStep to be set. It uploads an error report carrying the configuration
     * parameters and step position. It then attaches the step index, a total of four and the step
     * ordinal to the error, sets the state to idle and posts onError on the main thread.
     */
    private void reportError(final MSmartErrorMessage error) {
        configStatistics.recordStep(currentStep.step);
        String sn = "";

        if (device != null) {
            sn = device.getDeviceType();
        }
        ErrorReport2 errorReport = ReportFactory.getInstance().createConfigErrorReport(configType,
                sn, error);
        errorReport.addParam("familyID", configParams.getFamilyID());
        errorReport.addParam("deviceSSID", configParams.getDeviceSSID());
        errorReport.addParam("routerSSID", configParams.getRouterSSID());
        errorReport.addParam("routerSecurityParams", configParams.getRouterSecurityParams());
        errorReport.addParam("randomCodeStr", configParams.getRandomCodeStr());
        errorReport.addParam("routerBSSID", configParams.getRouterBSSID());
        errorReport.addParam("cfgStep", currentStep.stepIndex + "");
        // The report names the step, while the Bundle below gives the step as an enum ordinal.
        errorReport.addParam("totalStep", "4");
        errorReport.addParam("stepName", currentStep.step.name());
        if (configStatistics.getSummary() != null) {
            errorReport.addDetail(configStatistics.getSummary().toString());
        }
        LogUploadManager.getInstance().enqueueLog(errorReport);
        Bundle bundle = new Bundle();
        bundle.putInt("currentStep", currentStep.stepIndex);
        bundle.putInt("totalStep", 4);
        bundle.putInt("stepName", currentStep.step.ordinal());
        //手动/自动
        bundle.putBoolean("manualOperation", false);
        error.setExtras(bundle);
        // Setting idle here makes every pending callback that checks state ignore later results,
        // and it lets start run again.
        state = ConfigState.STATE_IDLE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stepCallback != null) {
                    stepCallback.onError(error);
                }
            }
        });
    }

    /**
     * Makes the step current and records it in the statistics. It then posts onStepChanged with
     * the step index and a Bundle holding the step ordinal.
     */
    private void updateStep(final ConfigStep step) {
        SlkLogger.logInfo("Device mlc configure step update: " + step.toString());
        currentStep = step;
        configStatistics.recordStep(currentStep.step);

        if (stepCallback != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt("stepName", step.step.ordinal());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stepCallback != null) {
                        stepCallback.onStepChanged(3, step.stepIndex, bundle);
                    }
                }
            });
        }
    }

    /**
     * Value object carried in a Message's obj. The Handler reads it back from there, so arg1 and
     * arg2 only mirror its fields.
     */
    public class ConfigStep {
        public final int stepIndex;
        public int retryCount;
        public final MSmartDeviceConfigStep step;

        public ConfigStep(int stepIndex, int retryCount, MSmartDeviceConfigStep step) {
            this.stepIndex = stepIndex;
            this.retryCount = retryCount;
            this.step = step;
        }

        /**
         * what is set to 1, the only value the Handler callback dispatches on.
         */
        public final Message toMessage() {
            Message message = new Message();
            message.what = 1;
            message.arg1 = stepIndex;
            message.arg2 = retryCount;
            message.obj = this;
            return message;
        }

        @Override
        public String toString() {
            // The pattern is lowercased before formatting, so the %d and %s specifiers are
            // unchanged and only the labels change case. For example, step 2 with retry 0 of
            // FIND_DEVICE_IN_ROUTER gives {step: 2, retry: 0,  stepname: FIND_DEVICE_IN_ROUTER}.
            return String.format("{Step: %d, retry: %d,  stepName: %s}".toLowerCase(), stepIndex, retryCount, step.name());
        }
    }
}
