package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the wifi-config reply and posts it to configHandler. Replies are dropped once the task
 * stops.
 */
final class WifiWriteHandler extends PacketCallback {

    final ApConfigTask.WriteStepHandler stepHandler;

    WifiWriteHandler(ApConfigTask.WriteStepHandler stepHandler) {
        this.stepHandler = stepHandler;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.stepHandler.owner.session.isRunning()) {
            return;
        }

        this.stepHandler.owner.configHandler.post(new WifiWriteResultTask(this, packet));
    }
}
