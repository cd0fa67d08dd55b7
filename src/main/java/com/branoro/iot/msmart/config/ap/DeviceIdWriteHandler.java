package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the write-device-id reply and posts it to configHandler, so the result is handled there.
 * Replies are dropped once the task stops.
 */
final class DeviceIdWriteHandler extends PacketCallback {

    final ApConfigTask.ConfigMessageHandler session;

    DeviceIdWriteHandler(ApConfigTask.ConfigMessageHandler session) {
        this.session = session;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.session.owner.session.isRunning()) {
            return;
        }

        this.session.owner.configHandler.post(new DeviceIdWriteResultTask(this, packet));
    }
}
