package com.branoro.iot.msmart.config.ble.steps;

import android.text.TextUtils;

import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;
import com.branoro.iot.msmart.entity.MSDevice;

/**
 * The device turned up online in the cloud: what the cloud knows of it (id, verification code,
 * type) goes to the set-up's device, and the search step is done.
 */
final class SearchSuccessCallback implements DeviceDiscoveryTask.SuccessCallback {
    private final BleConfigHandler task;

    SearchSuccessCallback(BleConfigHandler task) {
        this.task = task;
    }

    @Override
    public void onSuccess(MSDevice found) {
        task.cancelFindTimeout();
        if (task.device == null) {
            task.device = new MSDevice();
        }
        MSDevice device = task.device;
        device.setDeviceID(found.getDeviceID());
        device.setVerificationCode(found.getVerificationCode());
        if (!TextUtils.isEmpty(found.getDeviceType())) {
            device.setDeviceType(found.getDeviceType());
        }
        if (!TextUtils.isEmpty(found.getDeviceSubtype())) {
            device.setDeviceSubtype(found.getDeviceSubtype());
        }
        device.setWanOnline(true);
        task.completeStep(task.step);
    }
}
