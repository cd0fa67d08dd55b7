/*
 * Receives the outcome of the restart write and only logs it with the device's tag; the control
 * queue is advanced by the SecondaryQueueCallback that wraps this callback.
 */
package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class RestartCallback implements MSCallback {
    private BaseBleDevice device;
    RestartCallback(BaseBleDevice device){
        this.device=device;
    }


    @Override
    public final void onComplete() {
        Logger.debug(device.tag, "restart order send success");
    }

    @Override
    public final void onError(MSErrorMessage entity) {
        Logger.debug(device.tag, "restart order send fail " + entity.getErrorMessage());
    }
}
