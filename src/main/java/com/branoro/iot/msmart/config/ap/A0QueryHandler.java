package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the A0 query reply and posts it to configHandler. Replies are dropped once the task stops.
 */
final class A0QueryHandler extends PacketCallback {

    final ApConfigTask.ConfigMessageHandler stepHandler;

    A0QueryHandler(ApConfigTask.ConfigMessageHandler stepHandler) {
        this.stepHandler = stepHandler;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.stepHandler.owner.session.isRunning()) {
            return;
        }

        this.stepHandler.owner.configHandler.post(new A0QueryResultTask(this, packet));
    }
}
