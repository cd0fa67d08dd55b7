/*
 * Handles one A0 query reply on the config handler. It reads the packet's result code and does one
 * of three things: it records the device type and subtype and moves the current step on, it
 * retries the query after rejoining the device's access point, or it reports a failure with an
 * error code matched to that result. The running check is repeated here because the reply can wait
 * in the handler queue after the session has stopped.
 */
package com.branoro.iot.msmart.config.ap;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.response.A0InfoResponse;

final class A0QueryResultTask implements Runnable {

    private A0QueryHandler handler;
    private Packet packet;

    A0QueryResultTask(A0QueryHandler handler,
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
            A0InfoResponse a0InfoResponse = (A0InfoResponse) this.packet.getResponse();
            // The type starts as the reply's type code rendered as hex, and the type parsed from
            // the device SSID may replace it below.
            String deviceType = HexUtils.toHex(a0InfoResponse.getTypeCode());
            short deviceSubType = a0InfoResponse.getSubtype();
            String deviceTypeTemp = HttpResult2.parseDeviceType(this.handler.stepHandler.owner.device.getDeviceSSID());
            // If the SSID yields a type, its 0x prefix is stripped, and it wins whenever it
            // differs from the reply ignoring case. For example, reply "ac" with SSID type "0xAC"
            // keeps "ac", while SSID type "0xB6" stores "B6".
            if (!TextUtils.isEmpty(deviceTypeTemp)) {
                deviceTypeTemp = deviceTypeTemp.replace("0x", "");
                if (!TextUtils.isEmpty(deviceTypeTemp) && !deviceTypeTemp.equalsIgnoreCase(deviceType)) {
                    deviceType = deviceTypeTemp;
                }
            }
            this.handler.stepHandler.owner.device.setDeviceType(deviceType);
            // The short subtype is masked to 16 bits so it is stored unsigned: a raw value of -1
            // becomes "65535".
            this.handler.stepHandler.owner.device.setDeviceSubtype(String.valueOf(deviceSubType & 0xffff));

            Logger.info("DeviceApConfigTask", String.format("Get device a0 info success, device type: %s subType: %s", this.handler.stepHandler.owner.device.getDeviceType(), this.handler.stepHandler.owner.device.getDeviceSubtype()));
            // Proceeding here is the only way result 0 leaves this method.
            this.handler.stepHandler.owner.currentStep.proceed();
            return;
        }

        // Report packets that do not conform to the agreement
        if (1 == resultCode) {
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_PROTOCOL_ILLEGAL, "Query A0 datagram illegal", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else if (2 == resultCode) {
            // Retry when an IO exception occurs
            if (this.handler.stepHandler.owner.currentStep.retry()) {
                Logger.info("DeviceApConfigTask", "Get device a0 info failed ,retry it!");
                // Rejoins the device access point with the stored SSID, security string and
                // password, passing no callback, and then sends the query again without waiting
                // for the join.
                this.handler.stepHandler.owner.wifiService.connect(this.handler.stepHandler.owner.apParams.deviceSSID, this.handler.stepHandler.owner
                .apParams.deviceSecurityParams, this.handler.stepHandler.owner.apParams.devicePassword, null);
                this.handler.stepHandler.sendQueryA0();
                return;
            }

            // Reached when retry() refuses another attempt, so the IO error becomes final.
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_SOCKET_EXCEPTION, "Query A0 IO " +
                    "Exception", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else if (3 == resultCode) {
            // Result 3 still counts as success: the subtype is forced to "0", the device type
            // keeps whatever it already held, and the step proceeds.
            this.handler.stepHandler.owner.device.setDeviceSubtype("0");
            Logger.info("DeviceApConfigTask", String.format("Get device a0 info success, device type: %s subType: %s", this.handler.stepHandler.owner.device.getDeviceType(), this.handler.stepHandler.owner.device.getDeviceSubtype()));
            this.handler.stepHandler.owner.currentStep.proceed();
            return;

        } else if (4 == resultCode) {
            Logger.info("DeviceApConfigTask", "Get device a0 info failed as response result illegal");
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_RESULT_ILLEGAL, "Query A0 response " +
                    "illegal", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else {
            // Any code not listed above, including negative ones, ends configuration with the
            // generic A0 failure code.
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_GET_A0_FAILED, "Query A0 failed", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);
        }
    }
}
