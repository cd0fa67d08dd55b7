package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.entity.MSDevice;

/**
 * Hands the configured device to the callback captured when it was posted (main thread); does
 * nothing when there was none.
 */
final class DeviceReportTask implements Runnable {
    private ConfigTask config;

    private MSProgressCallback<MSDevice, MSDeviceConfigStep> callback;

    private MSDevice device;

    DeviceReportTask(ConfigTask config, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback, MSDevice device) {
        this.config = config;
        this.callback = callback;
        this.device = device;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onComplete(device);
        }
    }
}
