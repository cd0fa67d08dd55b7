package com.branoro.iot.msmart.config.ble.steps;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.msmart.BleConnectionManager;
import com.branoro.iot.msmart.MSBLEDeviceManager;
import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.ble.BaseBleDevice;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ConfigState;
import com.branoro.iot.msmart.config.ConfigTask;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.MSDeviceConfigParams;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.config.ble.params.BleStepParams;
import com.branoro.iot.msmart.config.ble.params.MSDeviceBleConfigParams;
import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.listener.BleDataListener;
import com.branoro.iot.msmart.model.MSBleScanInfo;

import java.nio.charset.StandardCharsets;

/**
 * Base of the BLE set-up tasks: runs the subclass's steps (createSteps) one after the other on the
 * main thread, each with its own timeout, over a BLE link to the scanned module
 * (MSBLEDeviceManager, the MS transports). Commands go out with sendCommand; the module's answers
 * come back to handleResponse with their command code. A step ends with completeStep / goToStep
 * (the next one starts) or onStepFailed (the task stops: waiting for the user to go on, or ended by
 * the error); after the last step the device is reported.
 */
public abstract class BleConfigStep extends ConfigTask {

    private static final String TAG = "BleConfigStep";

    protected MSDeviceBleConfigParams deviceConfig;
    protected MSDevice device;
    /** The step running now (null between a failure's clean-up and the next step). */
    protected BleStepParams step;
    protected volatile ConfigState state = ConfigState.STATE_IDLE;

    /** The search for the device in the cloud tells how long it has looked, kept on the step. */
    protected final DeviceDiscoveryTask.ProgressCallback discoveryCallback = (elapsedMs, timeoutMs) -> {
        BleStepParams current = step;
        if (current != null) {
            current.putExtra("elapsed", elapsedMs);
            current.putExtra("timeout", timeoutMs);
        }
    };

    private BleStepParams[] steps = new BleStepParams[0];
    private BaseBleDevice bleDevice;
    private MSBleInfoCallback linkCallback;
    private Runnable stepTimeout;

    private final BleDataListener dataListener = (command, data) -> handler.post(() -> {
        if (state.isActive()) {
            handleResponse(command & 0xff, data);
        }
    });

    /** The steps of this task, in order. */
    public abstract BleStepParams[] createSteps();

    /** Starts the given step (the timer of the previous one is already cleared). */
    public abstract void runStep(BleStepParams params);

    /** An answer of the module: its command code and decrypted body. */
    public abstract void handleResponse(int cmd, byte[] data);

    public abstract void onStepTimeout(BleStepParams params);

    /** startConfig again after the task stopped to wait for the user. */
    public abstract void onStart();

    /** New settings were given while the task waits for the user. */
    public abstract void onRestart();

    @Override
    public void startConfigWithCallback(MSDeviceConfigParams params, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        setCallback(callback);
        deviceConfig = (MSDeviceBleConfigParams) params;
        device = new MSDevice();
        MSBleScanInfo scanInfo = deviceConfig.getMsBleScanInfo();
        if (scanInfo != null) {
            device.setMac(scanInfo.getMac());
            device.setDeviceType(scanInfo.getDeviceType());
            device.setDeviceSubtype(scanInfo.getDeviceSubtype());
        }
        steps = createSteps();
        for (int i = 0; i < steps.length; i++) {
            steps[i].setStep(i + 1);
            steps[i].setTotal(steps.length);
        }
        state = ConfigState.STATE_RUNNING;
        step = steps[0];
        scheduleStep(0, step);
    }

    @Override
    public void startConfig() {
        if (state == ConfigState.STATE_WAITING) {
            onStart();
        }
    }

    @Override
    public void onParamsChanged(MSDeviceConfigParams params) {
        deviceConfig = (MSDeviceBleConfigParams) params;
        if (state == ConfigState.STATE_WAITING) {
            state = ConfigState.STATE_RUNNING;
            onRestart();
        }
    }

    @Override
    public MSDeviceConfigParams getParams() {
        return deviceConfig;
    }

    @Override
    public ConfigState getSession() {
        return state;
    }

    @Override
    public synchronized void stopConfig() {
        state = ConfigState.STATE_STOPPED;
        handler.removeCallbacksAndMessages(null);
        onStop();
        clearCallback();
    }

    /** Ends the task's work: timers and the BLE link. */
    protected void onStop() {
        cancelTimeout();
        releaseLink();
    }

    /** Runs the step after the delay (ms), reporting it as it begins. */
    protected final void scheduleStep(int delay, BleStepParams params) {
        handler.postDelayed(() -> {
            if (!state.isActive() || step != params) {
                return;
            }
            params.setMSDevice(device);
            reportStep(params);
            runStep(params);
        }, delay);
    }

    /** The step after the current one; after the last, the device is reported. */
    protected final void moveNext() {
        if (!state.isActive() || step == null) {
            return;
        }
        cancelTimeout();
        int next = indexOf(step) + 1;
        if (next >= steps.length) {
            state = ConfigState.STATE_COMPLETE;
            step = null;
            handler.removeCallbacksAndMessages(null);
            onStop();
            reportDevice(device);
            return;
        }
        step = steps[next];
        scheduleStep(0, step);
    }

    /** The named step is done: the next one starts (when it is the current one). */
    protected final void goToStep(MSConfigStepName stepName) {
        if (step != null && step.getStepName() == stepName) {
            moveNext();
        }
    }

    /** The given step is done (ignored when another step runs by now). */
    protected final void completeStep(MSDeviceConfigStep done) {
        handler.post(() -> {
            if (done != null && done == step) {
                moveNext();
            }
        });
    }

    /** The current step fails when it is not over in the given time (ms). */
    protected final void setStepTimeout(int timeout, BleStepParams params) {
        cancelTimeout();
        stepTimeout = () -> {
            if (state.isActive() && step == params) {
                onStepTimeout(params);
            }
        };
        handler.postDelayed(stepTimeout, timeout);
    }

    protected final void cancelTimeout() {
        if (stepTimeout != null) {
            handler.removeCallbacks(stepTimeout);
            stepTimeout = null;
        }
    }

    /** Drops the current step and the link, before the task starts over from a step. */
    protected final void clearCurrentStep() {
        cancelTimeout();
        releaseLink();
        step = null;
    }

    /**
     * The current step failed: the task stops. With retryManual it waits for the user (startConfig
     * or new settings go on from where it stopped, the link kept); otherwise it ends and the error
     * is reported.
     */
    protected synchronized void onStepFailed(MSErrorMessage errorMessage, boolean retryManual, boolean cancelTaskWhenFail) {
        if (!state.isActive()) {
            return;
        }
        Logger.warn(TAG, "step " + (step == null ? null : step.getStepName()) + " failed: " + errorMessage.getErrorMessage());
        cancelTimeout();
        if (retryManual) {
            state = ConfigState.STATE_WAITING;
        } else {
            state = ConfigState.STATE_ERROR;
            onStop();
        }
        reportError(errorMessage, device);
    }

    /** Connects to the scanned module; the connect step is done when the link is up. */
    protected final void connectDevice() {
        final MSBleScanInfo scanInfo = deviceConfig.getMsBleScanInfo();
        final BleStepParams connecting = step;
        linkCallback = new MSBleInfoCallback() {
            @Override
            public void connectSuccess(BluetoothGatt gatt) {
                handler.post(() -> {
                    if (linkCallback != this || !state.isActive()) {
                        return;
                    }
                    bleDevice = (BaseBleDevice) BleConnectionManager.getInstance().getConnectedDevice(scanInfo);
                    bleDevice.addListener(dataListener);
                    completeStep(connecting);
                });
            }

            @Override
            public void connectFail(MSErrorMessage errorMessage) {
                handler.post(() -> {
                    if (linkCallback != this) {
                        return;
                    }
                    int code = MSErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT;
                    if (errorMessage.getErrorCode() == ErrorCodes.PRIVATE_KEY_CHECK_FAIL) {
                        code = MSErrorCode.BLEConfigErrorCode.CODE_BLE_GET_PUBLICKEY_FAILED;
                    } else if (errorMessage.getErrorCode() == ErrorCodes.PUBLIC_KEY_CHECK_FAIL) {
                        code = MSErrorCode.BLEConfigErrorCode.CODE_BLE_CHECK_KEY_FAILED;
                    }
                    onStepFailed(new MSErrorMessage(code, errorMessage.getErrorMessage()), false, true);
                });
            }
        };
        MSBLEDeviceManager.getInstance().connect(MSContext.getInstance().getContext(), scanInfo, linkCallback);
    }

    /** Sends a set-up command to the module; its answer comes to handleResponse. */
    protected final void sendCommand(byte command, byte[] data) {
        BaseBleDevice link = bleDevice;
        if (link == null) {
            onStepFailed(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT, "device is not connected"), false, true);
            return;
        }
        link.sendCommand(command, data, new MSCallback() {
            @Override
            public void onComplete() {
                Logger.debug(TAG, "command " + (command & 0xff) + " written");
            }

            @Override
            public void onError(MSErrorMessage errorMessage) {
                handler.post(() -> onStepFailed(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT,
                        "command " + (command & 0xff) + " not written: " + errorMessage.getErrorMessage()), false, true));
            }
        });
    }

    /** A fixed-size ASCII field of the module (an SN), without its trailing zero bytes. */
    protected static String bytesToString(byte[] data) {
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        return new String(data, 0, end, StandardCharsets.US_ASCII).trim();
    }

    private int indexOf(BleStepParams params) {
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] == params) {
                return i;
            }
        }
        return -1;
    }

    private void releaseLink() {
        linkCallback = null;
        if (bleDevice != null) {
            bleDevice.removeListener(dataListener);
            bleDevice = null;
        }
        if (deviceConfig != null && deviceConfig.getMsBleScanInfo() != null) {
            MSBLEDeviceManager.getInstance().disconnect(deviceConfig.getMsBleScanInfo());
        }
    }
}
