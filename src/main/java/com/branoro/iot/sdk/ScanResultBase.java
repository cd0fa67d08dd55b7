package com.branoro.iot.sdk;

/**
 * A device's answer to a discovery, read from a received packet.
 */
public abstract class ScanResultBase {

    public abstract ScanResultBase fromPacket(RawPacket packet);
}
