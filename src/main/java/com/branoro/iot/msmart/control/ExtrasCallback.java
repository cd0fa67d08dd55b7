/*
 * Turns a ProtocolMessage reply into a DataExtrasBean that holds the payload bytes and a map with
 * the single key "request_id"; sendRawWithExtras uses it. Errors are passed on unchanged.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.entity.DataExtrasBean;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.HashMap;
import java.util.Map;

final class ExtrasCallback implements MSDataCallback {
    private MSDataCallback callback;
    private DeviceController controller;

    ExtrasCallback(DeviceController controller, MSDataCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    private void convertToExtras(ProtocolMessage message) {
        byte[] data = message.getData();
        Map extras = new HashMap();
        extras.put("request_id", message.getRequestId());
        this.callback.onComplete(new DataExtrasBean(data, extras));
    }

    @Override
    public final void onComplete(Object result) {
        // The result is expected to be a ProtocolMessage; any other type fails the cast with a
        // ClassCastException.
        ProtocolMessage message = (ProtocolMessage)result;
        byte[] data = message.getData();
        Map extras = new HashMap();
        // The request id comes from the reply message itself, not from the request that was sent.
        extras.put("request_id", message.getRequestId());
        this.callback.onComplete(new DataExtrasBean(data, extras));
    }

    @Override
    public final void onError(MSErrorMessage message) {
        this.callback.onError(message);
    }
}
