/*
 * Passes only the payload of a ProtocolMessage reply to the caller and drops the rest, including
 * the request id; sendRaw uses it. Errors are passed on unchanged.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class UnwrapBytesCallback implements MSDataCallback {
    private MSDataCallback callback;
    private DeviceController controller;

    UnwrapBytesCallback(DeviceController controller, MSDataCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    private void unwrap(ProtocolMessage message) {
        byte[] data = message.getData();
        this.callback.onComplete(data);
    }

    @Override
    public final void onComplete(Object result) {
        // The result is expected to be a ProtocolMessage; any other type fails the cast.
        ProtocolMessage message = (ProtocolMessage)result;
        byte[] data = message.getData();
        this.callback.onComplete(data);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        this.callback.onError(message);
    }
}
