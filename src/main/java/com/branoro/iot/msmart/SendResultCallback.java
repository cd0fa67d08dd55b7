/*
 * Passes the channel's send result to the parent SendDataCallback's callback. A success passes
 * through unchanged.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class SendResultCallback implements MSCallback {
    private SendDataCallback parent;
    SendResultCallback(SendDataCallback packetCallback) {
        this.parent = packetCallback;
    }

    @Override
    public final void onComplete() {
        parent.callback.onComplete();
    }

    @Override
    public final void onError(MSErrorMessage errorMessage) {
        // Any send error is replaced by CODE_BLE_TRANSPORT_FAILED with a fixed message, so the
        // channel's own error is not passed on.
        parent.callback.onError(new MSErrorMessage(MSErrorCode.TransportErrorCode.CODE_BLE_TRANSPORT_FAILED,"send data error"));

    }
}
