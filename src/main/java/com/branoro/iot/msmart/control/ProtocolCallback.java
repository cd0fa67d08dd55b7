/*
 * Receives the map that ProtocolTask decoded, stores it as the device's cached state by SN, and
 * only then gives the same map to the caller. If the store fails, the caller gets a
 * device-not-added error instead.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;

final class ProtocolCallback implements MSDataCallback {
    private ProtocolTask task;

    ProtocolCallback(ProtocolTask task) {
        this.task = task;
    }

    private void validateAndNotify(Map<String,Object> map) {
        if(DeviceManager.getInstance().updateStateBySn(this.task.device.getDeviceSN(), map)) {
            this.task.callback.onComplete(map);
        } else {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS);
            this.task.callback.onError(new MSErrorMessage(errCode, "MSDevice not added", null));
        }
    }

    @Override
    public final void onComplete(Object result) {
        Map map = (Map)result;
        // When updateStateBySn returns false, the decoded map is not delivered and the caller gets
        // CODE_DEVICE_NOT_EXISTS.
        if(DeviceManager.getInstance().updateStateBySn(this.task.device.getDeviceSN(), map)) {
            this.task.callback.onComplete(map);
        } else {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_DEVICE_NOT_EXISTS);
            this.task.callback.onError(new MSErrorMessage(errCode, "MSDevice not added", null));
        }
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Decode errors are passed on without touching the cache.
        this.task.callback.onError(message);
    }
}
