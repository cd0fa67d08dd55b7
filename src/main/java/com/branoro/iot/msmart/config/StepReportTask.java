package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.entity.MSDevice;

/**
 * Hands a step of a config task to the callback captured when it was posted (main thread); does
 * nothing when there was none.
 */
final class StepReportTask implements Runnable {
    private ConfigTask config;

    private MSProgressCallback<MSDevice, MSDeviceConfigStep> callback;

    private MSDeviceConfigStep step;

    StepReportTask(ConfigTask config, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback, MSDeviceConfigStep step) {
        this.config = config;
        this.callback = callback;
        this.step = step;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onProgressUpdate(step);
        }
    }
}
