package com.branoro.iot.msmart.local.message;

import com.branoro.iot.msmart.common.utils.HexUtils;

import java.nio.charset.StandardCharsets;

/**
 * Body of the write-id message (type 0x43): the device's SN in 32 ASCII bytes (zero-padded),
 * then the id the app gives it as a 6-byte little-endian number.
 */
public class WriteDeviceIdMessage extends EncodableMessage {

    private final String deviceSN;
    private final String deviceId;

    public WriteDeviceIdMessage(String deviceSN, String deviceId) {
        this.deviceSN = deviceSN;
        this.deviceId = deviceId;
    }

    @Override
    public byte[] encode() {
        byte[] out = new byte[38];
        if (deviceSN != null) {
            byte[] sn = deviceSN.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(sn, 0, out, 0, Math.min(32, sn.length));
        }
        long id = deviceId == null || deviceId.isEmpty() ? 0L : Long.parseLong(deviceId.trim());
        System.arraycopy(HexUtils.longToBytes(id), 0, out, 32, 6);
        return out;
    }
}
