package com.branoro.iot.sdk;

/**
 * A datagram received from a device, as its bytes and sender.
 */
public class RawPacket {

    private final byte[] data;
    private final String address;

    public RawPacket(byte[] data, String address) {
        this.data = data;
        this.address = address;
    }

    public byte[] getData() {
        return data;
    }

    public String getAddress() {
        return address;
    }
}
