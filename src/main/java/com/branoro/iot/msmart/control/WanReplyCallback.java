/*
 * Handles the ApiResponse of a WAN send. On code 0, the hex "reply" field is decrypted with
 * Cipher2 using the controller context's data key and IV. The decrypted text is hex-decoded again
 * into protocol bytes, and the parsed ProtocolMessage gets a timestamp and the serial number as
 * request id before going to the wrapped callback. A failed decryption, an unparsable message and
 * a non-zero code each end in one onError call carrying the stored extras. Transport errors are
 * rewritten through MSErrorMessage.getErrorMessageByHttpCode.
 */
package com.branoro.iot.msmart.control;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.security.Cipher2;

import java.util.Map;

/**
 * WAN 接口的数据回调：解密设备回复并转交给上层回调。
 */
final class WanReplyCallback implements MSDataCallback {

    /**
     * Only its context is used, for the data key and IV.
     */
    private DeviceController device;
    /**
     * Attached to every error this callback emits; passed-on messages do not carry it.
     */
    private Map extras;
    private MSDataCallback callback;
    /**
     * Becomes the request id of every message passed on.
     */
    private String deviceSN;

    WanReplyCallback(DeviceController device, Map extras, MSDataCallback callback, String deviceSN) {
        this.device = device;
        this.extras = extras;
        this.callback = callback;
        this.deviceSN = deviceSN;
    }

    private void handleReply(ApiResponse response) {
        MSErrorMessage errorMessage;
        if (response.getCode() == 0) {
            String reply = response.getString("reply", null);
            String timestamp = response.getString("timestamp", null);
            Cipher2.getInstance();
            byte[] decrypted = Cipher2.decrypt(HexUtils.hexToBytes(reply), this.device.context.getDataKeyBytes(), this.device.context.getDataIVBytes());
            if (decrypted == null) {
                Logger.debug("Send data by wan fail, get raw reply : " + reply);
                int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, MSErrorCode.TransportErrorCode.CODE_TRANSPORT_RESULT_ILLEGAL);
                MSErrorMessage illegalMessage = new MSErrorMessage(errorCode, "MSDevice protocol illegal!", this.extras);
                this.callback.onError(illegalMessage);
                return;
            }
            byte[] data = HexUtils.decodeHexString(new String(decrypted));
            Logger.debug("Send data by wan success: " + HexUtils.bytesToHex(data));
            ProtocolMessage message = ProtocolMessage.parse(data);
            if (message != null) {
                if (!TextUtils.isEmpty(timestamp)) {
                    try {
                        message.setTimestamp(Long.parseLong(timestamp));
                    } catch (Exception e) {
                        // an unparsable timestamp leaves the message's own time
                    }
                } else {
                    message.setTimestamp(Long.MAX_VALUE);
                }

                message.setRequestId(this.deviceSN);
                this.callback.onComplete(message);
                return;
            }
            int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_TRANSPORT_RESULT_ILLEGAL);
            errorMessage = new MSErrorMessage(errorCode, "MSDevice protocol illegal!", this.extras);
            Logger.error("Send data by wan failed,device response protocol illegal: " + response);
        } else {
            int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, response.getCode());
            errorMessage = new MSErrorMessage(errorCode, response.getMessage(), this.extras);
        }

        this.callback.onError(errorMessage);
    }

    @Override
    public final void onComplete(Object result) {
        // The result must be an ApiResponse.
        ApiResponse response = (ApiResponse) result;
        MSErrorMessage errorMessage;
        if (response.getCode() == 0) {
            String reply = response.getString("reply", null);
            // Optional text, parsed below once the message is known.
            String timestamp = response.getString("timestamp", null);
            Cipher2.getInstance();
            byte[] decrypted = Cipher2.decrypt(HexUtils.hexToBytes(reply), this.device.context.getDataKeyBytes(), this.device.context.getDataIVBytes());
            // A null from decrypt is attributed to the IoT source and returns at once, so only one
            // error is sent.
            if (decrypted == null) {
                Logger.debug("Send data by wan fail, get raw reply : " + reply);
                int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, MSErrorCode.TransportErrorCode.CODE_TRANSPORT_RESULT_ILLEGAL);
                MSErrorMessage illegalMessage = new MSErrorMessage(errCode, "MSDevice protocol illegal!", this.extras);
                this.callback.onError(illegalMessage);
                return;
            }
            // The decrypted bytes are themselves hex text, so they are turned into a String with
            // the platform default charset and decoded into binary a second time.
            byte[] data = HexUtils.decodeHexString(new String(decrypted));
            Logger.debug("Send data by wan success: " + HexUtils.bytesToHex(data));
            // A null parse falls through to the illegal-protocol error below.
            ProtocolMessage message = ProtocolMessage.parse(data);
            if (message != null) {
                // A "timestamp" of "1200" becomes 1200. Text that is not a long throws
                // NumberFormatException, which is caught. An absent or empty value becomes
                // Long.MAX_VALUE, which parseAndUpdateStateAt never treats as older and never
                // records.
                if (!TextUtils.isEmpty(timestamp)) {
                    try {
                        message.setTimestamp(Long.parseLong(timestamp));
                    } catch (Exception e) {
                        // an unparsable timestamp leaves the message's own time
                    }
                } else {
                    message.setTimestamp(Long.MAX_VALUE);
                }

                message.setRequestId(this.deviceSN);
                this.callback.onComplete(message);
                return;
            }
            // Unlike the decryption failure, a reply that decrypts but does not parse uses the SDK
            // source code; the whole response is logged.
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.TransportErrorCode.CODE_TRANSPORT_RESULT_ILLEGAL);
            errorMessage = new MSErrorMessage(errCode, "MSDevice protocol illegal!", this.extras);
            Logger.error("Send data by wan failed,device response protocol illegal: " + response);
        } else {
            // The server's non-zero code is placed into the error code with the IoT source, and
            // its message text is kept.
            int errCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.TRANSPORT, MSErrorCode.SrcCode.SRC_IOT, response.getCode());
            errorMessage = new MSErrorMessage(errCode, response.getMessage(), this.extras);
        }

        // Shared exit for the parse-failure and non-zero-code paths.
        this.callback.onError(errorMessage);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        // Code and text are mapped through getErrorMessageByHttpCode, and the stored extras
        // replace whatever the mapped message carried.
        MSErrorMessage httpMessage = MSErrorMessage.getErrorMessageByHttpCode(message.getErrorCode(), message.getErrorMessage());
        httpMessage.setExtras(this.extras);
        this.callback.onError(httpMessage);
    }
}
