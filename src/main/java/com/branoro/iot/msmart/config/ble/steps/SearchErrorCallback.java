package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * The search found no device in its time: the set-up fails with the last thing known of the device
 * (a module report or the cloud's status, else the search timeout).
 */
final class SearchErrorCallback implements DeviceDiscoveryTask.ErrorCallback {
    private final BleConfigHandler task;

    SearchErrorCallback(BleConfigHandler task) {
        this.task = task;
    }

    @Override
    public void onError(MSErrorMessage errorMessage) {
        task.handler.post(() -> task.onStepFailed(
                new MSErrorMessage(task.lastErrorCode, errorMessage.getErrorMessage()), false, false));
    }
}
