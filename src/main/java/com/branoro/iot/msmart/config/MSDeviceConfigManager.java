package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.entity.MSDevice;

/**
 * Entry of the msmart set-up: puts a device on the home Wi-Fi by the given type (AP, BLE, ...) and
 * reports its steps, the result or the error to the callback (main thread).
 */
public final class MSDeviceConfigManager {

    private static final MSDeviceConfigManager INSTANCE = new MSDeviceConfigManager();

    private final MSDeviceConfigAdapter adapter = new MSDeviceConfigAdapter();

    private MSDeviceConfigManager() {
    }

    public static MSDeviceConfigManager getInstance() {
        return INSTANCE;
    }

    public void startConfigureDevice(MSDeviceConfigParams params, MSDeviceConfigType type, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        adapter.startConfig(type, params, callback);
    }

    public void stopConfigureDevice() {
        adapter.stopConfig();
    }
}
