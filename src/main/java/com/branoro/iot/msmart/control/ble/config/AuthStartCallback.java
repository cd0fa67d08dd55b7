/*
 * Reports only whether the auth request was sent; the module's answer comes later through
 * BleConfigurator.handleAuthData. A failed send reaches the caller's callback as
 * CODE_BLE_SET_AUTH_FAILED, and the original message appears only in the log.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class AuthStartCallback implements MSCallback {

    private MSCallback userCallback;
    private BleConfigurator session;

    AuthStartCallback(BleConfigurator session, MSCallback userCallback) {
        this.session = session;
        this.userCallback = userCallback;
    }

    @Override
    public final void onComplete() {
        // Success is only logged; the same callback later gets onComplete from handleAuthData when
        // the module accepts.
        Logger.d(session.tag, "startAuthenticRight order send success");
    }

    @Override
    public final void onError(MSErrorMessage message) {
        Logger.d(session.tag, "startAuthenticRight order send fail " + message.getErrorMessage());
        if (userCallback != null) {
            userCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SET_AUTH_FAILED, "send order error"));
        }
    }
}
