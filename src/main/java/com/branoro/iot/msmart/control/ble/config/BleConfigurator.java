/*
 * Runs one Bluetooth connection session for a scanned device on its own worker thread and relays
 * results to callbacks on the main thread. connect2 marks the session running and queues step 1,
 * which connects through BleConnectionManager. ConfigInfoCallback then queues step 2, which calls
 * the subclass hook onStepCheck, and finishConnection later delivers connectBean. Steps 1 and 2
 * each restart a 60-second timeout, and when that timeout fires it reports an error and cancels
 * the session. Device replies arrive through ConfigDataListener, which calls the handle and parse
 * methods here to finish auth, firmware and mode-switch requests, while the running flag gates all
 * queued work.
 */
package com.branoro.iot.msmart.control.ble.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.iot.msmart.BleConnectionManager;
import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.ble.BaseBleDevice;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.control.ble.MSDeviceDirectConnectCallback;
import com.branoro.iot.msmart.control.ble.bean.MSBleConnectStateType;
import com.branoro.iot.msmart.control.ble.bean.MSDirectConnectBean;
import com.branoro.iot.msmart.control.ble.callback.BleStatusTransportListener;
import com.branoro.iot.msmart.control.ble.callback.IOTACallback;
import com.branoro.iot.msmart.entity.MSDeviceAuthType;
import com.branoro.iot.msmart.entity.MSDeviceOtaMode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.listener.DataListener;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * 蓝牙配网连接会话
 *
 */
public abstract class BleConfigurator {
    protected boolean connected;
    /**
     * Receives transport data forwarded by ConfigDataListener, tagged with the device MAC; while
     * it is null such data is dropped.
     */
    BleStatusTransportListener transportListener;
    /**
     * Taken as the connecting device in step 1, replaced by the connected device in connectSuccess
     * and set to null by cancel; most commands only log or fail while it is null.
     */
    protected BaseBleDevice bleDevice;
    /**
     * Created lazily by startOta and then reused; resetModule and cancel both cancel and drop it,
     * and ConfigDataListener feeds it OTA replies.
     */
    BleOtaTask otaUpdater;
    /**
     * Set by connect2 and cleared by cancel; while false the worker ignores its messages, no step
     * or timeout is queued, and ConfigInfoCallback ignores connect results.
     */
    boolean running;
    /**
     * Filled with MAC and device type in connectSuccess and handed to onComplete by
     * completeConnect.
     */
    protected MSDirectConnectBean connectBean = new MSDirectConnectBean();
    protected MSBleScanInfo scanInfo;
    protected String deviceId;

    /**
     * 主线程Handler
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    protected MSDeviceDirectConnectCallback directConnectCallback;
    private MSBleInfoCallback infoCallback;
    DataListener dataListener;
    MSDataCallback<Integer> modeSwitchCallback;
    protected MSDataCallback<String> firmwareCallback;
    /**
     * Uses the runtime subclass name, so each log line shows which concrete configurator wrote it.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * These wait for replies that arrive later through ConfigDataListener; each is set by the
     * method that sends the matching command.
     */
    MSDataCallback<MSDeviceAuthType> authTypeCallback;
    MSDataCallback<MSDeviceAuthType> authResultCallback;
    MSCallback authRightCallback;


    /**
     * Bound to a thread created for each instance; cancel quits its looper, so messages sent after
     * that are not handled.
     */
    private Handler workHandler;
    /**
     * The worker and the timeout helpers use the literal values 1, 2 and 3 for these codes.
     */
    private static int MSG_CONNECT = 1;
    private static int MSG_STEP_CHANGE = 2;
    private static int MSG_TIMEOUT = 3;
    private String text;

    public BleConfigurator() {
        HandlerThread thread = new HandlerThread("BLEConfigThread");
        thread.start();
        // Returning true marks each message as handled; exceptions are caught and printed so one
        // failing step does not end the worker thread.
        workHandler = new Handler(thread.getLooper(), msg -> {
            if (running) {
                try {
                    switch (msg.what) {
                        case 1:
                            // Restarting the timeout gives the connect attempt a full 60 seconds.
                            cancelTimeout();
                            scheduleTimeout(60000);
                            notifyStepChange(new MSBleConnectStateType(0, 2));
                            Logger.d("Ble config step change connect");
                            BleConnectionManager.getInstance().connect(context, scanInfo, infoCallback);
                            // An existing reference is kept; otherwise the device still connecting
                            // is taken, so cancel can disconnect it before connectSuccess replaces
                            // it.
                            if (bleDevice == null) {
                                bleDevice = (BaseBleDevice) BleConnectionManager.getInstance().getConnectingDevice(scanInfo);
                            }
                            break;
                        case 2:
                            Logger.d("Ble config step change check");
                            cancelTimeout();
                            scheduleTimeout(60000);
                            notifyStepChange(new MSBleConnectStateType(1, 2));
                            // finishConnection cancels this step's timeout; otherwise message 3
                            // fires after 60 seconds and reports a timeout.
                            onStepCheck();
                            break;
                        case 3:
                            // notifyError also cancels the whole session.
                            notifyError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, "timeout"));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        });
        // The connection callback and data listener are created only here, once per instance;
        // cancel sets both to null.
        initCallbacks();
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * 关闭连接会话
     */
    public final void cancel() {

        Logger.d(tag, "cancel");
        // The listener is removed before the device disconnects, so no further replies reach this
        // session.
        BleConnectionManager.getInstance().disconnect(scanInfo);
        if (bleDevice != null) {
            if (dataListener != null) {
                Logger.d(tag, "unRegisterReciverDataListener");
                bleDevice.removeListener(dataListener);
            }
            bleDevice.disconnect();
            bleDevice = null;
        }
        // All pending steps and timeouts are dropped before the looper quits, which ends this
        // instance's worker thread.
        if (workHandler != null) {
            workHandler.removeMessages(MSG_CONNECT);
            workHandler.removeMessages(MSG_STEP_CHANGE);
            workHandler.removeMessages(MSG_TIMEOUT);
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
        }
        if (otaUpdater != null) {
            otaUpdater.cancel();
            otaUpdater = null;
        }
        infoCallback = null;
        firmwareCallback = null;
        dataListener = null;
        // With running false, anything still queued or arriving from callbacks is ignored.
        running = false;
        connected = false;
        directConnectCallback = null;
    }

    /**
     * 蓝牙代理连接设备时，收发数据回调接口
     *
     * @param transportListener 回调接口
     */
    public final void setTransportListener(BleStatusTransportListener transportListener) {
        this.transportListener = transportListener;
    }

    private void clearTransportListener() {
        transportListener = null;
    }

    /**
     * 发送代理数据
     *
     * @param data     数据
     * @param callback 回调
     */
    public final void sendData(byte[] data, MSCallback callback) {
        if (bleDevice != null) {
            // Sent with transport type 2; with no device it only logs, and callback is never
            // called.
            bleDevice.sendTransport((byte) 2, data, callback);
        } else {
            Logger.d(tag, "msBleDevice is null ");
        }

    }

    public final void restartOta(MSCallback callback) {
        if (bleDevice != null) {
            // RestartCallback rewraps errors; with no device nothing is sent and callback is not
            // called.
            bleDevice.restart(new RestartCallback(this, callback));
        }
    }

    public final void authenticate(MSCallback callback, MSDataCallback<MSDeviceAuthType> authResultCallback) {
        // The reset byte goes out first; AuthStateCallback receives this session and both
        // callbacks.
        resetModule(new AuthStateCallback(this, callback, authResultCallback));
    }

    /**
     * 查询授权状态
     *
     * @param authTypeCallback 回调
     */
    public final void queryAuthStatus(MSDataCallback<MSDeviceAuthType> authTypeCallback) {
        Logger.d(tag, "queryAuthStatus");
        // Command 102 with sub-command 1: AuthQueryCallback gets the send result, and the auth
        // type comes later through handleAuthData, which matches the reply by its first byte 1.
        byte[] data = new byte[1];
        data[0] = 1;
        writeCommand((byte) 102, data, new AuthQueryCallback(this, authTypeCallback));
        // A later call replaces this callback.
        this.authTypeCallback = authTypeCallback;
    }

    /**
     * 发起鉴权请求
     *
     * @param authType           授权类型
     * @param authRightCallback  回调
     * @param authResultCallback 授权回调
     */
    public final void startAuthenticRight(MSDeviceAuthType authType, MSCallback authRightCallback, MSDataCallback<MSDeviceAuthType> authResultCallback) {
        Logger.d(tag, "startAuthenticRight");
        // Payload is sub-command 2 followed by the auth type byte; handleAuthData later reports
        // the module's answer to authRightCallback, and notifyAuthResult reports the final type to
        // authResultCallback.
        byte[] data = new byte[2];
        data[0] = 2;
        data[1] = (byte) authType.value;
        writeCommand((byte) 102, data, new AuthStartCallback(this, authRightCallback));
        this.authRightCallback = authRightCallback;
        this.authResultCallback = authResultCallback;
    }

    /**
     * 取消OTA任务并向设备发送指令 8
     *
     * @param callback 回调
     */
    public final void resetModule(MSCallback callback) {
        if (bleDevice != null) {
            // Cancelling the OTA task first means ConfigDataListener drops any later OTA replies.
            if (otaUpdater != null) {
                otaUpdater.cancel();
                otaUpdater = null;
            }
            // The single byte 8 goes out through sendData, not as a command.
            byte[] data = new byte[]{0x0008};
            bleDevice.sendData(data, callback);
        } else {
            // Unlike writeCommand, a missing device is reported here to the callback with code -1.
            callback.onError(new MSErrorMessage(-1, "device is not connect"));
        }
    }

    /**
     * With no device only a warning is logged, and the callback is not called.
     */
    private void writeCommand(byte cmd, byte[] data, MSCallback callback) {
        if (bleDevice != null) {
            bleDevice.sendCommand(cmd, data, callback);
        } else {
            Logger.w(tag, "msBleDevice is null ");
        }
    }

    private void notifyStepChange(MSBleConnectStateType state) {
        if (mainHandler != null) {
            // The null check runs on the main thread, so a step posted just before cancel is
            // skipped once cancel has cleared directConnectCallback.
            mainHandler.post(() -> {
                if (directConnectCallback != null) {
                    directConnectCallback.onStepChange(state);
                }

            });
        }
    }

    /**
     * Messages are dropped while not running, so calls before connect2 or after cancel have no
     * effect.
     */
    protected final void sendStepMessage(int step) {
        if (running) {
            Message modeSwitch = workHandler.obtainMessage(step);
            workHandler.sendMessage(modeSwitch);
        }
    }

    private void postMessage(int step) {
        if (running) {
            Message modeSwitch = workHandler.obtainMessage(step);
            workHandler.sendMessage(modeSwitch);
        }
    }

    /**
     * The timeout is cleared at once, but cancel runs on the main thread after the error callback,
     * so the callback still sees the session before teardown.
     */
    protected final void notifyError(MSErrorMessage message) {
        cancelTimeout();
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (directConnectCallback != null) {
                    directConnectCallback.onError(message);
                }
                cancel();
            });
        }
    }

    /**
     * Queues message 3 only while running, and it fires after 60 seconds.
     */
    private void scheduleTimeout(int timeout) {
        if (running) {
            Message timeoutMsg = workHandler.obtainMessage(3);
            workHandler.sendMessageDelayed(timeoutMsg, 60000);
        }
    }

    /**
     * Reply to command 102. First byte 1 carries the auth type in byte 1, which is posted to
     * authTypeCallback. First byte 2 carries the result in byte 2, where 1 means success: [2, x,
     * 1] posts onComplete, while [2, x, 0] calls onError directly on the receiving thread and
     * returns. Any other first byte is ignored.
     */
    void handleAuthData(byte[] data) {
        Logger.d("xxx", "analysisBleAuth========" + HexUtils.toHexLog(data));
        if (data[0] == 0x01) {
            if (authTypeCallback != null && mainHandler != null) {
                mainHandler.post(() -> authTypeCallback.onComplete(MSDeviceAuthType.getAuthType(data[1])));
            }
        } else if (data[0] == 0x02) {
            if (data[2] != 1 && authRightCallback != null) {
                authRightCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_REPORT_AUTH_FAILED, "module return error"));
                return;
            }
            if (data[2] == 1 && authRightCallback != null && mainHandler != null) {
                mainHandler.post(() -> authRightCallback.onComplete());
            }
        }
    }

    /**
     * Reply type 13: the auth type is read from byte 4 and posted to authResultCallback.
     */
    void notifyAuthResult(byte[] data) {
        if (authResultCallback != null) {
            MSDeviceAuthType msDeviceAuthType = MSDeviceAuthType.getAuthType(data[4]);
            if (mainHandler != null) {
                mainHandler.post(() -> authResultCallback.onComplete(msDeviceAuthType));
            }
        }
    }

    public abstract void onStart();

    /**
     * Receives every reply type that ConfigDataListener does not handle itself.
     */
    public abstract void onConfigData(int cmd, byte[] data);

    /**
     * Called on the worker thread for step 2.
     */
    public abstract void onStepCheck();

    public abstract void onStop();

    public final void connect2(MSBleScanInfo scanInfo, String deviceId, MSDeviceDirectConnectCallback callback) {
        this.scanInfo = scanInfo;
        this.deviceId = deviceId;
        this.directConnectCallback = callback;
        // running must be set before sendStepMessage, which drops the message otherwise.
        this.running = true;
        sendStepMessage(1);
    }

    /**
     * Reply to command 99, which needs more than 39 bytes and a first byte of 0. Byte 39 holds the
     * version length, and the version bytes that follow from index 40 are hex-encoded. For
     * example, 45 bytes with data[39] = 4 passes 4 <= 45 - 40 and copies bytes 40 to 43. A length
     * byte above 127 reads as negative and is rejected.
     */
    protected final void parseFirmwareVersion(byte[] data) {
        String version = null;
        if (data != null) {
            Logger.w("analysisFirmwaredata", HexUtils.toHex(data));
            if (data.length > 39 && data[0] == 0) {
                byte length = data[39];
                if (length >= 0 && length <= data.length - 40) {
                    byte[] rawData = new byte[length];
                    System.arraycopy(data, 40, rawData, 0, length);
                    version = HexUtils.toHex(rawData);

                    Logger.w("analysisFirmwaredata version", version);
                }
            }
        }

        if (firmwareCallback != null) {
            // A length of 0 gives an empty string, which is reported as an error; either way the
            // callback is used once and then cleared.
            if (!TextUtils.isEmpty(version)) {
                firmwareCallback.onComplete(version);
            } else {
                firmwareCallback.onError(new MSErrorMessage(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_GET_MODULE_VERSION_FAILED, "read firmware error"));
            }
            firmwareCallback = null;
        }
    }

    /**
     * 执行蓝牙OTA更新
     *
     * @param path     升级文件路径
     * @param callback 蓝牙更新进度及升级结果回调
     * @return 始终为 true
     */
    public final boolean startOta(String path, IOTACallback callback) {
        // An existing task is reused with the device and callback it was built with, so the
        // callback passed here is then ignored.
        if (otaUpdater == null) {
            otaUpdater = new BleOtaTask(bleDevice, callback);
        }
        otaUpdater.start(path);
        return true;
    }

    /**
     * 读取设备版本号
     *
     * @param dataCallback data callback
     * @param callback     callback
     */
    public final void readFirmwareVersion(MSDataCallback<String> dataCallback, MSCallback callback) {
        if (bleDevice != null) {
            this.firmwareCallback = dataCallback;
            // Command 99 with 19 zero bytes: callback reports the write, and dataCallback gets the
            // version through parseFirmwareVersion, since ConfigDataListener routes type 99 there
            // only while it is set.
            byte[] data = new byte[19];
            bleDevice.sendCommand((byte) 99, data, callback);
        } else {
            callback.onError(new MSErrorMessage(-1, "device is not connect"));
        }
    }

    /**
     * 切换模组ota模式
     *
     * @param type     升级模式
     * @param waitTime 时间
     * @param callback 数据回调
     */
    public final void switchModuleMode(String type, String waitTime, MSDataCallback<Integer> callback) {
        Logger.d(tag, "switchModuleMode mode : " + type + " , time : " + waitTime);
        // Payload is sub-command 2, the mode value and the wait time. A parse failure or any other
        // exception goes to callback with code -1. The wait time is cast to a byte, so only its
        // low 8 bits are sent: 300 becomes 44.
        try {
            MSDeviceOtaMode otaMode = MSDeviceOtaMode.getOtaMode(Integer.parseInt(type));
            int time = Integer.parseInt(waitTime);
            byte[] data = new byte[3];
            data[0] = 0x02;
            data[1] = otaMode.value;
            data[2] = (byte) time;
            writeCommand((byte) 11, data, new SwitchModeCallback(this, callback));
        } catch (Exception e) {
            callback.onError(new MSErrorMessage(-1, e.getMessage()));
        }
    }

    /**
     * WriteResultCallback only logs the write result, so callers get no error.
     */
    protected final void sendCommand(byte command, byte[] data) {
        if (bleDevice != null) {
            bleDevice.sendCommand(command, data, new WriteResultCallback(this));
        } else {
            Logger.w(tag, "msBleDevice is null ");
        }
    }

    private boolean isRunning() {
        return this.running;
    }

    private void cancelTimeout() {
        workHandler.removeMessages(3);
    }

    private void connectDevice() {
        BleConnectionManager.getInstance().connect(context, scanInfo, infoCallback);
        if (bleDevice == null) {
            bleDevice = (BaseBleDevice) BleConnectionManager.getInstance().getConnectingDevice(scanInfo);
        }
    }

    private void disconnectDevice() {
        BleConnectionManager.getInstance().disconnect(scanInfo);
        if (bleDevice != null) {
            if (dataListener != null) {
                Logger.d(tag, "unRegisterReciverDataListener");
                bleDevice.removeListener(dataListener);
            }
            bleDevice.disconnect();

            bleDevice = null;

        }
    }

    protected final void finishConnection() {
        cancelTimeout();
        // If the device is still busy, completion runs once on the worker after 200 ms without
        // checking idle again.
        if (bleDevice == null || bleDevice.isIdle()) {
            completeConnect();
        } else {
            workHandler.postDelayed(() -> completeConnect(), 200);
        }
    }

    private void completeConnect() {
        if (bleDevice != null) {
            // The device's TC channel notification is enabled before the bean is delivered on the main thread.
            bleDevice.enableTcNotification();
        }
        if (mainHandler != null) {
            // Because onComplete is posted, it can run after cancel, and the null check then skips
            // it.
            mainHandler.post(() -> {
                if (directConnectCallback != null) {
                    directConnectCallback.onComplete(connectBean);
                }
            });
        }
    }

    /**
     * Reply type 11 with the status in byte 1: 1 reports no validation, 2 reports not supported,
     * and any other value posts onComplete(0).
     */
    void handleModeSwitch(byte[] data) {
        if (modeSwitchCallback != null) {
            switch (data[1]) {
                case 1:
                    if (mainHandler != null) {
                        mainHandler.post(() -> modeSwitchCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SWITCH_MODE_NO_VALIDATION)));
                    }
                    break;
                case 2:
                    if (mainHandler != null) {
                        mainHandler.post(() -> modeSwitchCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SWITCH_MODE_DOES_NOT_SUPPORT)));
                    }
                    break;
                default:
                    if (mainHandler != null) {
                        mainHandler.post(() -> modeSwitchCallback.onComplete(0));
                    }
                    break;
            }
        }
    }

    private void initCallbacks() {

        infoCallback = new ConfigInfoCallback(this);

        dataListener = new ConfigDataListener(this);

    }

}
