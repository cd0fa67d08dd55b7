/*
 * Wraps a caller's callback for a device restart: success passes straight through, and any error
 * is reported with the OTA restart-failed code, keeping the device's message.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class RestartCallback implements MSCallback {

    private MSCallback userCallback;
    private BleConfigurator session;

    RestartCallback(BleConfigurator session, MSCallback userCallback) {
        this.session = session;
        this.userCallback = userCallback;
    }

    @Override
    public final void onComplete() {
        // userCallback is called without a null check, so it must not be null.
        userCallback.onComplete();
    }

    @Override
    public final void onError(MSErrorMessage message) {
        userCallback.onError(new MSErrorMessage(MSErrorCode.OTAErrorCode.CODE_BLE_OTA_RESTART_FAILED, message.getErrorMessage()));
    }
}
