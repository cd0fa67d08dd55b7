/*
 * Runs one device set-up at a time. startConfig first checks that the module private keys are
 * present; if not, it asks MSContext to fetch them with an AdapterCallback carrying this adapter
 * and the original arguments, and stops there. continueConfig builds an AP or BLE task, stops any
 * task still held, and starts the new one behind a ConfigTaskCallback that relays every report to
 * the caller. Each ConfigTaskCallback remembers the task that was current when it was made, so a
 * finished task only releases itself.
 */
package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ap.ApConfigTask;
import com.branoro.iot.msmart.config.ble.steps.BleConfigHandler;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;

/**
 * Runs one set-up at a time: makes sure the module private keys are there (fetching them first,
 * AdapterCallback resumes), then starts the task of the set-up type and hands its reports on.
 */
public final class MSDeviceConfigAdapter {

    private static final String TAG = "MSDeviceConfigAdapter";

    private ConfigTask task;

    public synchronized void startConfig(MSDeviceConfigType type, MSDeviceConfigParams params, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        if (!MSContext.getInstance().msmartPirvatekeyEnable()) {
            Logger.info(TAG, "private keys missing, fetch them first");
            // The call returns at once; nothing reaches the caller's callback from here until the
            // key request answers.
            MSContext.getInstance().getMSmartPrivateKey(new AdapterCallback(this, type, params, callback));
            return;
        }
        continueConfig(type, params, callback);
    }

    /** Starts the task once the keys are there. */
    synchronized void continueConfig(MSDeviceConfigType type, MSDeviceConfigParams params, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        // The task is built before the old one is stopped, so an unsupported type is reported as a
        // parameter error and leaves a running task untouched.
        ConfigTask next = createTask(type);
        if (next == null) {
            int code = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.InternalErrorCode.CODE_PARAMETER_INVALID_ERROR);
            callback.onError(new MSErrorMessage(code, "Config type not supported: " + type));
            return;
        }
        // Dropping the old task first keeps a single task held by the adapter.
        stopConfig();
        task = next;
        task.setType(type);
        // task must already hold the new task here, because the ConfigTaskCallback constructor
        // reads the field to fix its owner.
        task.startConfigWithCallback(params, new ConfigTaskCallback(callback));
    }

    public synchronized void stopConfig() {
        if (task != null) {
            ConfigState state = task.getSession();
            // A task that is idle or already stopped is not stopped again; the reference is
            // cleared in every case.
            if (state != ConfigState.STATE_STOPPED && state != ConfigState.STATE_IDLE) {
                task.stopConfig();
            }
            task = null;
        }
    }

    private static ConfigTask createTask(MSDeviceConfigType type) {
        if (MSDeviceConfigType.MSDeviceConfigAP.equals(type)) {
            return new ApConfigTask();
        }
        if (MSDeviceConfigType.MSDeviceConfigBluetooth.equals(type)) {
            return new BleConfigHandler();
        }
        return null;
    }

    /**
     * A late completion from a task that was since replaced finds task pointing at the newer one
     * and clears nothing.
     */
    private synchronized void release(ConfigTask finished) {
        if (task == finished) {
            task = null;
        }
    }

    /**
     * The caller's callback as the task sees it. onComplete releases the task;
     * onCompleteWithOutRelease (BLE steps that keep their connection) hands the device on only.
     */
    public final class ConfigTaskCallback implements MSProgressCallback<MSDevice, MSDeviceConfigStep> {

        private final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback;
        private final ConfigTask owner;

        ConfigTaskCallback(MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
            this.callback = callback;
            this.owner = task;
        }

        @Override
        public void onComplete(MSDevice device) {
            release(owner);
            callback.onComplete(device);
        }

        /**
         * Leaves the task held, so a later stopConfig still reaches it and can end its work.
         */
        public void onCompleteWithOutRelease(MSDevice device) {
            callback.onComplete(device);
        }

        @Override
        public void onError(MSErrorMessage errorMessage) {
            callback.onError(errorMessage);
        }

        @Override
        public void onProgressUpdate(MSDeviceConfigStep step) {
            callback.onProgressUpdate(step);
        }

        @Override
        public void onLastErrorReport(String deviceSN, String path, MSErrorInfo errorInfo, Map<String, Object> map) {
            callback.onLastErrorReport(deviceSN, path, errorInfo, map);
        }
    }
}
