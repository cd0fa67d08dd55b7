/*
 * Decodes the hex command string it is given and passes the bytes to the owning
 * DeviceController.ControlTask for sending. When decoding gives null or an empty array, the task's
 * callback receives a state-encode transport error naming the command; upstream errors are relayed
 * unchanged.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class LuaCommandRelayCallback implements MSDataCallback {

    private DeviceController.ControlTask handler;

    LuaCommandRelayCallback(DeviceController.ControlTask handler) {
        this.handler = handler;
    }

    private void sendCommand(String command) {
        byte[] bytes = HexUtils.hexToBytes(command);
        if (bytes == null || bytes.length == 0) {
            int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_STATE_ENCODE_FAILED);
            MSErrorMessage msErrorMessage = new MSErrorMessage(errorCode, "The command invalid from lua, command:" + command, null);
            Logger.error(msErrorMessage.getErrorMessage());
            handler.callback.onError(msErrorMessage);
            return;
        }

        this.handler.sendBytes(bytes);
    }

    @Override
    public final void onComplete(Object result) {
        // The result must be a String; another type throws ClassCastException.
        String command = (String) result;
        byte[] bytes = HexUtils.hexToBytes(command);
        if (bytes != null && bytes.length != 0) {
            this.handler.sendBytes(bytes);
        } else {
            // Error code built from transport, SDK source and encode-failed parts, then logged and
            // sent to the task's callback.
            int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_STATE_ENCODE_FAILED);
            MSErrorMessage msErrorMessage = new MSErrorMessage(errorCode, "The command invalid from lua, command:" + command, null);
            Logger.error(msErrorMessage.getErrorMessage());
            handler.callback.onError(msErrorMessage);
        }
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Relayed to the task's callback as is.
        this.handler.callback.onError(message);
    }
}
