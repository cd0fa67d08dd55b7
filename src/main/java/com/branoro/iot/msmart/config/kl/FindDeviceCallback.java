/*
 * Merges the result of a device-discovery attempt during fast-connect configuration into the
 * task's shared device record, then advances the shared find-device state. A scan result always
 * sets ID, SN and protocol version, but sets type, subtype and SSID only where they are still
 * blank. A found MSDevice is adopted as is when no device exists yet; otherwise its non-empty
 * fields overwrite the existing ones. Any other result is only logged. Each error uses up one
 * retry from the shared state, and running out ends configuration with a find-device timeout. Both
 * methods do nothing once the outer runner is no longer active.
 */
package com.branoro.iot.msmart.config.kl;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

final class FindDeviceCallback implements MSDataCallback<Object> {
    private FastConnectConfigurator.FastConnectTask controller;

    FindDeviceCallback(FastConnectConfigurator.FastConnectTask task) {
        this.controller = task;
    }

    @Override
    public final void onComplete(Object result) {
        // Without this guard, a callback that arrives after the runner has stopped would still
        // change the device and advance the state.
        if (this.controller.outer.runner.isActive()) {
            MSDevice device;
            String value;
            if (result instanceof MSDeviceScanResult) {
                Logger.info("Find device in router success");
                MSDeviceScanResult scanResult = (MSDeviceScanResult)result;
                this.controller.outer.device.setDeviceID(scanResult.getDeviceID());
                this.controller.outer.device.setDeviceSN(scanResult.getDeviceSN());
                if (TextUtils.isEmpty(this.controller.outer.device.getDeviceType())) {
                    // A reported type of 0 means the type is derived from an SSID instead: the
                    // device's own SSID if it has one, otherwise the SSID from the scan.
                    if (scanResult.getDeviceType() == 0) {
                        device = this.controller.outer.device;
                        value = HttpResult2.getDeviceTypeBySsid(TextUtils.isEmpty(this.controller.outer.device.getDeviceSSID())
                                ? scanResult.getDeviceSSID() : this.controller.outer.device.getDeviceSSID());
                    } else {
                        device = this.controller.outer.device;
                        // A non-zero numeric type is turned into the type string through
                        // HexUtils.intToTypeString.
                        value = HexUtils.intToTypeString(scanResult.getDeviceType());
                    }

                    device.setDeviceType(value);
                }

                if (TextUtils.isEmpty(this.controller.outer.device.getDeviceSubtype())) {
                    this.controller.outer.device.setDeviceSubtype(String.valueOf(scanResult.getDeviceSubType() & '\uffff'));
                }

                // Unlike type, subtype and SSID, the protocol version is always overwritten.
                this.controller.outer.device.setProtocolVersion(scanResult.getProtocolVersion());
                if (TextUtils.isEmpty(this.controller.outer.device.getDeviceSSID())) {
                    this.controller.outer.device.setDeviceSSID(scanResult.getDeviceSSID());
                }
            } else if (result instanceof MSDevice) {
                if (this.controller.outer.device == null) {
                    // With no device yet, the found object itself becomes the shared device.
                    this.controller.outer.device = (MSDevice)result;
                } else {
                    device = this.controller.outer.device;
                    MSDevice foundDevice = (MSDevice)result;
                    // The SN is copied even if it is empty, while each field below is copied only
                    // when non-empty, so existing values survive blank results.
                    device.setDeviceSN(foundDevice.getDeviceSN());
                    value = foundDevice.getDeviceSSID();
                    if (!TextUtils.isEmpty(value)) {
                        this.controller.outer.device.setDeviceSSID(value);
                    }

                    value = foundDevice.getDeviceType();
                    if (!TextUtils.isEmpty(value)) {
                        this.controller.outer.device.setDeviceType(value);
                    }

                    value = foundDevice.getDeviceSubtype();
                    if (!TextUtils.isEmpty(value)) {
                        this.controller.outer.device.setDeviceSubtype(value);
                    }

                    value = foundDevice.getDeviceID();
                    if (!TextUtils.isEmpty(value)) {
                        this.controller.outer.device.setDeviceID(value);
                    }

                    value = foundDevice.getVerificationCode();
                    if (!TextUtils.isEmpty(value)) {
                        this.controller.outer.device.setVerificationCode(value);
                    }
                }
            } else {
                Logger.info("Find device in wan success");
            }

            // Every success branch advances the state, including the WAN branch, which changes
            // nothing on the device.
            this.controller.outer.state.proceed();
        }

    }

    @Override
    public final void onError(MSErrorMessage message) {
        if (this.controller.outer.runner.isActive()) {
            FastConnectConfigurator.FindDeviceState state = this.controller.outer.state;
            // Each error uses one retry. For example, with retryCount 2, the first error leaves 1,
            // the second leaves 0 (still a retry), and the third reaches -1 and triggers the
            // timeout.
            --state.retryCount;
            if (state.retryCount < 0) {
                // Reset to 0 so the count never stays negative after the timeout.
                state.retryCount = 0;
                MSErrorMessage timeoutMessage = new MSErrorMessage(MSErrorCode.KLConfigErrorCode.CODE_FAST_CONNECT_FIND_DEVICE_TIMEOUT,
                        "发现设备超时", null);
                this.controller.outer.finishWithError(timeoutMessage, false);
            } else {
                // On this path nothing here re-sends the request and the state is not advanced.
                Logger.warn("Find device in router failed,retry it!");
            }
        }

    }
}
