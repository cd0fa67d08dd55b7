/*
 * Resumes a deferred raw send once the context has obtained the private key, by calling
 * sendDataByWan with the saved device ID, data and callback. If fetching the key fails, the caller
 * gets a private-key transport error with a fixed message in place of the original error.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class PrivateKeyCallback implements MSCallback {
    private String deviceId;
    private MSDataCallback callback;
    private byte[] data;
    private int type;

    private DeviceController controller;
    PrivateKeyCallback(DeviceController controller, int type, String deviceId, byte[] data, MSDataCallback callback) {
        this.controller = controller;
        this.type = type;
        this.deviceId = deviceId;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        this.controller.sendDataByWan(this.deviceId, this.data, this.callback);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // The incoming message is dropped; every key failure is reported with this one code.
        int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                MSErrorCode.TransportErrorCode.CODE_TRANSPORT_PRIVATEKEY_ERROR);
        this.callback.onError(new MSErrorMessage(errCode, "系统升级中，请稍后再试！"));
    }
}
