package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.local.transport.Packet;
import com.branoro.iot.msmart.local.transport.PacketCallback;

/**
 * Receives the write-device-id reply and posts it to configHandler, so the result is handled there.
 * Replies are dropped once the task stops.
 */
final class DeviceIdWriteHandler extends PacketCallback {

    final ApConfigTask.ConfigMessageHandler stepHandler;

    DeviceIdWriteHandler(ApConfigTask.ConfigMessageHandler stepHandler) {
        this.stepHandler = stepHandler;
    }

    @Override
    protected final void onPacket(Packet packet) {
        if (!this.stepHandler.owner.session.isRunning()) {
            return;
        }

        this.stepHandler.owner.configHandler.post(new DeviceIdWriteResultTask(this, packet));
    }
}
