package com.branoro.iot.msmart.local.message;

/**
 * A message body that encodes itself to the bytes a request carries to the device.
 */
public abstract class EncodableMessage {

    public abstract byte[] encode();

    /** The encoded body. */
    public byte[] toBytes() {
        return encode();
    }
}
