/*
 * Converts a hex command string into bytes and sends them through the owning
 * DeviceController.ControlTask. A string that yields null or no bytes is reported to the task's
 * callback as a state-encode transport error carrying the command text. Errors from upstream pass
 * through unchanged.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class LuaCommandCallback2 implements MSDataCallback {

    private DeviceController.ControlTask handler;

    LuaCommandCallback2(DeviceController.ControlTask handler) {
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
        // The result must be a String; any other type throws ClassCastException.
        String command = (String) result;
        byte[] bytes = HexUtils.hexToBytes(command);
        if (bytes != null && bytes.length != 0) {
            this.handler.sendBytes(bytes);
        } else {
            // Combines the transport business code, the SDK source and the encode-failed reason.
            // The message is logged before it reaches the task's callback.
            int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_STATE_ENCODE_FAILED);
            MSErrorMessage msErrorMessage = new MSErrorMessage(errorCode, "The command invalid from lua, command:" + command, null);
            Logger.error(msErrorMessage.getErrorMessage());
            handler.callback.onError(msErrorMessage);
        }
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Forwarded as received, without wrapping.
        this.handler.callback.onError(message);
    }
}
