/*
 * Callback stored as the pending check after a channel connect fails. On completion it starts a
 * new channel connect. On error it ends configuration through handleConfigFailure, passing true
 * just as DeviceChannelListener does.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ConnectFailCallback implements MSCallback {

    private DeviceChannelListener parent;

    ConnectFailCallback(DeviceChannelListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        this.parent.stepHandler.connectChannel();
    }

    @Override
    public final void onError(MSErrorMessage msErrorMessage) {
        this.parent.stepHandler.owner.handleConfigFailure(msErrorMessage, true);
    }
}
