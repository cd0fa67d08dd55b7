package com.branoro.iot.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runs one device configuration at a time. Each type is run by its configuration class, loaded by
 * name as MSmartSDK loads its managers (the classes belong to the network set-up and join the
 * build on their own). A configuration that reports an error with "manualOperation" waits for
 * resumeConfig; any other end finishes it.
 */
public final class ConfigManager {

    public enum ConfigType {
        TYPE_AP, TYPE_MLC, TYPE_WIFI_BLE, TYPE_ADD_LAN
    }

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Map<ConfigType, String> RUNNERS = new EnumMap<>(ConfigType.class);

    static {
        RUNNERS.put(ConfigType.TYPE_AP, "com.branoro.iot.sdk.DeviceApConfigHelper");
        RUNNERS.put(ConfigType.TYPE_MLC, "com.branoro.iot.sdk.DeviceMlcConfigHelper");
        RUNNERS.put(ConfigType.TYPE_WIFI_BLE, "com.branoro.iot.sdk.BleWifiConfigTask");
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApConfigOperation current;
    private boolean paused;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isConfigRunning() {
        return current != null && !paused;
    }

    public synchronized boolean isConfigPaused() {
        return current != null && paused;
    }

    public void startConfig(ConfigType type, ConfigParams params, final MSmartStepDataCallback<Bundle> callback) {
        final ApConfigOperation operation;
        synchronized (this) {
            if (current != null) {
                post(callback, new MSmartErrorMessage(12290, "Configure is running!", null));
                return;
            }
            operation = create(type);
            if (operation == null) {
                post(callback, new MSmartErrorMessage(12289, "Configuration type not available: " + type, null));
                return;
            }
            current = operation;
            paused = false;
        }
        boolean started = operation.start(params, new MSmartStepDataCallback<Bundle>() {
            @Override
            public void onStepChanged(int totalStep, int currentStep, Bundle extraData) {
                callback.onStepChanged(totalStep, currentStep, extraData);
            }

            @Override
            public void onComplete(Bundle data) {
                finish(operation);
                callback.onComplete(data);
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                Bundle extras = errMsg.getExtras();
                if (extras != null && extras.getBoolean("manualOperation")) {
                    synchronized (ConfigManager.this) {
                        paused = current == operation;
                    }
                } else {
                    finish(operation);
                }
                callback.onError(errMsg);
            }
        });
        if (!started) {
            finish(operation);
            post(callback, new MSmartErrorMessage(12289, "Start configuration failed", null));
        }
    }

    public void resumeConfig() {
        ApConfigOperation operation;
        synchronized (this) {
            operation = current;
            paused = false;
        }
        if (operation != null) {
            operation.resume();
        }
    }

    public void stopConfig() {
        ApConfigOperation operation;
        synchronized (this) {
            operation = current;
            current = null;
            paused = false;
        }
        if (operation != null) {
            operation.stop();
        }
    }

    private synchronized void finish(ApConfigOperation operation) {
        if (current == operation) {
            current = null;
            paused = false;
        }
    }

    private static ApConfigOperation create(ConfigType type) {
        String name = RUNNERS.get(type);
        if (name == null) {
            return null;
        }
        try {
            Object runner = Class.forName(name).newInstance();
            return runner instanceof ApConfigOperation ? (ApConfigOperation) runner : null;
        } catch (ReflectiveOperationException e) {
            SlkLogger.logError("Configuration " + type + " not available: " + e);
            return null;
        }
    }

    private void post(final MSmartStepDataCallback<Bundle> callback, final MSmartErrorMessage error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
