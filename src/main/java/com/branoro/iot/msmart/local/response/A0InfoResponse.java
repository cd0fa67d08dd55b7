package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;

/**
 * Reply to the basic-info query (0xA0): an appliance frame (0xAA header) whose byte 2 is the
 * device type and whose payload starts with the command 0xA0, then the subtype (2 bytes,
 * little-endian).
 */
public class A0InfoResponse extends BaseResult {

    private byte typeCode;
    private short subtype;

    @Override
    public BaseResult parse(ProtocolMessage message) {
        byte[] body = message.getBody();
        if (body == null || body.length < 14 || body[0] != (byte) 0xAA || body[10] != (byte) 0xA0) {
            return null;
        }
        typeCode = body[2];
        subtype = (short) ((body[11] & 0xff) | (body[12] & 0xff) << 8);
        return this;
    }

    public byte getTypeCode() {
        return typeCode;
    }

    public short getSubtype() {
        return subtype;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{typeCode=" + typeCode + ", subtype=" + subtype + "}";
    }
}
