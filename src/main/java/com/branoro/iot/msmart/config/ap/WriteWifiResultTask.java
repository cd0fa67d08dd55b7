/*
 * Interprets the local-channel reply to the Wi-Fi write on configHandler. Code 0 with returnCode 0
 * proceeds. A non-zero returnCode, code 1, code 4 and any unknown code each fail the configuration
 * with their own error. Codes 2 and 3 are retryable: while the step's retry() returns true, the
 * Wi-Fi configuration is re-sent and the write issued again. Only when retry() returns false do
 * they fail, with a socket error or a timeout error.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.callback.LocalResponse;
import com.branoro.iot.msmart.local.response.WriteWifiResult;

final class WriteWifiResultTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        // When connectCheck no longer passes, nothing runs, including failure handling.
        if (parent.owner.apTask.connectCheck.isSatisfied()) {
            int code = resp.getCode();
            // errMsg stays null on success and on a retry, and the final block uses that to tell
            // those cases from failures.
            MSErrorMessage errMsg = null;
            if (0 == code) {
                WriteWifiResult data = (WriteWifiResult) resp.getData();
                // Code 0 is assumed to carry a non-null WriteWifiResult, because returnCode is
                // read directly.
                if (0 == data.returnCode) {
                    Logger.info(TAG, "Write wifi configuration success!");
                    parent.owner.apTask.currentStep.proceed();
                } else {
                    errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED,
                            "Write wifi configuration return error", null);
                }
            } else if (1 == code) {
                errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_PROTOCOL_ILLEGAL,
                        "Write wifi configuration datagram illegal", null);
            } else if (2 == code) {
                if (parent.owner.apTask.currentStep.retry()) {
                    Logger.info(TAG, "Write wifi configuration failed ,retry it!");
                    // The resend passes a null callback, so its outcome is not observed here
                    // before writeWifiConfig reissues the write.
                    parent.owner.apTask.wifiService.sendWifiConfig(
                            parent.owner.apTask.apParams.deviceSSID,
                            parent.owner.apTask.apParams.devicePassword,
                            parent.owner.apTask.apParams.deviceSecurityParams, null);
                    // writeWifiConfig is called on the ConfigMessageHandler reached through
                    // parent.owner, and no step advance happens on this path.
                    parent.owner.writeWifiConfig();
                } else {
                    errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_SOCKET_EXCEPTION,
                            "Write wifi configuration IO Exception", null);
                }
            } else if (3 == code) {
                if (parent.owner.apTask.currentStep.retry()) {
                    Logger.info(TAG, "Write wifi configuration failed ,retry it!");
                    parent.owner.apTask.wifiService.sendWifiConfig(
                            parent.owner.apTask.apParams.deviceSSID,
                            parent.owner.apTask.apParams.devicePassword,
                            parent.owner.apTask.apParams.deviceSecurityParams, null);
                    parent.owner.writeWifiConfig();
                } else {
                    errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY68_TIMEOUT,
                            "Write wifi configuration timeout", null);
                }
            } else if (4 == code) {
                errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY68_RETURN_FAILED,
                        "Write wifi configuration response illegal", null);
            } else {
                errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED,
                        "Write wifi configuration failed", null);
            }

            if (errMsg != null) {
                // The return ends the run after a failure. On success or retry, errMsg is null and
                // this block is skipped.
                parent.owner.apTask.handleConfigFailure(errMsg, false);
                return;
            }
        }
    }

    WriteWifiResultTask(WriteWifiResultListener parent, LocalResponse resp) {
        this.parent = parent;
        this.resp = resp;
    }

    private WriteWifiResultListener parent;
    private LocalResponse resp;

}
