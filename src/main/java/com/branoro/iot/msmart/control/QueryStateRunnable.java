/*
 * Runnable that reports the device's cached state from DeviceManager by SN, without contacting the
 * device.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceState;

final class QueryStateRunnable implements Runnable {
    private MSDataCallback callback;
    private MSDevice device;
    private DeviceController controller;

    QueryStateRunnable(DeviceController controller, MSDevice device, MSDataCallback callback) {
        this.controller = controller;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MSDeviceState state = DeviceManager.getInstance().getStateBySn(this.device.getDeviceSN());
        // With no cached state, null is delivered through onComplete, not as an error.
        this.callback.onComplete(state);
    }
}
