/*
 * Reports only whether the auth-status query was sent; the queried auth type arrives separately
 * through BleConfigurator.handleAuthData. A successful send is only logged. A failed send reaches
 * the data callback as CODE_BLE_QUERY_AUTH_FAILED, and the device's own message appears only in
 * the log.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class AuthQueryCallback implements MSCallback {

    private MSDataCallback dataCallback;
    private BleConfigurator session;

    AuthQueryCallback(BleConfigurator session, MSDataCallback dataCallback) {
        this.session = session;
        this.dataCallback = dataCallback;
    }

    @Override
    public final void onComplete() {
        Logger.d(session.tag, "queryAuthStatus order send success");
    }

    @Override
    public final void onError(MSErrorMessage message) {
        Logger.d(session.tag, "queryAuthStatus order send fail " + message.getErrorMessage());
        if (dataCallback != null) {
            dataCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_QUERY_AUTH_FAILED, "send order error"));
        }
    }
}
