/*
 * Reads the write-id reply into a signed result byte and a decimal id string, returning null when
 * the body is shorter than 7 bytes.
 */
package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;

/**
 * Reply to the write-id message: byte 0 the result (0 = written), bytes 1-6 the id the device now
 * has, little-endian.
 */
public class DeviceIdResponse extends BaseResult {

    /**
     * Stays -1 until a reply has been parsed.
     */
    private int result = -1;
    private String deviceId;

    @Override
    public BaseResult parse(ProtocolMessage message) {
        byte[] body = message.getBody();
        if (body == null || body.length < 7) {
            return null;
        }
        // Stored as a signed byte, so 0xFF reads as -1.
        result = body[0];
        long id = 0;
        // Works from byte 6 down to byte 1, so byte 1 ends lowest: bytes 0x39 0x30 0 0 0 0 give
        // 0x3039 = "12345".
        for (int i = 6; i >= 1; i--) {
            id = (id << 8) | (body[i] & 0xff);
        }
        deviceId = String.valueOf(id);
        return this;
    }

    public int getResult() {
        return result;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{result=" + result + ", deviceId=" + deviceId + "}";
    }
}
