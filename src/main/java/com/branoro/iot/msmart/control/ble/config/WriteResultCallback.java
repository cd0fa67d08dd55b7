/*
 * Logs the result of a command write for a session and reports nothing further, so write failures
 * from sendCommand appear only in the log.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class WriteResultCallback implements MSCallback {

    private BleConfigurator session;

    WriteResultCallback(BleConfigurator session) {
        this.session = session;
    }

    @Override
    public final void onComplete() {
        Logger.w(session.tag, "write data success");
    }

    @Override
    public final void onError(MSErrorMessage message) {
        Logger.w(session.tag, "write data fail " + message.getErrorMessage());
    }
}
