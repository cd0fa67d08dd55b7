/*
 * Runnable queued by parseProtocol that asks ProtocolControlManager to decode raw status bytes,
 * identified by the device's enterprise code, type, subtype, SN and product ID; ProtocolCallback
 * handles the decoded map.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.protocol.ProtocolControlManager;

final class ProtocolTask implements Runnable {
    /**
     * device and callback are package-visible so ProtocolCallback can update the cache by SN and
     * notify the caller.
     */
    final MSDevice device;
    final MSDataCallback callback;
    private DeviceController controller;
    private byte[] bytes;

    ProtocolTask(DeviceController controller, MSDevice device, byte[] bytes, MSDataCallback callback) {
        this.controller = controller;
        this.device = device;
        this.bytes = bytes;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ProtocolControlManager.getInstance().decodeStatus(this.device.getDeviceEnterpriseCode(), this.device.getDeviceType(), this.device.getDeviceSubtype(), this.device.getDeviceSN(), this.device.getSmartProductId(), this.bytes, new ProtocolCallback(this));
    }
}
