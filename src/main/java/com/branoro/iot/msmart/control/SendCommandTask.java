/*
 * Runnable queued by sendCommand that calls queryStatus with the caller's params, without any
 * cached state, and hands the hex result to LuaCommandCallback to turn into bytes.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSDevice;

import java.util.Map;

final class SendCommandTask implements Runnable {
    private MSDevice device;
    private DeviceController controller;
    /**
     * Package-visible so LuaCommandCallback can deliver the bytes or an error.
     */
    final MSDataCallback callback;
    private Map params;

    SendCommandTask(DeviceController controller, MSDevice device, Map params, MSDataCallback callback) {
        this.controller = controller;
        this.device = device;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.controller.transport.queryStatus(this.device.getDeviceEnterpriseCode(), this.device.getDeviceType(), this.device.getDeviceSubtype(), this.device.getDeviceSN(), this.device.getSmartProductId(), this.params, new LuaCommandCallback(this));
    }
}
