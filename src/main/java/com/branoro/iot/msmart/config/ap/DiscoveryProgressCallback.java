/*
 * Logs each progress tick of the cloud device search of an AP set-up and stores the elapsed
 * milliseconds on the AP task's current step under "discoveryElapsed"; the timeout value is only
 * logged.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;

/**
 * Notes the progress of the cloud search on the current step (extra "discoveryElapsed").
 */
final class DiscoveryProgressCallback implements DeviceDiscoveryTask.ProgressCallback {

    private final ApConfigTask.ConfigMessageHandler owner;

    DiscoveryProgressCallback(ApConfigTask.ConfigMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int elapsedMs, int timeoutMs) {
        Logger.debug("DeviceApConfigTask", "find device in wan " + elapsedMs + "/" + timeoutMs);
        // The AP task may have no current step; the tick is then only logged.
        if (owner.apTask.currentStep != null) {
            owner.apTask.currentStep.putExtra("discoveryElapsed", elapsedMs);
        }
    }
}
