/*
 * Handles one write-device-id reply on the config handler. A reply that is fully successful stores
 * the returned id on the device record and the local channel, then moves the step on. IO errors
 * (2) and timeouts (3) rejoin the device's access point and write the id again while retry()
 * allows it. Every other outcome ends configuration with an error code matched to the result.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.response.DeviceIdResponse;

final class DeviceIdWriteResultTask implements Runnable {

    private DeviceIdWriteHandler handler;
    private Packet packet;

    DeviceIdWriteResultTask(DeviceIdWriteHandler handler,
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
        // A reply whose result byte is not 0 means the device did not take the id: it falls
        // through to the generic failure below.
        if (resultCode == 0 && ((DeviceIdResponse) this.packet.getResponse()).getResult() == 0) {

            // The response is cast a second time because the condition above only tested its
            // result byte.
            DeviceIdResponse deviceIdResponse = (DeviceIdResponse) this.packet.getResponse();
            String deviceId = deviceIdResponse.getDeviceId();
            Logger.info("DeviceApConfigTask", "Write device id success: " + deviceId);

            // Only a 12-character id goes through HexUtils.formatDeviceId; an id of any other
            // length is stored unchanged.
            if (deviceId.length() == 12) {
                deviceId = HexUtils.formatDeviceId(deviceId);
            }

            // The same id goes to both the device record and the open local channel, so the two
            // stay in agreement.
            this.handler.stepHandler.owner.device.setDeviceID(deviceId);
            this.handler.stepHandler.owner.localChannel.setDeviceId(deviceId);
            this.handler.stepHandler.owner.currentStep.proceed();
            return;
        }

        // Report packets that do not conform to the agreement
        if (1 == resultCode) {
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_PROTOCOL_ILLEGAL, "Write device id datagram illegal", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else if (2 == resultCode) {
            // Retry when an IO exception occurs
            if (this.handler.stepHandler.owner.currentStep.retry()) {
                Logger.info("DeviceApConfigTask", "Write device id socket failed ,retry it!");
                // Rejoins the device access point with the stored AP params and no callback, then
                // sends the write again at once.
                this.handler.stepHandler.owner.wifiService.connect(this.handler.stepHandler.owner.apParams.deviceSSID, this.handler.stepHandler.owner
                .apParams.deviceSecurityParams, this.handler.stepHandler.owner.apParams.devicePassword, null);
                this.handler.stepHandler.writeDeviceId();
                return;
            }

            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_SOCKET_EXCEPTION, "Write " +
                    "device id IO Exception", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else if (3 == resultCode) {
            // Report a timeout when no data is returned
            if (this.handler.stepHandler.owner.currentStep.retry()) {
                // A timeout gets the same recovery as an IO error; only the final error code
                // differs.
                this.handler.stepHandler.owner.wifiService.connect(this.handler.stepHandler.owner.apParams.deviceSSID, this.handler.stepHandler.owner
                .apParams.deviceSecurityParams, this.handler.stepHandler.owner.apParams.devicePassword, null);
                this.handler.stepHandler.writeDeviceId();
                Logger.info("DeviceApConfigTask", "Write device id failed ,retry it!");
                return;
            }

            // Reached when retry() refuses another timeout retry.
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_TIMEOUT, "Write device id timeout", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else if (4 == resultCode) {
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_RESULT_ILLEGAL, "Write device id response illegal", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);

        } else {
            // Unknown result codes, including negative ones, end here with the generic write
            // failure code.
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_WRITE_TEMPID_FAILED, "Write device id failed", null);
            this.handler.stepHandler.owner.handleConfigFailure(msErrorMessage, false);
        }
    }
}
