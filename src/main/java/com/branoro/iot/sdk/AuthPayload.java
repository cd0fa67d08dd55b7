/*
 * Builds a fixed 38-byte authentication block from a device id and a MAC address when the message
 * is serialized.
 */
package com.branoro.iot.sdk;

/**
 * 设备鉴权 payload。
 */
public class AuthPayload extends BaseMessage2 {

    public String deviceId;

    public String mac;

    public AuthPayload(String deviceId, String mac) {
        this.deviceId = deviceId;
        this.mac = mac;
    }

    @Override
    public byte[] toBytes() {
        // Bytes 0 to 31 hold the id, cut at 32 bytes and zero-padded. Bytes 32 to 37 hold the MAC.
        // An absent field stays all zero.
        byte[] authBytes = new byte[32 + 6];
        if (deviceId != null && deviceId.length() > 0) {
            byte[] idBytes = deviceId.getBytes();
            System.arraycopy(idBytes, 0, authBytes, 0, Math.min(idBytes.length, 32));
        }

        if (mac != null && mac.length() > 0) {
            byte[] macByte = ByteUtils2.hexToBytes(mac);
            System.arraycopy(macByte, 0, authBytes, 32, 6);
        }

        return authBytes;
    }
}
