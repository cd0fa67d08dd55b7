/*
 * Runs three seconds after a failed channel connect. If the session is still running, it rejoins
 * the device's access point with the stored AP params and no callback, then starts the channel
 * connect again.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;

final class DelayedRetryTask implements Runnable {

    private DeviceChannelListener parent;

    DelayedRetryTask(DeviceChannelListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The delay can outlast the session, so a stopped task must not reconnect.
        if (!this.parent.stepHandler.owner.session.isRunning()) {
            return;
        }

        Logger.warn("DeviceApConfigTask", "delayed 3000ms to retry");
        this.parent.stepHandler.owner.wifiService.connect(this.parent.stepHandler.owner.apParams.deviceSSID, this.parent
        .stepHandler.owner.apParams.deviceSecurityParams, this.parent.stepHandler.owner.apParams.devicePassword, null);
        this.parent.stepHandler.connectChannel();
    }
}
