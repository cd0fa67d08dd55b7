/*
 * Finishes a CommandTask by decoding the hex string from sendControl into bytes for the task's
 * callback. A null or empty result becomes a state-encode-failed error carrying the command text.
 * Errors are forwarded unchanged.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class LuaStringCallback implements MSDataCallback {
    private CommandTask task;

    LuaStringCallback(CommandTask task) {
        this.task = task;
    }

    private void parseLuaCommand(String command) {
        byte[] data = HexUtils.hexToBytes(command);
        if (data != null && data.length != 0) {
            this.task.callback.onComplete(data);
        } else {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_STATE_ENCODE_FAILED);
            MSErrorMessage message = new MSErrorMessage(errCode, "The command invalid from lua, command:" + command, null);
            Logger.error(message.getErrorMessage());
            this.task.callback.onError(message);
        }
    }

    @Override
    public final void onComplete(Object result) {
        String command = (String)result;
        // The result is expected to be a String; both a null and a zero-length decode go to the
        // error branch.
        byte[] data = HexUtils.hexToBytes(command);
        if (data != null && data.length != 0) {
            this.task.callback.onComplete(data);
        } else {
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK,
                    MSErrorCode.TransportErrorCode.CODE_STATE_ENCODE_FAILED);
            // Includes the undecodable command text for diagnosis.
            MSErrorMessage message = new MSErrorMessage(errCode, "The command invalid from lua, command:" + command, null);
            Logger.error(message.getErrorMessage());
            this.task.callback.onError(message);
        }
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Errors from sendControl reach the caller with their original code.
        this.task.callback.onError(message);
    }
}
