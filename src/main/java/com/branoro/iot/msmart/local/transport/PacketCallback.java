package com.branoro.iot.msmart.local.transport;

/**
 * Receives the outcome of a local request as a Packet.
 */
public abstract class PacketCallback {

    protected abstract void onPacket(Packet packet);

    /** Hands the packet on; used by LocalRequest. */
    public final void deliver(Packet packet) {
        onPacket(packet);
    }
}
