package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the wifi-config reply and posts it to configHandler. Replies are dropped once the task
 * stops.
 */
final class WifiWriteHandler extends PacketCallback {

    final ApConfigTask.WriteStepHandler session;

    WifiWriteHandler(ApConfigTask.WriteStepHandler session) {
        this.session = session;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.session.owner.session.isRunning()) {
            return;
        }

        this.session.owner.configHandler.post(new WifiWriteResultTask(this, packet));
    }
}
