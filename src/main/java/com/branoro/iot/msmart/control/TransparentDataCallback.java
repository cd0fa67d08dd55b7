/*
 * Receives a parsed ProtocolMessage for a control task and feeds its body and timestamp to
 * DeviceManager.parseAndUpdateStateAt under the task device's serial number. The task's callback
 * then gets either the device's stored state or a decode error. The state passed on is the object
 * kept in DeviceManager, with its extras replaced by a map holding the message's request id under
 * "request_id".
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.HashMap;
import java.util.Map;

final class TransparentDataCallback implements MSDataCallback {

    private DeviceController.ControlTask handler;

    TransparentDataCallback(DeviceController.ControlTask handler) {
        this.handler = handler;
    }

    private void handleTransparentData(ProtocolMessage message) {
        byte[] body = message.getBody();
        long timestamp = message.getTimestamp();
        Logger.info("The receive transparent data time:" + timestamp);
        if (DeviceManager.getInstance().parseAndUpdateStateAt(this.handler.device.getDeviceSN(), body, timestamp)) {
            MSDeviceState state = DeviceManager.getInstance().getStateBySn(this.handler.device.getDeviceSN());
            if (state != null) {
                Map extras = new HashMap();
                extras.put("request_id", message.getRequestId());
                state.setExtras(extras);
                this.handler.callback.onComplete(state);
                return;
            }
        }

        int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_STATE_RESULT_DECODE_FAILED);
        MSErrorMessage msErrorMessage = new MSErrorMessage(errorCode, "Protocol resole failed!", null);
        Logger.error("Parse device response protocol failed: " + msErrorMessage.toString());
        this.handler.callback.onError(msErrorMessage);
    }

    @Override
    public final void onComplete(Object result) {
        // The result must be a ProtocolMessage.
        ProtocolMessage message = (ProtocolMessage) result;
        byte[] body = message.getBody();
        long timestamp = message.getTimestamp();
        Logger.info("The receive transparent data time:" + timestamp);
        // parseAndUpdateStateAt also returns true for data older than the stored state, so the
        // callback then receives the state as it was before this reply.
        if (DeviceManager.getInstance().parseAndUpdateStateAt(this.handler.device.getDeviceSN(), body, timestamp)) {
            MSDeviceState state = DeviceManager.getInstance().getStateBySn(this.handler.device.getDeviceSN());
            // A body-less message on a device with no state yet returns true with no state, and
            // that case is reported as a decode failure.
            if (state != null) {
                Map extras = new HashMap();
                extras.put("request_id", message.getRequestId());
                state.setExtras(extras);
                this.handler.callback.onComplete(state);
                return;
            }
        }

        // Reached on a false return or a missing state; both give the result-decode-failed code.
        int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_STATE_RESULT_DECODE_FAILED);
        MSErrorMessage msErrorMessage = new MSErrorMessage(errorCode, "Protocol resole failed!", null);
        Logger.error("Parse device response protocol failed: " + msErrorMessage.toString());
        this.handler.callback.onError(msErrorMessage);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Upstream errors reach the task's callback unchanged.
        this.handler.callback.onError(message);
    }
}
