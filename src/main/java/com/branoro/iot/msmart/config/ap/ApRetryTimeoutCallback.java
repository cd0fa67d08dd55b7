/*
 * Reacts to the result of rejoining the device's access point during a scan. On success the stage
 * scans for the device in AP mode again. On failure configuration ends with the find-device-in-AP
 * timeout code.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.wifi.WifiService;

final class ApRetryTimeoutCallback implements WifiService.ConnectCallback {

    private ScanResultCallback task;

    ApRetryTimeoutCallback(ScanResultCallback task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        this.task.stage.scanDeviceInAp();
    }

    @Override
    public final void onFailure() {

        MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_FIND_DEVICE_IN_AP_TIMEOUT, "MSDevice " +
                "ap retry connect timeout", null);
        this.task.stage.owner.handleConfigFailure(msErrorMessage, false);
    }
}
