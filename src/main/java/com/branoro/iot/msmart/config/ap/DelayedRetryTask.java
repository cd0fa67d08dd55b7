package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;

/**
 * Runs 3000 ms after a failed connect. It rejoins the device AP with the stored credentials and
 * then reopens the local channel. It is skipped if the task has stopped.
 */
final class DelayedRetryTask implements Runnable {

    private DeviceChannelListener parent;

    DelayedRetryTask(DeviceChannelListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (!this.parent.sessionHolder.owner.session.isRunning()) {
            return;
        }

        Logger.warn("DeviceApConfigTask", "delayed 3000ms to retry");
        this.parent.sessionHolder.owner.wifiService.connect(this.parent.sessionHolder.owner.apParams.deviceSSID, this.parent
        .sessionHolder.owner.apParams.deviceSecurityParams, this.parent.sessionHolder.owner.apParams.devicePassword, null);
        this.parent.sessionHolder.connectChannel();
    }
}
