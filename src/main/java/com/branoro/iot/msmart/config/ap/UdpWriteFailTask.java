/*
 * Treats a UDP write error as non-fatal. It logs the error, reports
 * CODE_WRITE_WIFI_INFO_BY70_TIMEOUT as a module error, and advances the current step instead of
 * failing the configuration.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Runs on configHandler after the UDP write reports an error.
 */
final class UdpWriteFailTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        Logger.info(TAG, "Write wifi config by udp fail " + errMsg.toString());
        parent.task.apTask.reportModuleError(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_TIMEOUT,
                "write wifiinfo by udp haved no response");
        // Proceeding after the report means a UDP write error alone never stops the flow.
        parent.task.apTask.currentStep.proceed();
    }

    UdpWriteFailTask(UdpWriteCallback parent, MSErrorMessage errMsg) {
        this.parent = parent;
        this.errMsg = errMsg;
    }

    private UdpWriteCallback parent;
    private MSErrorMessage errMsg;

}
