package com.branoro.iot.msmart.local.message;

/**
 * Body of the message that tells the module to leave its hotspot and join the router (type 0x81):
 * one byte, 1 = switch now.
 */
public class SwitchApToStaMessage extends EncodableMessage {

    @Override
    public byte[] encode() {
        return new byte[]{1};
    }
}
