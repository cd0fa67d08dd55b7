/*
 * Handles one wifi-config reply on the config handler. Most outcomes let configuration continue. A
 * parsed reply goes to the write step, a success without a parsed reply proceeds, and results 2
 * and 3 also proceed. Only result 1 and unknown codes end configuration.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.response.WriteWifiResult;

final class WifiWriteResultTask implements Runnable {

    private Packet packet;
    private WifiWriteHandler handler;

    WifiWriteResultTask(WifiWriteHandler handler,
                        Packet packet) {
        this.handler = handler;
        this.packet = packet;
    }

    @Override
    public final void run() {
        if (!this.handler.stepHandler.owner.session.isRunning()) {
            return;
        }

        int resultCode = this.packet.getResultCode();

        if (resultCode == 0) {
            WriteWifiResult wifiConfigResponse = (WriteWifiResult) this.packet.getResponse();
            // A parsed reply goes to onWriteWifiResult instead of proceeding here.
            if (wifiConfigResponse != null) {
                this.handler.stepHandler.onWriteWifiResult(wifiConfigResponse);

            } else {
                Logger.info("DeviceApConfigTask", "Write wifi config sucesse but result is null");
                // A success code without a parsed reply is still treated as success.
                this.handler.stepHandler.owner.currentStep.proceed();
            }

        } else {
            Logger.info("DeviceApConfigTask", "Write wifi config failed");

            if (2 == resultCode) {
                // Result 2 moves the step on without reporting anything.
                this.handler.stepHandler.owner.currentStep.proceed();

            } else if (3 == resultCode) {
                // Result 3 is reported through reportModuleError, and then the step proceeds
                // anyway.
                this.handler.stepHandler.owner.reportModuleError(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_BY70_TIMEOUT, "write wifiinfo haved no response");
                this.handler.stepHandler.owner.currentStep.proceed();

            } else if (1 == resultCode) {
                MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_PROTOCOL_ILLEGAL, "write wifi datagram illegal", null);
                this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

            } else {
                // Codes such as 4, or negative ones, land here and end configuration.
                MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED, "Write wifi configuration failed", null);
                this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);
            }
        }
    }
}
