package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the A0 query reply and posts it to configHandler. Replies are dropped once the task stops.
 */
final class A0QueryHandler extends PacketCallback {

    final ApConfigTask.ConfigMessageHandler session;

    A0QueryHandler(ApConfigTask.ConfigMessageHandler session) {
        this.session = session;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.session.owner.session.isRunning()) {
            return;
        }

        this.session.owner.configHandler.post(new A0QueryResultTask(this, packet));
    }
}
