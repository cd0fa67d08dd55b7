/*
 * Drives device provisioning over the device's own access point as a chain of ConfigStep objects
 * run in order on a private HandlerThread. startConfigWithCallback links the steps, from enabling
 * Wi-Fi, through joining the device AP and writing the router credentials over a LocalChannel, to
 * finding the device again on the router network, then posts the first step. ConfigMessageHandler
 * runs the early steps itself and passes later steps to its fallback callback; WriteStepHandler
 * and RetryStepHandler hold the actions of those later steps. Each step ends by calling proceed(),
 * which posts the next step, or by handleConfigFailure. A failure marked waiting parks the task in
 * STATE_WAITING with a pendingCheck, which startConfig re-checks. The session state, currentStep,
 * device, scanResult and localChannel are shared by the handler, the request listeners and the
 * discovery callbacks, and every action checks session.isRunning() before it acts.
 */
package com.branoro.iot.msmart.config.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.ExecutorManager;
import com.branoro.iot.msmart.common.Frame;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WifiInfoUtils;
import com.branoro.iot.msmart.config.ConfigState;
import com.branoro.iot.msmart.config.ConfigTask;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.MSDeviceConfigParams;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.config.RandomCodeGenerator;
import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;
import com.branoro.iot.msmart.config.task.EnableWifiTask;
import com.branoro.iot.msmart.config.task.LanDiscoveryTask;
import com.branoro.iot.msmart.config.task.QueryErrorCodeTask;
import com.branoro.iot.msmart.config.task.ReenterTask;
import com.branoro.iot.msmart.config.task.SendConfigTask;
import com.branoro.iot.msmart.config.task.WriteWifiTask;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSErrorType;
import com.branoro.iot.msmart.event.MSEvent;
import com.branoro.iot.msmart.event.MSEventCenter;
import com.branoro.iot.msmart.local.LocalChannel;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;
import com.branoro.iot.msmart.local.message.ConfigMessage;
import com.branoro.iot.msmart.local.message.QueryErrorCodeMessage;
import com.branoro.iot.msmart.local.message.RequestMessage;
import com.branoro.iot.msmart.local.message.SwitchApToStaMessage;
import com.branoro.iot.msmart.local.message.WriteDeviceIdMessage;
import com.branoro.iot.msmart.local.message.WriteWifiMessage;
import com.branoro.iot.msmart.local.request.LocalRequest;
import com.branoro.iot.msmart.local.request.ResponseType;
import com.branoro.iot.msmart.local.response.CombinationInfoResult;
import com.branoro.iot.msmart.local.response.DeviceBasicInfoResult;
import com.branoro.iot.msmart.local.response.QueryErrorCodeResult;
import com.branoro.iot.msmart.local.response.SwitchStaResult;
import com.branoro.iot.msmart.local.response.WifiConfigResult;
import com.branoro.iot.msmart.local.response.WriteDeviceIdResult;
import com.branoro.iot.msmart.local.response.WriteWifiResult;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.wifi.NetworkHelper2;
import com.branoro.iot.msmart.wifi.WifiService;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Single-use task: session starts IDLE, and clearCallback quits the config looper. After a stop,
 * error or completion, a new instance is needed to provision again.
 */
public class ApConfigTask extends ConfigTask {

    private static final String TAG = "DeviceApConfigTask";

    /**
     * Handler message codes. MSG_START_STEP carries the ConfigStep to run in msg.obj;
     * MSG_RETRY_STEP carries nothing and resumes whatever currentStep holds.
     */
    private static final int MSG_START_STEP = 1;
    private static final int MSG_RETRY_STEP = 2;

    /**
     * Timeouts in milliseconds. DISCOVERY_TIMEOUT_MS is a total budget: each discovery run gets
     * DISCOVERY_TIMEOUT_MS - elapsedMs, so a rerun after 30000 ms spent gets 60000 ms.
     */
    private static final int REENTER_TIMEOUT_MS = 40000;
    private static final int DISCOVERY_TIMEOUT_MS = 90000;

    protected WifiService wifiService;
    private ConnectivityManager connectivityManager;

    /**
     * Context, params, device record and scan result of the current run. They are set on the
     * caller's thread in startConfigWithCallback and in the steps, and read from the config thread
     * and from request callbacks.
     */
    Context context;
    MSDeviceApConfigParams apParams;
    MSDevice device;
    MSDeviceScanResult scanResult;
    LocalChannel localChannel;

    /**
     * Volatile because request listeners and discovery callbacks on other threads read the step
     * that the config thread writes. connectApStep keeps the CONNECT_DEVICE_AP node so later code
     * can get back to it.
     */
    volatile ConfigStep currentStep;
    volatile ConfigStep connectApStep;
    Handler configHandler;

    /**
     * Background searches started by the discovery steps. clearCallback stops each one that has
     * been created.
     */
    DeviceDiscoveryTask discoverTask;
    LanDiscoveryTask lanScanTask;
    /**
     * Set while the wifi write is being retried. It makes handleQueryErrorCode turn a repeated
     * device error, or an error code of 0, into a final failure instead of moving on.
     */
    boolean writeWifiRetrying = false;
    /**
     * Last status code reported by discovery. It starts as the STA-mode timeout code, so that is
     * the code on hand if discovery never reports anything.
     */
    int lastDiscoveryCode = MSErrorCode.ApConfigErroCode.CODE_FIND_DEVICE_IN_STAMODE_TIMEOUT;

    /**
     * Previous nonzero error code the device reported during a wifi write retry; -1 until one
     * arrives. Two equal codes in a row end the run.
     */
    private int lastQueryErrorCode = -1;

    private ReenterTask reenterTask;
    private SendConfigTask sendTask;

    /**
     * Timing of the run. discoveryStartTime is set only once, so restarting discovery keeps the
     * first start time; elapsedMs is subtracted from DISCOVERY_TIMEOUT_MS when a discovery task is
     * sized.
     */
    long startTime = 0;
    long discoveryStartTime = 0;
    int elapsedMs = 0;

    /**
     * Watchdog posted by scheduleTimeout and removed by cancelTimeout, both on configHandler.
     */
    final Runnable timeoutRunnable = new TaskWatchdogTask(this);

    /**
     * Gate of the split-off callbacks: a device reply or discovery result counts only while the
     * task runs.
     */
    final ConnectCheckTask connectCheck = new ConnectCheckTask() {
        @Override
        public boolean isSatisfied() {
            return session != null && session.isRunning();
        }
    };

    /**
     * Starts a dedicated looper thread for step messages, so blocking work such as connecting to
     * the AP or waiting on the channel latch never runs on the caller's thread.
     */
    public ApConfigTask() {
        HandlerThread thread = new HandlerThread("ConfigThread");
        thread.start();
        configHandler = new Handler(thread.getLooper(), new ConfigMessageHandler());
        session = ConfigState.STATE_IDLE;

        wifiService = NetworkHelper2.getInstance().getWifiService();
        connectivityManager = NetworkHelper2.getInstance().getConnectivityManager();
    }

    /**
     * True only when the device runs Android 10 (Q) or later and the app also targets Q or later.
     * Both must hold before the requestNetwork/releaseNetwork path is used, and on that path the
     * steps get no retries.
     */
    private static boolean isTargetAtLeast29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && MSContext.getInstance().getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
    }

    // 0 = open, 1 = WEP, 2 = WPA/WPA2, 3 = WPA with EAP
    private static byte securityTypeCode(String securityType) {
        // Returns the one-byte security code sent in WriteWifiMessage. Examples: null or "" gives
        // 0; "wpa2-psk" upper-cases to "WPA2-PSK" and gives 2; "WPA-EAP" gives 3; "WEP" gives 1;
        // any other string, such as "SAE", gives 0.
        if (TextUtils.isEmpty(securityType)) {
            return 0;
        }

        securityType = securityType.toUpperCase();
        // A WPA check comes before the EAP check, so EAP only counts as 3 when WPA is also in the
        // string; "EAP" alone falls through to 0.
        if (securityType.contains("WPA") || securityType.contains("WPA2")) {
            if (securityType.contains("EAP")) {
                return 3;
            }
            return 2;
        }

        if (securityType.contains("WEP")) {
            return 1;
        }

        return 0;
    }

    /**
     * Sends the device's own last error as a MODULELAST report. The device map is first stamped
     * with the phone's current Wi-Fi info, so the report shows which network the phone was on.
     */
    void reportModuleError(int errorCode, String msg) {
        Map<String, Object> deviceMap = device.getMap();
        deviceMap.put("wifiinfo", WifiInfoUtils.getCurrentWifiInfo());
        MSErrorInfo errorInfo = new MSErrorInfo();
        errorInfo.setErrorType(MSErrorType.MODULELAST);
        errorInfo.setErrorCode(errorCode);
        errorInfo.setMsg(msg);
        reportLastError(device.getDeviceSN(), "", errorInfo, deviceMap);
    }

    /**
     * Common failure path. With waiting=true the session goes to STATE_WAITING and the callback is
     * kept, so startConfig can resume; with waiting=false the session goes to STATE_ERROR, the
     * end-of-transaction event is sent and clearCallback tears everything down.
     */
    synchronized void handleConfigFailure(MSErrorMessage errMsg, boolean waiting) {
        Logger.info(TAG, "Device ap config step " + currentStep.getStepName() + " failed: " + errMsg.toString());
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigError", "value", currentStep == null ? "stepNull" : Integer.toString(errMsg.getErrorCode())}));
        if (!waiting) {
            MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1002, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG"}));
        }
        // The state must change before reportError, so any code the report triggers already sees
        // that the task is no longer running.
        session = waiting ? ConfigState.STATE_WAITING : ConfigState.STATE_ERROR;
        reportError(errMsg, device);
        if (!waiting) {
            clearCallback();
        }
    }

    /**
     * Sends a tracker event and forwards the step to the progress callback; it is called each time
     * a MSG_START_STEP is handled and again when discovery reports code 1321.
     */
    private synchronized void reportStepUpdate(MSDeviceConfigStep step) {
        Logger.info(TAG, "Device ap config step update: " + step.getStepName());
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigStepUpdate", "value", step == null ? "stepNull" : step.getStepName().toString()}));
        reportStep(step);
    }

    /**
     * Reads the callback now and posts the error report to handler, so the report is delivered
     * later through a LastErrorReportTask and not inside this call.
     */
    private void postError(MSErrorMessage errMsg, MSDevice device) {
        MSProgressCallback<MSDevice, MSDeviceConfigStep> cb = getCallback();
        handler.post(new LastErrorReportTask(this, cb, device, errMsg));
    }

    /**
     * Ends the run for good. The callback is read into cb before clearCallback runs, so the posted
     * LastErrorReportTask still has a callback to report to after the task has cleared its own.
     */
    private synchronized void failAndStop(MSErrorMessage errMsg, boolean waiting) {
        Logger.info(TAG, "Device ap config step " + currentStep.getStepName() + " failed: " + errMsg.toString());
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigError", "value", currentStep == null ? "stepNull" : Integer.toString(errMsg.getErrorCode())}));
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1002, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG"}));
        session = ConfigState.STATE_ERROR;
        MSDevice device = this.device;
        MSProgressCallback<MSDevice, MSDeviceConfigStep> cb = getCallback();

        handler.post(new LastErrorReportTask(this, cb, device, errMsg));
        clearCallback();
    }

    /**
     * Called from proceed() on the last step. The state is set to COMPLETE before the device is
     * reported, then clearCallback releases the network, channel and background tasks.
     */
    private synchronized void finishConfig() {
        Logger.info(TAG, "Device ap config step complete ");
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigComplete", "value", device == null ? "deviceSSIDNull" : device.getDeviceSSID()}));
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1002, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG"}));
        session = ConfigState.STATE_COMPLETE;
        reportDevice(device);
        clearCallback();
    }

    /**
     * Posts the watchdog 13000 ms ahead, but only while the run is active, so a stopped or failed
     * task never arms it.
     */
    void scheduleTimeout() {
        if (configHandler != null && session.isRunning()) {
            configHandler.postDelayed(timeoutRunnable, 13000L);
        }
    }

    /**
     * Removes any posted watchdog; calling it when none is posted does nothing.
     */
    void cancelTimeout() {
        if (configHandler != null) {
            configHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Resumes a task parked by a waiting failure. It only sends MSG_RETRY_STEP; the handler then
     * runs the parked step's pendingCheck, or moves on to the next step if there is none.
     */
    @Override
    public final synchronized void startConfig() {
        // Resuming is only allowed from STATE_WAITING; in any other state this throws, including a
        // running or finished task.
        if (ConfigState.STATE_WAITING != session) {
            throw new IllegalStateException("MSDevice ap config is not waiting,can not resume it!");
        }
        Logger.info(TAG, "Resume ap configuration!");
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigResume", "value", currentStep == null ? "stepnull" : currentStep.getStepName().toString()}));
        session = ConfigState.STATE_RUNNING;
        configHandler.sendEmptyMessage(MSG_RETRY_STEP);
    }

    /**
     * Entry point. It may only be called once, while IDLE. It copies the params, builds the step
     * chain and posts the first step; the caller's thread then returns and all work goes on on the
     * config thread.
     */
    @Override
    public final synchronized void startConfigWithCallback(MSDeviceConfigParams params, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        if (ConfigState.STATE_IDLE != session) {
            throw new IllegalStateException("Config task has been stopped and destroyed!");
        }
        Logger.info(TAG, "Start ap configuration: " + params.toString());
        // Keeps the application context only, so the task does not hold on to an Activity passed
        // in the params.
        context = params.getContext().getApplicationContext();
        onParamsChanged(params);

        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigStartConfig", "value", apParams == null ? "null" : apParams.deviceSSID}));
        // The random code is built here only when a router password is set; CONNECT_ROUTER builds
        // it again once the router BSSID is known.
        if (!TextUtils.isEmpty(apParams.routerPassword)) {
            apParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(apParams.routerBSSID, apParams.routerPassword));
        }

        device = new MSDevice();
        device.setDeviceSSID(apParams.deviceSSID);
        setCallback(callback);
        // Clears what a run leaves behind; scanResult is filled in again by FIND_DEVICE_IN_AP.
        scanResult = null;
        localChannel = null;
        session = ConfigState.STATE_RUNNING;

        // The second argument is the retry count used by ConfigStep.retry(). On targets before Q,
        // the channel steps get 2 retries and the AP scan gets 1; on Q and later each step gets 0,
        // so the first failure is final.
        ConfigStep enableWifi = new ConfigStep(MSConfigStepName.ENABLE_WIFI, 0);
        ConfigStep connectRouter = new ConfigStep(MSConfigStepName.CONNECT_ROUTER, 0);
        ConfigStep connectDeviceAp = new ConfigStep(MSConfigStepName.CONNECT_DEVICE_AP, 0);
        ConfigStep findDeviceInAp = new ConfigStep(MSConfigStepName.FIND_DEVICE_IN_AP, isTargetAtLeast29() ? 0 : 1);
        ConfigStep connectDevice = new ConfigStep(MSConfigStepName.CONNECT_DEVICE, isTargetAtLeast29() ? 0 : 2);
        ConfigStep writeDeviceId = new ConfigStep(MSConfigStepName.WRITE_DEVICE_ID, isTargetAtLeast29() ? 0 : 2);

        ConfigStep getDeviceBasicInfo = new ConfigStep(MSConfigStepName.GET_DEVICE_BASIC_INFO, isTargetAtLeast29() ? 0 : 2);
        ConfigStep getDeviceCombinationInfo = new ConfigStep(MSConfigStepName.GET_DEVICE_COMBINATION_INFO, 0);

            // Write and AP-to-STA switch steps; on retry, RetryStepHandler runs writeWifiConfig
            // and switchAp2Sta for them.
            ConfigStep writeWifiConfig = new ConfigStep(MSConfigStepName.WRITE_WIFI_CONFIGURATION, isTargetAtLeast29() ? 0 : 2);
            ConfigStep switchStaStep = new ConfigStep(MSConfigStepName.SWITCH_STA, isTargetAtLeast29() ? 0 : 2);
        ConfigStep reconnectRouter = new ConfigStep(MSConfigStepName.RECONNECT_ROUTER, 0);
        ConfigStep findDeviceInRouter = new ConfigStep(MSConfigStepName.FIND_DEVICE_IN_ROUTER, 0);


        // Links the steps in run order. findDeviceInRouter has no next, so proceed() on it calls
        // finishConfig.
        enableWifi.next = connectRouter;
        connectRouter.next = connectDeviceAp;
        connectDeviceAp.next = findDeviceInAp;
        findDeviceInAp.next = connectDevice;
        connectDevice.next = writeDeviceId;
        writeDeviceId.next = getDeviceBasicInfo;
        getDeviceBasicInfo.next = getDeviceCombinationInfo;
        getDeviceCombinationInfo.next = writeWifiConfig;
        writeWifiConfig.next = switchStaStep;
        switchStaStep.next = reconnectRouter;
        reconnectRouter.next = findDeviceInRouter;
        currentStep = enableWifi;
        connectApStep = connectDeviceAp;
        // numberFrom(0) numbers the twelve steps 1 to 12 and returns 12; setTotalSteps then stores
        // 12 as the total on every step, for progress reporting.
        currentStep.setTotalSteps(currentStep.numberFrom(0));

        // The first step goes through the handler like all later ones, so even ENABLE_WIFI runs on
        // the config thread.
        Message msg = configHandler.obtainMessage(MSG_START_STEP, currentStep);
        configHandler.sendMessage(msg);
    }

    /**
     * Acts on the device's stored error code after a wifi write. 0 moves on, or ends the run if a
     * write retry is in progress. 4 is a wrong router password. Any other code is reported and the
     * flow moves on, unless the same code shows up twice during a retry.
     */
    final void handleQueryErrorCode(QueryErrorCodeResult msg) {
        final int error = msg.getErrorCode();
        Logger.info(TAG, "query error code is " + error);

        if (error == 0) {
            // An error code of 0 during a retry means the device reports no error, yet the write
            // still did not take. The run ends with the "maybe the password is wrong" code.
            if(writeWifiRetrying){
                reportModuleError(error, "query error code success");
                handleConfigFailure(new MSErrorMessage(
                        MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_DOUBT_PWD_WRONG,
                        "Maybe write wifi configuration pwd error", null), false);

            }else {
                currentStep.proceed();
            }

        } else if (4 == error) {
            // Code 4 leads to a wait only if the device names the same router SSID and its SHA of
            // the password equals the SHA of the password the app sent. Then the device did get
            // the app's password, so the user is asked to check it.
            if (apParams.routerSSID.equals(msg.getSsid())){
                String pwd = msg.getPasswordSHAText();
                if(AppKeyCipher.shaHex(apParams.routerPassword).equalsIgnoreCase(pwd)){
                    MSErrorMessage errorMessage =
                    new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_WRONG_PASSROWD, "Write wifi configuration pwd error", null);
                    // Parks the step: on resume, ApTaskCondition checks the condition and
                    // TaskNextStepCallback goes on from there.
                    currentStep.pendingCheck = new ApTaskCondition(this);
                    currentStep.pendingCheck.setCallback(new TaskNextStepCallback(this));
                    reportModuleError(error, "query error code password error");
                    handleConfigFailure(errorMessage, true);
                    return;
                } else {
                    reportModuleError(error, "query error code password error ssid=" + msg.getSsid());
                }
            } else {
                reportModuleError(error, "query error code password error ssid=" + msg.getSsid());
            }
            // For a code 4 about some other SSID or another password hash, the flow only reports
            // it and moves on.
            currentStep.proceed();
        } else {
            if(writeWifiRetrying){
                // Example: a retry reports 7, so lastQueryErrorCode becomes 7; a later retry that
                // reports 7 again ends the run with code 7, while a 9 would only replace it and
                // move on.
                if(error == lastQueryErrorCode){
                    reportModuleError(error, "query error code other error ssid=" + msg.getSsid());
                    failAndStop(new MSErrorMessage(lastQueryErrorCode,
                            "Maybe write wifi configuration pwd error", null), false);
                    return;
                }else {
                    lastQueryErrorCode = error;
                }
            }
            currentStep.proceed();
            // Same report as reportModuleError but with a fixed message; for other SSIDs the
            // message carries the SSID the device named.
            if (apParams.routerSSID.equals(msg.getSsid())){
                Map<String, Object> deviceMap = device.getMap();
                deviceMap.put("wifiinfo", WifiInfoUtils.getCurrentWifiInfo());
                MSErrorInfo errorInfo = new MSErrorInfo();
                errorInfo.setErrorType(MSErrorType.MODULELAST);
                errorInfo.setErrorCode(error);
                errorInfo.setMsg("module report last error");
                reportLastError(device.getDeviceSN(), "", errorInfo, deviceMap);
            } else{
                reportModuleError(error, "query error code other error ssid=" + msg.getSsid());
            }
        }
    }

    /**
     * Stopping on request: the state becomes STOPPED and clearCallback releases every resource; a
     * stopped task cannot be resumed or started again.
     */
    @Override
    public final synchronized void stopConfig() {
        Logger.info(TAG, "Stop ap configuration!");
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1001, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG", "key", "APConfigStop", "value", currentStep == null ? "stepnull" : currentStep.getStepName().toString()}));
        MSEventCenter.getInstance().dispatchSDKEvent(new MSEvent(1002, "LOGTRACKER", new String[]{"transaction", "SLKNETCONFIG"}));
        session = ConfigState.STATE_STOPPED;
        clearCallback();
    }

    @Override
    public final void onParamsChanged(MSDeviceConfigParams params) {
        if (params instanceof MSDeviceApConfigParams) {
            apParams = (MSDeviceApConfigParams) params;
        }
    }

    /**
     * Shared teardown for stop, final error and completion. It sets STOPPED first, so any callback
     * or blocking step that returns afterwards sees a session that is no longer running and bails
     * out.
     */
    @Override
    protected final void clearCallback() {
        session = ConfigState.STATE_STOPPED;
        // Gives back the network that requestNetwork bound on Q and later; older targets joined
        // with connect and have nothing to release here.
        if(isTargetAtLeast29()){
            wifiService.releaseNetwork();
        }
        if (configHandler != null) {
            // Pending step messages are removed before the looper quits, so no queued step runs.
            configHandler.removeMessages(MSG_START_STEP);

            configHandler.removeMessages(MSG_RETRY_STEP);

            // Quits the config looper. Messages sent to configHandler after this are not delivered, and
            // the task cannot be restarted.
            configHandler.getLooper().quit();
        }
        if (localChannel != null) {
            localChannel.close();
        }
        if (discoverTask != null) {
            discoverTask.stop();
        }
        if (lanScanTask != null) {
            lanScanTask.stop();
        }
        // The reenter task is also set to null, so a later discovery creates a new one and does
        // not restart the stopped one.
        if (reenterTask != null) {
            reenterTask.stop();
            reenterTask = null;
        }
        if (sendTask != null) {
            sendTask.stop();
        }
        super.clearCallback();
    }

    @Override
    public final MSDeviceConfigParams getParams() {
        return this.apParams;
    }

    /**
     * A condition that is checked when a parked step resumes, plus the callback that continues the
     * flow. Subclasses define isSatisfied().
     */
    abstract class ConnectCheckTask {
        protected MSCallback callback;

        public final void setCallback(MSCallback callback) {
            this.callback = callback;
        }

        public abstract boolean isSatisfied();

        /**
         * Posts to configHandler, so the follow-up runs on the config thread: CompleteNotifyTask when
         * isSatisfied() is true, ReconnectFailedTask when it is false.
         */
        public final void dispatchCallback() {
            if(isSatisfied()){
                configHandler.post(new CompleteNotifyTask(this));
            }else {
                configHandler.post(new ReconnectFailedTask(this));
            }
        }
    }

    /**
     * Checks that the phone is on the device's AP, comparing by SSID prefix. Both SSIDs lose their
     * quotes and are lower-cased, and the device SSID is cut just after its last underscore.
     * Example: device "Net_AB_xxxx" gives "net_ab_", which matches a connection to "NET_AB_1F2E".
     */
    final class ApConnectCheck extends ConnectCheckTask {
        @Override
        public final boolean isSatisfied() {
            WifiInfo info = ApConfigTask.this.wifiService.getConnectionInfo();
            // No connection or an empty SSID counts as not on the AP.
            if (info == null || TextUtils.isEmpty(info.getSSID())) {
                return false;
            }
            String ssid = info == null ? "" : HttpResult2.removeQuotes(info.getSSID());
            ssid = ssid.toLowerCase();
            String assertSsid = HttpResult2.removeQuotes(ApConfigTask.this.apParams.deviceSSID).toLowerCase();
            // If the device SSID has no underscore, lastIndexOf gives -1, the prefix becomes ""
            // and any non-empty connected SSID matches.
            assertSsid = assertSsid.substring(0, assertSsid.lastIndexOf("_") + 1);
            return ssid.startsWith(assertSsid);
        }
    }

    /**
     * One node in the step chain. It holds the link to the next step, its retry budget, and the
     * check that a waiting failure leaves behind for resume.
     */
    final class ConfigStep extends MSDeviceConfigStep {
        ConfigStep next;
        ConnectCheckTask pendingCheck;
        // Carries the scan result to the caller in the OBM work modes; unset in the others.
        Intent resultIntent;

        /**
         * Extra attempts left; retry() uses them up.
         */
        private int retriesLeft = 0;

        ConfigStep(MSConfigStepName stepName, int retries) {
            super(0, 0, stepName);
            this.retriesLeft = retries;
            // This assignment binds the device of the enclosing task at build time;
            // startConfigWithCallback creates the device before the steps, so each step refers to
            // the new run's device.
            device = ApConfigTask.this.device;
        }

        // Numbers this step and all following ones; returns the number of the last step.
        final int numberFrom(int step) {
            // Example: called on the first step with 0, it numbers the steps 1, 2, ... along next
            // and returns the last step's number, 12 for the full chain.
            ConfigStep currentStep = this;
            while (true) {
                currentStep.step = ++step;
                if (null == currentStep.next) {
                    return currentStep.step;
                }
                currentStep = currentStep.next;
            }
        }

        /**
         * Runs the parked check if there is one, or goes on to the next step otherwise.
         */
        final void runCheckOrProceed() {
            if (this.pendingCheck == null) {
                proceed();
            } else {
                this.pendingCheck.dispatchCallback();
            }
        }

        /**
         * Writes the same total into this step and each step after it; it is called once, on the
         * head of the chain.
         */
        final void setTotalSteps(int total) {
            ConfigStep currentStep = this;
            do {
                currentStep.total = total;
                currentStep = currentStep.next;
            } while (null != currentStep);
        }

        /**
         * Uses up one retry. Example with 2: the first call gives true and leaves 1, the second
         * gives true and leaves 0, the third takes it to -1, resets it to 0 and gives false. A
         * step with 2 retries can therefore be tried three times.
         */
        final boolean retry() {
            if (--this.retriesLeft < 0) {
                this.retriesLeft = 0;
                return false;
            }
            return true;
        }

        /**
         * Locks the task, so moving on cannot interleave with handleConfigFailure or stopConfig,
         * which lock the same monitor. It posts the next step, or finishes the run after the last
         * step.
         */
        final void proceed() {
            synchronized (ApConfigTask.this) {
                Logger.info(TAG, "Ap config step " + this.getStepName() + " success");
                if (null == next) {
                    finishConfig();
                } else {
                    Message msg = configHandler.obtainMessage(MSG_START_STEP, next);
                    configHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public final String toString() {
            return "ApConfigStep{" +
                    "step=" + step +
                    ", total=" + total +
                    ", stepName=" + stepName +
                    '}';
        }
    }

    /**
     * Runs on the config thread. It handles the first four steps and MSG_RETRY_STEP itself; for
     * every other step it hands the message to fallbackCallback. Its helpers hold the actions of
     * the later steps, for the subclasses to call.
     */
    class ConfigMessageHandler implements Handler.Callback {
        Handler.Callback fallbackCallback;
        // The task, under the names the split-off callbacks reach it by.
        final ApConfigTask owner = ApConfigTask.this;
        final ApConfigTask apTask = ApConfigTask.this;

        private ConfigMessageHandler() {
        }

        // Gateway address (x.y.z.1) of the subnet of a little-endian IPv4 address.
        static String ipToString(int i) {
            try {
                return (i & 0xff) + "." + (i >> 8 & 0xff) + "." + (i >> 16 & 0xff)+".1";
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(i);
            }
        }

        /**
         * The send runs on its own thread, so the config thread is not blocked;
         * ReconnectRouterCallback gets the ip value passed in here.
         */
        private void startConfigSend(int ipAddress){
            sendTask = new SendConfigTask(device.getDeviceSN(), apParams.randomCodeStr, !TextUtils.isEmpty(device.getRandomCode()));
            sendTask.setCallback(new ReconnectRouterCallback(this, ipAddress));
            new Thread(sendTask).start();
        }

        /**
         * Same logic as the ENABLE_WIFI case in handleMessage. If enabling Wi-Fi fails within 5 s,
         * the step parks with a WifiConnectedCondition, so the user can turn Wi-Fi on and resume.
         */
        private void enableWifi(){
            if (!wifiService.isWifiEnabled()) {
                if (new EnableWifiTask(context).setTimeout(5 * 1000).execute() != 0) {
                    if (session.isRunning()) {
                        Logger.info(TAG, "Enable WiFi failed");
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_ENABLE_WIFI_FAILED, "Enable wifi timeout");
                        ConnectCheckTask check = new WifiConnectedCondition(this);
                        check.setCallback(new ConfigResultCallback(this, errorMessage));
                        ApConfigTask.this.currentStep.pendingCheck = check;
                        handleConfigFailure(errorMessage ,true);
                    }
                    return;
                }
                // Enabling Wi-Fi blocks for up to 5 s; the run may have been stopped in the
                // meantime.
                if (!session.isRunning()) {
                    return;
                }
            }
            ApConfigTask.this.currentStep.proceed();
        }

        /**
         * Same logic as the CONNECT_ROUTER case in handleMessage: empty or EAP router security
         * ends the run. Otherwise a missing router BSSID is filled from the current connection and
         * the random code is built again with it.
         */
        private void checkRouterSecurity() {
            if (!session.isRunning()) {
                return;
            }
            if (TextUtils.isEmpty(apParams.routerSecurityParams)
                || apParams.routerSecurityParams.toLowerCase().contains("eap")) {
                Logger.error(TAG, "Router security type unsupported: " + apParams.routerSecurityParams);
                MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_ROUTER_SECURITY_UNSUPPORTED, "Router security type unsupported", null);
                handleConfigFailure(errorMessage, false);
                return;
            }


            if (TextUtils.isEmpty(apParams.routerBSSID)) {
                WifiInfo info = NetworkHelper2.getInstance().getWifiService().getConnectionInfo();
                String bssid = info != null ? info.getBSSID() : null;
                if (TextUtils.isEmpty(bssid)) {
                    // A fallback source for the BSSID when the connection info has none.
                    bssid = HexUtils.getBssid();
                }
                if (!TextUtils.isEmpty(bssid)) {
                    apParams.routerBSSID = bssid;
                }
            }

            apParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(apParams.routerBSSID, apParams.routerPassword));
            ApConfigTask.this.currentStep.proceed();
        }

        /**
         * Same logic as the CONNECT_DEVICE_AP case in handleMessage. A placeholder SSID ending in
         * "xxxx", or forced manual connect, parks the step with an ApConnectCheck, so the user
         * joins the AP by hand and then resumes.
         */
        private void connectDeviceAp(){

            if (apParams.deviceSSID.endsWith("xxxx") || apParams.isForceUserConnect()) {
                Logger.info(TAG, "device ap is endwith xxxx?" + apParams.isForceUserConnect());
                ConnectCheckTask apCheck = new ApConnectCheck();
                apCheck.setCallback(new SsidFetchCallback(this));
                ApConfigTask.this.currentStep.pendingCheck = apCheck;
                MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED, "MSDevice ap connect failed " + apParams.isForceUserConnect(), null);
                handleConfigFailure(errorMessage, true);
                return;
            }
            Logger.info("xxxx", "bssid = " + apParams.deviceBSSID);
            // Result codes: 0 means connected, -3 a wrong AP password, -2 a timeout, and any other
            // value a general failure; -1 is used when there is no wifi service.
            int connectResult = wifiService != null ?
                    (wifiService.connectWithBssid(apParams.deviceSSID, apParams.deviceBSSID,
                    apParams.deviceSecurityParams, apParams.devicePassword, false, true, null))
                    : -1;

            if (!session.isRunning()) {
                return;
            }

            if (connectResult == 0) {
                ApConfigTask.this.currentStep.proceed();
            } else {
                // Every failure parks the step with the same ApConnectCheck; only the error code
                // reported differs.
                ConnectCheckTask apCheck = new ApConnectCheck();
                apCheck.setCallback(new EncodedSsidCallback(this));
                if (-3 == connectResult) {
                    ApConfigTask.this.currentStep.pendingCheck = apCheck;
                    MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_PWD_WRONG, "MSDevice ap password wrong", null);
                    handleConfigFailure(errorMessage, true);
                } else if (-2 == connectResult) {
                    ApConfigTask.this.currentStep.pendingCheck = apCheck;
                    MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_TIMEOUT, "MSDevice ap connect timeout", null);
                    handleConfigFailure(errorMessage, true);
                } else {
                    ApConfigTask.this.currentStep.pendingCheck = apCheck;
                    MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED, "MSDevice ap connect failed", null);
                    handleConfigFailure(errorMessage, true);
                }
            }
        }

        /**
         * Starts a LAN search for a device whose SN matches, with whatever is left of the
         * discovery budget, and stops on the first match.
         */
        private void startLanDiscovery() {
            Logger.debug(TAG, "启动局域网发现");
            ApConfigTask.this.lanScanTask = new LanDiscoveryTask();
            lanScanTask.setContext(context).setTimeout(DISCOVERY_TIMEOUT_MS - elapsedMs)
                .setFilter((result) -> result.getDeviceSN().equalsIgnoreCase(device.getDeviceSN()))
                .setStopOnFound(true).setCallback(new LanOnlineCallback(this));
            ExecutorManager.getExecutor().execute(ApConfigTask.this.lanScanTask);
        }

        /**
         * Reuses one ReenterTask across runs; it is started with the 40 s reenter timeout.
         */
        private void startReenter() {
            if (reenterTask == null) {
                reenterTask = new ReenterTask(context, apParams.deviceSSID, new RediscoverCallback(this), 50000);
            }
            reenterTask.start(REENTER_TIMEOUT_MS);
        }

        /**
         * Runs a 30 s LAN scan for the device on its own AP, using the SSID filter; it runs on the
         * calling thread. ScanResultCallback receives the result, which is where scanResult is
         * set.
         */
        final void scanDeviceInAp() {
            LanDiscoveryTask task = new LanDiscoveryTask();
            task.setContext(context).setTimeout(30000)
                    .setFilter(new SsidMatchFilter(this))
                    .setStopOnFound(true);
            task.setCallback(new ScanResultCallback(this, task));
            task.run();
        }

        /**
         * Opens the channel with auto-reconnect off, so a dropped connection shows as a failure
         * that the steps handle. It needs scanResult, so FIND_DEVICE_IN_AP must have found the
         * device first.
         */
        final void connectChannel() {
            LocalChannel channel = new LocalChannel(device.getDeviceSN(), device.getDeviceID());
            channel.setAutoReconnect(false);
            channel.setCallback(new DeviceChannelListener(this));
            channel.connect(scanResult.getDeviceIP(), scanResult.getDevicePort());
        }

        /**
         * Skips the write when the device already has a real ID: not empty, not twelve zeros and
         * not "0". Otherwise it makes sure the channel is connected and sends an encrypted
         * WriteDeviceIdMessage; DeviceIdWriteHandler handles the reply.
         */
        final void writeDeviceId() {
            if (!session.isRunning()) {
                return;
            }


            if (!TextUtils.isEmpty(device.getDeviceID())
                    && !"000000000000".equals(device.getDeviceID())
                    && !"0".equals(device.getDeviceID())) {
                Logger.info(TAG, "No need to write device: " + device.getDeviceID());
                currentStep.proceed();
                return;
            }

            Logger.info(TAG, "Device id is empty,need write");
            if (localChannel == null || !localChannel.isConnected()) {
                Logger.info(TAG, "Device channel not connected");
                if (!connectChannelBlocking()) {
                    // Each retry first rejoins the device AP and then calls itself again. The
                    // recursion stops when the channel connects or the retries run out, which then
                    // ends the run.
                    if (currentStep.retry()) {
                        Logger.info(TAG, "Write device ID failed ,retry it!");
                        wifiService.reconnect(apParams.deviceSSID, apParams.deviceSecurityParams, apParams.devicePassword, null);
                        writeDeviceId();
                    } else {
                        Logger.info(TAG, "Write device ID failed");
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_FAILED, "Write device id IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
                if (!session.isRunning()) {
                    Logger.info(TAG, "Device state not running.");
                    return;
                }
            }

            // The ID written is built from the device SN and type.
            WriteDeviceIdMessage message = new WriteDeviceIdMessage(device.getDeviceSN(),
                    HttpResult2.generateDeviceId(device.getDeviceSN(), device.getDeviceType()));
            LocalRequest request = new LocalRequest(device.getDeviceID(),
                    (short) 67, (short) -32701,
                    message.toBytes());
            request.setChannel(localChannel);
            request.setNeedResponse(true);
            request.setEncrypt(true);
            request.setSecure(true);
            request.setTimeout(6000);
            request.setResponseType(new ResponseType(WriteDeviceIdResult.class));
            request.send(null, new DeviceIdWriteHandler(this));
        }

        /**
         * Asks the device for its basic info unless type and subtype are already known and the
         * subtype is not "0". The request is an encrypted 19-byte zero body; A0QueryHandler
         * handles the reply.
         */
        final void sendQueryA0(){
            if(!session.isRunning()){
                return;
            }
            if (device != null && !TextUtils.isEmpty(device.getDeviceType()) && !TextUtils.isEmpty(device.getDeviceSubtype()) && !"0".equalsIgnoreCase(device.getDeviceSubtype())) {
                currentStep.proceed();
                return;
            }
            if (localChannel == null || !localChannel.isConnected()) {
                if (!connectChannelBlocking()) {
                    if(!session.isRunning()){
                        return;
                    }
                    // Same retry pattern as writeDeviceId: rejoin the AP, recurse, and fail for
                    // good when retries run out.
                    if (currentStep.retry()) {
                        Logger.info(TAG, "Query A0 failed ,retry it!");
                        wifiService.reconnect(apParams.deviceSSID, apParams.deviceSecurityParams, apParams.devicePassword, null);
                        sendQueryA0();
                    } else {
                        Logger.info(TAG, "Get dev basic info failed as connect device failed........");
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_SOCKET_EXCEPTION, "Get device A0 IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
                if (!session.isRunning()) {
                    return;
                }
            }

            RequestMessage message = new RequestMessage(scanResult.getDeviceType(),
                    Frame.randomByte(), (byte) -96, new byte[19]);
            LocalRequest request = new LocalRequest();
            request.setDeviceId(device.getDeviceID()).setMessageType((short) 32);
            request.setResponseMessageType((short) -32736);
            request.setTimeout(10000).setSecure(true).setEncrypt(true);
            request.setNeedResponse(true).setBody(message.toBytes());
            request.setChannel(localChannel);
            request.setResponseType(new ResponseType(DeviceBasicInfoResult.class));
            request.send(null, new A0QueryHandler(this));
        }

        /**
         * Plain wifi write: sends router SSID, password and the security byte from
         * securityTypeCode over the channel; WriteWifiResultListener gets the reply.
         */
        void writeWifiConfig(){
            if(!session.isRunning()){
                return;
            }
            if (localChannel == null || !localChannel.isConnected()) {
                if (!connectChannelBlocking()) {
                    if(!session.isRunning()){
                        return;
                    }
                    if (currentStep.retry()) {
                        Logger.info(TAG, "Write wifi configuration failed ,retry it!");
                        wifiService.reconnect(apParams.deviceSSID, apParams.deviceSecurityParams, apParams.devicePassword, null);
                        writeWifiConfig();
                    } else{
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_SOCKET_EXCEPTION, "Write wifi configuration IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
                if (!session.isRunning()) {
                    return;
                }
            }
            byte security = securityTypeCode(apParams.routerSecurityParams);
            WriteWifiMessage msg = new WriteWifiMessage(apParams.routerSSID, apParams.routerPassword, security);
            LocalRequest request = new LocalRequest(device.getDeviceID(),
                    (short) 104, (short) -32664,
                    msg.toBytes());
            request.setResponseType(new ResponseType(WifiConfigResult.class));
            request.setChannel(localChannel);
            request.setNeedResponse(true);
            request.send(null, new WriteWifiResultListener(this));
        }

        /**
         * Asks the device to leave AP mode and join the router, over the channel, with the same
         * connect-and-retry pattern as the other channel steps; SwitchApToStaListener handles the
         * reply.
         */
        final void switchAp2Sta(){
            if(!session.isRunning()){
                return;
            }
            if(localChannel==null ||!localChannel.isConnected()){
                if (!connectChannelBlocking()) {
                    if(!session.isRunning()){
                        return;
                    }

                    if(currentStep.retry()) {
                        Logger.info(TAG, "Switch ap to sta failed ,retry it!");
                        wifiService.reconnect(apParams.deviceSSID, apParams.deviceSecurityParams, apParams.devicePassword, null);
                        switchAp2Sta();
                    } else {
                        // This path reports the same error code as a failed basic-info query.
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_SOCKET_EXCEPTION, "Switch ap to sta IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                } else {
                    if(!session.isRunning()){
                        return;
                    }
                }
            }
            SwitchApToStaMessage msg = new SwitchApToStaMessage();
            LocalRequest request = new LocalRequest(device.getDeviceID(),
                    (short) 129, (short) -32639,
                    msg.toBytes());
            request.setChannel(localChannel);
            request.setResponseType(new ResponseType(SwitchStaResult.class));
            request.setNeedResponse(true);
            request.send(null, new SwitchApToStaListener(this));
        }

        /**
         * Closes the device channel before leaving its AP. It then joins the router:
         * requestNetwork on Q and later, connect before that. Both calls block.
         */
        final void reconnectRouter(){
            if (localChannel != null) {
                localChannel.close();
            }
            Logger.infoMessage("handleReconnectRouter params=" + String.valueOf(apParams));
            int netId;

            if (isTargetAtLeast29()) {
                Logger.debug("releasewifi", "释放Wi-Fi连接");
                netId = wifiService.requestNetwork(apParams.routerSSID, apParams.routerSecurityParams, apParams.routerPassword);
            }else {
                netId = wifiService.connect(apParams.routerSSID, apParams.routerSecurityParams, apParams.routerPassword, false, false, null);
            }
            Logger.debug("releasewifi", "释放Wi-Fi连接完成" + netId + session.isRunning());

            if (!session.isRunning()) {
                return;
            }

            // A result of 0 moves on; the router BSSID is updated from the new connection when one
            // is reported. Any other value starts a SendConfigTask, and ReconnectRouterCallback
            // continues from its outcome.
            if (netId == 0) {

                Logger.debug("releasewifi", "释放Wi-Fi连接完成" + netId + session.isRunning());
                WifiInfo info = wifiService.getConnectionInfo();
                String newBSSID = info != null ? info.getBSSID():null;
                if (!TextUtils.isEmpty(newBSSID)){
                    apParams.routerBSSID = newBSSID;
                }
                currentStep.proceed();

            } else {
                sendTask = new SendConfigTask(device.getDeviceSN(),apParams.randomCodeStr, !TextUtils.isEmpty(device.getRandomCode()));
                sendTask.setCallback(new ReconnectRouterCallback(this, netId));
                new Thread(sendTask).start();
            }
        }

        /**
         * Runs three searches at once for the device on the router network, each with what is left
         * of the discovery budget. There is a cloud/LAN DeviceDiscoveryTask and a LAN scan; a
         * ReenterTask runs as well when the device supports it. The 13 s watchdog is also armed.
         */
        final void startDiscovery() {
            discoverTask = new DeviceDiscoveryTask();
            discoverTask.setContext(context).setDeviceSn(device.getDeviceSN()).setRandomCode(apParams.randomCodeStr)
                    .setTimeout(DISCOVERY_TIMEOUT_MS - elapsedMs).setProgressCallback(new DiscoveryProgressCallback(this))
                    .setStatusListener((errorCode, errorMsg) -> {
                if (device == null) {
                    device = new MSDevice();
                }
                // Code 1321 marks the SN as online, records the code and reports the step again;
                // it never changes device LAN status.
                if (errorCode == 1321) {
                    device.setSnOnline(true);
                    lastDiscoveryCode = errorCode;
                    reportStepUpdate(currentStep);
                    return;
                }
                // Once the device is seen on the LAN, later status codes no longer replace
                // lastDiscoveryCode.
                if (!device.isLanOnline()) {
                    lastDiscoveryCode = errorCode;
                }

            }).setActiveTimeCallback(new ActiveTimeListener(this)).setResultCallback(new FindDeviceCallback(this));
            // The random code is only checked when one was written to the device and the Wi-Fi
            // info is not being changed.
            discoverTask.setCheckRandomCode(!TextUtils.isEmpty(device.getRandomCode()) && !apParams.isChangeWiFiInfo());
            ExecutorManager.getExecutor().execute(discoverTask);

            // Only the first discovery sets the start time, so time spent is counted from there
            // across reruns.
            if (discoveryStartTime <= 0) {
                discoveryStartTime = System.currentTimeMillis();
            }
            scheduleTimeout();

            Logger.debug(TAG, "启动局域网发现");
            lanScanTask = new LanDiscoveryTask();
            lanScanTask.setContext(context).setTimeout(DISCOVERY_TIMEOUT_MS - elapsedMs)
                    .setFilter((result) -> result.getDeviceSN().equalsIgnoreCase(device.getDeviceSN()))
                    .setStopOnFound(true).setCallback(new LanOnlineCallback(this));
            ExecutorManager.getExecutor().execute(lanScanTask);

            if (scanResult != null && scanResult.isSupportReEnterConfig()) {
                if (reenterTask == null) {
                    reenterTask = new ReenterTask(context, apParams.deviceSSID, new RediscoverCallback(this), 50000);
                }
                reenterTask.start(REENTER_TIMEOUT_MS);
            }
        }

        // Runs the first steps itself; later steps go to the fallback callback.
        @Override
        public boolean handleMessage(Message message) {
            // A message that arrives after the run stopped, failed or finished is taken and
            // dropped.
            if (session.isRunning()) {
                int what = message.what;
                ConfigStep step;
                if (what == MSG_START_STEP) {
                    // A new step becomes current here, before its action runs, so every other
                    // handler and listener reads the step from currentStep.
                    currentStep = (ConfigStep) message.obj;
                    reportStepUpdate(currentStep);
                    MSErrorMessage errorMessage;
                    // A case that ends with "step = currentStep; break" goes on through
                    // step.proceed() at the bottom; a case that returns has either parked, failed,
                    // handed off, or found the session no longer running.
                    switch (currentStep.getStepName()) {
                        case ENABLE_WIFI:
                            if (wifiService.isWifiEnabled()) {
                                step = currentStep;
                                break;
                            }
                            if (new EnableWifiTask(context).setTimeout(5000).execute() == 0) {
                                if (session.isRunning()) {
                                    step = currentStep;
                                    break;
                                }
                                return true;
                            }
                            if (session.isRunning()) {
                                Logger.info(TAG, "Enable WiFi failed");
                                errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_ENABLE_WIFI_FAILED, "Enable wifi timeout");
                                ConnectCheckTask check = new WifiConnectedCondition(this);
                                check.setCallback(new ConfigResultCallback(this, errorMessage));
                                currentStep.pendingCheck = check;
                                handleConfigFailure(errorMessage, true);
                                return true;
                            }
                            return true;
                        case CONNECT_ROUTER: {
                            String bssid = null;
                            // The router security check only runs when the context asks for a
                            // router password check; otherwise the step passes at once.
                            if (MSContext.getInstance().isNeedCheckRouterPassword()) {
                                if (session.isRunning()) {
                                    if (!TextUtils.isEmpty(apParams.routerSecurityParams)
                                            && !apParams.routerSecurityParams.toLowerCase().contains("eap")) {
                                        if (TextUtils.isEmpty(apParams.routerBSSID)) {
                                            WifiInfo info = NetworkHelper2.getInstance().getWifiService().getConnectionInfo();
                                            if (info != null) {
                                                bssid = info.getBSSID();
                                            }
                                            if (TextUtils.isEmpty(bssid)) {
                                                bssid = HexUtils.getBssid();
                                            }
                                            if (!TextUtils.isEmpty(bssid)) {
                                                apParams.routerBSSID = bssid;
                                            }
                                        }
                                        apParams.setRandomCodeArray(RandomCodeGenerator.getInstance()
                                                .generateRandomArray(apParams.routerBSSID, apParams.routerPassword));
                                        step = currentStep;
                                        break;
                                    }
                                    Logger.error(TAG, "Router security type unsupported: " + apParams.routerSecurityParams);
                                    MSErrorMessage securityError = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_ROUTER_SECURITY_UNSUPPORTED, "Router security type unsupported", null);
                                    handleConfigFailure(securityError, false);
                                }
                                return true;
                            }
                            step = currentStep;
                            break;
                        }
                        case CONNECT_DEVICE_AP: {
                            if (!apParams.deviceSSID.endsWith("xxxx") && !apParams.isForceUserConnect()) {
                                Logger.info("xxxx", "bssid = " + apParams.deviceBSSID);
                                int connectResult = wifiService != null ?
                                        wifiService.connectWithBssid(apParams.deviceSSID, apParams.deviceBSSID,
                                                apParams.deviceSecurityParams, apParams.devicePassword, false, true, null)
                                        : -1;
                                if (session.isRunning()) {
                                    if (connectResult == 0) {
                                        step = currentStep;
                                        break;
                                    }
                                    ConnectCheckTask apCheck = new ApConnectCheck();
                                    apCheck.setCallback(new EncodedSsidCallback(this));
                                    if (-3 == connectResult) {
                                        currentStep.pendingCheck = apCheck;
                                        errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_PWD_WRONG, "MSDevice ap password wrong", null);
                                        handleConfigFailure(errorMessage, true);
                                        return true;
                                    }
                                    if (-2 == connectResult) {
                                        currentStep.pendingCheck = apCheck;
                                        errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_TIMEOUT, "MSDevice ap connect timeout", null);
                                        handleConfigFailure(errorMessage, true);
                                        return true;
                                    }
                                    currentStep.pendingCheck = apCheck;
                                    errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED, "MSDevice ap connect failed", null);
                                    handleConfigFailure(errorMessage, true);
                                    return true;
                                }
                                return true;
                            }
                            Logger.info(TAG, "device ap is endwith xxxx?" + apParams.isForceUserConnect());
                            ConnectCheckTask apCheck = new ApConnectCheck();
                            apCheck.setCallback(new SsidFetchCallback(this));
                            currentStep.pendingCheck = apCheck;
                            errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED, "MSDevice ap connect failed " + apParams.isForceUserConnect(), null);
                            handleConfigFailure(errorMessage, true);
                            return true;
                        }
                        case FIND_DEVICE_IN_AP:
                            scanDeviceInAp();
                            return true;
                        // Steps after FIND_DEVICE_IN_AP go to the fallback callback; with none
                        // set, the handler throws.
                        default: {
                            Handler.Callback callback = fallbackCallback;
                            if (callback == null) {
                                throw new IllegalStateException();
                            }
                            return callback.handleMessage(message);
                        }
                    }
                } else {
                    // Apart from MSG_START_STEP, only MSG_RETRY_STEP is handled, and only while
                    // running; any other code is dropped.
                    if (what != MSG_RETRY_STEP || !session.isRunning()) {
                        return true;
                    }
                    step = currentStep;
                    // A parked step runs its check, which posts CompleteNotifyTask or
                    // ReconnectFailedTask. A step parked without a check simply moves on.
                    if (step.pendingCheck != null) {
                        step.pendingCheck.dispatchCallback();
                        return true;
                    }
                }
                step.proceed();
            }
            return true;
        }

        /**
         * Connects the shared channel and blocks the config thread until LanConnectWaiter counts
         * the latch down. The await has no timeout, so the step waits as long as the waiter does.
         * The result is the channel's own connected state.
         */
        final boolean connectChannelBlocking() {
            CountDownLatch latch = new CountDownLatch(1);
            LanConnectWaiter waiter = new LanConnectWaiter(this, latch);
            // The channel is created once and reused; later calls only reconnect it to the address
            // in scanResult.
            if (localChannel == null) {
                localChannel = new LocalChannel(device.getDeviceSN(), device.getDeviceID());
            }
            localChannel.setCallback(waiter);
            localChannel.connect(scanResult.getDeviceIP(), scanResult.getDevicePort());
            try {
                // If the thread is interrupted, it stops waiting early, and the return value then
                // depends on whatever state the channel is in.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return localChannel.isConnected();
        }
    }

    /**
     * Actions for the steps after FIND_DEVICE_IN_AP. It takes over writeWifiConfig, checking the
     * params first and writing the full config message. It picks each step's action from
     * currentStep, which the base handler has just set.
     */
    final class WriteStepHandler extends ConfigMessageHandler {

        WriteStepHandler() {
        }

        /**
         * Makes sure the channel is connected, then sends the full ConfigMessage. Its retry calls
         * writeWifiConfig, which in this class checks the params again before writing.
         */
        private void writeWifiOverTcp() {
            if(localChannel ==null || !localChannel.isConnected()) {
                if (!session.isRunning()) {
                    return;
                }
                if (!connectChannelBlocking()) {
                    if (currentStep.retry()) {
                        if (!session.isRunning()) {
                            return;
                        }
                        Logger.info(TAG, "Write wifi configuration failed ,retry it!");
                        wifiService.reconnect(apParams.deviceSSID, apParams.deviceSecurityParams, apParams.devicePassword, null);
                        writeWifiConfig();
                    } else {
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_SOCKET_EXCEPTION, "Write wifi configuration IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
            }
            // The frequency is turned into a channel number; the extra-channel flag is only set
            // when the device allows extra channels.
            int frequency = WifiInfoUtils.frequencyToChannel(apParams.frequency);
            boolean isSupportExtra = scanResult.isEnableExtra() ? scanResult.isSupportExtraChannel() : false;
            Logger.debug(TAG,
                    "Ap config,Tcp write wifi configuration,The channel:" + frequency + " ,The freq:" + apParams.frequency);

            // Null time zone and function type are sent as the byte -128; validateWifiParams has
            // already nulled the fields that the device does not support.
            ConfigMessage msg = new ConfigMessage(apParams.routerSSID, apParams.routerPassword, apParams.routerBSSID,
                        HexUtils.toByteArray(apParams.randomCodeArray), frequency, isSupportExtra, apParams.needCheckPassword,
                        apParams.countryCode,
                        apParams.getTimeZone() == null ? (byte) -128 : apParams.getTimeZone().value,
                        apParams.getCountryChannelCount(),
                        apParams.getCountryChannelListBytes(),
                        apParams.getModuleServerDomain(),
                        apParams.getModuleServerPort(),
                        apParams.getRegionId(),
                        apParams.getFunctionType() == null ? (byte) -128 : apParams.getFunctionType().value,
                        apParams.getAdsId(),
                        apParams.getAdsDomain(),
                        apParams.getAdsPort() );

            // The random code is stored on the device record before the write, so later discovery
            // checks against the same code.
            device.setRandomCode(apParams.randomCodeStr);
            LocalRequest request = new LocalRequest(device.getDeviceID(),
                    (short) 112, (short) -32656,
                    msg.toBytes());
            request.setChannel(localChannel).setResponseType(new ResponseType(WriteWifiResult.class)).setNeedResponse(true);
            request.send(null, new WifiWriteHandler(this));
        }

        /**
         * UDP version of the wifi write, with the same fields as the TCP message, run on the
         * calling thread; UdpWriteCallback gets the result.
         */
        private void writeWifiOverUdp() {
                WriteWifiTask task = new WriteWifiTask(context, new UdpWriteCallback(this));
                int frequency = WifiInfoUtils.frequencyToChannel(apParams.frequency);
                boolean isSupportExtra = scanResult.isEnableExtra() ? scanResult.isSupportExtraChannel() : false;
                task.setRouterSsid(apParams.routerSSID).setRouterPassword(apParams.routerPassword)
                        .setRouterBssid(apParams.routerBSSID).setRandomCode(HexUtils.toByteArray(apParams.randomCodeArray))
                        .setChannel(frequency).setExtraChannel(isSupportExtra).setCheckPassword(apParams.needCheckPassword)
                        .setCountryCode(apParams.countryCode)
                        .setTimeZone(apParams.getTimeZone() == null ? (byte) -128 : apParams.getTimeZone().value)
                        .setCountryChannelCount(apParams.getCountryChannelCount())
                        .setCountryChannelList(apParams.getCountryChannelListBytes())
                        .setServerDomain(apParams.getModuleServerDomain())
                        .setServerPort(apParams.getModuleServerPort())
                        .setRegionId(apParams.getRegionId())
                        .setFunctionType(apParams.getFunctionType() != null ? apParams.getFunctionType().value : (byte) -128)
                        .setAdsId(apParams.getAdsId())
                        .setAdsDomain(apParams.getAdsDomain())
                        .setAdsPort(apParams.getAdsPort())
                        .run();
        }

        /**
         * Checks apParams against the features the device reports in scanResult. It returns the
         * first error for a required field that is missing. Fields the device does not support are
         * set to null or -1, so they are sent as empty. It returns null when all is well.
         */
        private MSErrorMessage validateWifiParams(){
            if (scanResult.isFunctionSetEnable()){
                if (TextUtils.isEmpty(apParams.getModuleServerDomain())) {
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_MODULE_SERVER_DOMAIN_ERROR, "serverdomain is null");
                }
                if(apParams.getModuleServerPort() < 0) {
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_MODULE_SERVER_PORT_ERROR, "serverport is null");
                }
                if (apParams.getFunctionType() == null) {
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_FUNTIONTYPE_ERROR, "functiontype is null");
                }
            } else {
                apParams.setModuleServerDomain(null);
                apParams.setModuleServerPort(-1);
                apParams.setFunctionType(null);
            }

            // Country code, time zone and channel list are required when the function set is
            // enabled or the device uses UDP version 3.
            if (scanResult.isFunctionSetEnable() || scanResult.getUdpVersion() == 3) {
                if (TextUtils.isEmpty(apParams.getCountryCode())) {
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_COUNTRY_CODE_ERROR, "country code  is null");
                }
                if(apParams.getTimeZone()==null){
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_TIMEZONE_ERROR, "timezone is null");
                }
                if(apParams.getCountryChannelList()==null || apParams.getCountryChannelList().length <= 0){
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_CHANNEL_LIST_ERROR, "channelList is null");
                }
            }else {
                apParams.setCountryCode(null);
                apParams.setTimeZone(null);
                apParams.setCountryChannelList(null);
            }

            if(scanResult.isRegionIdEnable()){
                // A region ID must be positive when the device supports regions; 0 is rejected.
                if (apParams.getRegionId() <= 0){
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_REGIONID_ERROR, "regionId code  is null");
                }
            }else {
                apParams.setRegionId(-1);
            }

            // An ADS ID is required only when both the function set and region IDs are supported;
            // otherwise all ADS fields are cleared.
            if(scanResult.isFunctionSetEnable() && scanResult.isRegionIdEnable()) {
                if (apParams.getAdsId() < 0){
                    return new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_ADSClusterIdCodeError, "adsId  is null(" + apParams.getAdsId() +")" );
                }
            } else {
                apParams.setAdsDomain(null);
                apParams.setAdsId(-1);
                apParams.setAdsPort(-1);
            }
            return null;
        }

        /**
         * Asks for the error code through a QueryErrorCodeTask rather than the channel;
         * QueryErrorCodeCallback gets the result.
         */
        private void runQueryErrorCodeTask() {
            Logger.debugMessage("handleQueryErrorCode params=" + String.valueOf(apParams));
            new QueryErrorCodeTask(context, new QueryErrorCodeCallback(this)).run();
        }

        /**
         * Unlike the base-class steps, this retry does not rejoin the AP; it only tries the
         * channel again.
         */
        private void queryErrorCode() {
            Logger.debugMessage("handleQueryErrorCode params=" + String.valueOf(apParams));
            if (localChannel == null || !localChannel.isConnected()) {
                if (!session.isRunning()) {
                    return;
                }
                if (!connectChannelBlocking()) {
                    if (currentStep.retry()) {
                        Logger.info(TAG, "Query error code failed ,retry it!");
                        queryErrorCode();
                    } else {
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_DEVICE_EXCEPTION, "Query error code failed IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
            }

            QueryErrorCodeMessage msg = new QueryErrorCodeMessage();
            // The request is sent without encryption flags; QueryResultListener hands the reply
            // on, which leads to handleQueryErrorCode.
            LocalRequest request = new LocalRequest(device.getDeviceID(), (short) 113, (short) -32655, msg.toBytes());
            request.setChannel(localChannel).setResponseType(new ResponseType(QueryErrorCodeResult.class)).setNeedResponse(true);
            request.send(null, new QueryResultListener(this));
        }

        private void sendQueryCombinationInfo() {
            Logger.debugMessage("handleQueryCombinationInfo params=" + String.valueOf(apParams));
            if (localChannel == null || !localChannel.isConnected()) {
                if (!session.isRunning()) {
                    return;
                }
                if (!connectChannelBlocking()) {
                    if (currentStep.retry()) {
                        Logger.info(TAG, "Query combination info failed ,retry it!");
                        sendQueryCombinationInfo();
                    } else {
                        MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_DEVICE_EXCEPTION, "Query combination info failed IO Exception", null);
                        handleConfigFailure(errorMessage, false);
                    }
                    return;
                }
            }

            // The body is a single zero byte; ExtraDevicesQueryListener handles the reply.
            LocalRequest request = new LocalRequest(device.getDeviceID(), (short) 116, (short) -32652, new byte[1]);
            request.setChannel(localChannel).setResponseType(new ResponseType(CombinationInfoResult.class)).setNeedResponse(true);
            request.send(null, new ExtraDevicesQueryListener(this));
        }

        /**
         * Result 0 moves on. Result 4 means the device rejected the router password, so the step
         * parks with a WriteStageCondition and WriteRetryCallback for resume. Any other result
         * ends the run and puts the number in the message.
         */
        final void onWriteWifiResult(WriteWifiResult msg) {
            byte result = msg.getResult();
            if (result == 0) {
                Logger.info(TAG, "Write wifi configuration success!");
                currentStep.proceed();
            }
            else if (4 == result) {
                MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_WRONG_PASSROWD, "Write wifi configuration pwd error", null);
                currentStep.pendingCheck = new WriteStageCondition(this);
                currentStep.pendingCheck.setCallback(new WriteRetryCallback(this));
                handleConfigFailure(errorMessage, true);
            } else {
                MSErrorMessage errorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED, "Write wifi configuration return error = " + (int) result, null);
                handleConfigFailure(errorMessage, false);
            }
        }

        @Override
        final void writeWifiConfig(){
            // A failed param check ends the run at once, without a retry.
            Logger.infoMessage("handleWriteWifiCfg params=" + String.valueOf(apParams));
            MSErrorMessage errorMessage = validateWifiParams();
            if (errorMessage != null) {
                handleConfigFailure(errorMessage, false);
                return;
            }
            device.setRandomCode(apParams.randomCodeStr);
            writeWifiOverTcp();
        }

        @Override
        public final boolean handleMessage(Message msg) {
            // Steps with nothing to do here fall out of the switch into proceed():
            // WRITE_DEVICE_ID, SWITCH_STA, and the info queries the device does not support. Steps
            // this handler does not know are taken without moving on.
            switch (currentStep.getStepName()) {
                case CONNECT_DEVICE:
                    // The broadcast scanner is stopped while the phone talks to the device
                    // directly, and started again for the router-side discovery.
                    BroadcastScanner.getInstance().stop();
                    connectChannel();
                    return true;
                case WRITE_DEVICE_ID:
                case SWITCH_STA:
                    break;
                case GET_DEVICE_BASIC_INFO:
                    if (scanResult.isSupportQueryErrorCode()) {
                        queryErrorCode();
                        return true;
                    }
                    break;
                case GET_DEVICE_COMBINATION_INFO:
                    if(scanResult.isCombinationEnable()){
                        sendQueryCombinationInfo();
                        return true;
                    }
                    break;
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig();
                    return true;
                case RECONNECT_ROUTER:
                    reconnectRouter();
                    return true;
                case FIND_DEVICE_IN_ROUTER:
                case FIND_DEVICE_IN_WAN:
                    BroadcastScanner.getInstance().start(context);
                    startDiscovery();
                    return true;
                default:
                    return true;
            }
            currentStep.proceed();
            return true;
        }
    }

    /**
     * Runs a step's action again, for use in place of the forward handler.
     * GET_DEVICE_COMBINATION_INFO only moves on, and steps not listed do nothing.
     */
    final class RetryStepHandler extends ConfigMessageHandler{

        RetryStepHandler() {
        }

        @Override
        public final boolean handleMessage(Message msg) {
            switch (currentStep.getStepName()){
                case CONNECT_DEVICE:
                    connectChannel();
                    break;
                case FIND_DEVICE_IN_ROUTER:
                    startDiscovery();
                    break;
                case RECONNECT_ROUTER:
                    reconnectRouter();
                    break;
                case WRITE_DEVICE_ID:
                    writeDeviceId();
                    break;
                case GET_DEVICE_BASIC_INFO:
                    sendQueryA0();
                    break;
                case GET_DEVICE_COMBINATION_INFO:
                    currentStep.proceed();
                    break;
                case WRITE_WIFI_CONFIGURATION:
                    writeWifiConfig();
                    break;
                case SWITCH_STA:
                    switchAp2Sta();
                    break;
                default:
            }

            return true;
        }
    }
}
