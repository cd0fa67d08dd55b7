/*
 * Reads the device state with command 99. onStepCheck sends a 19-byte zero payload, and
 * onConfigData keeps only code-99 replies whose first byte is 0 and that hold at least 33 bytes.
 * From such a reply it sets the serial number and device type on connectBean, and a sub-type when
 * the optional block fits. It then marks the handler connected and finishes the connection.
 * Shorter replies or a nonzero status are dropped without any error report, so the step simply
 * waits.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

public final class DeviceStateHandler extends BleConfigurator {
    /**
     * Same parsing as the code-99 branch of onConfigData, without the null and code checks.
     */
    private void handleAuthData(byte[] data) {
        Logger.d(this.tag, "analysisDeviceState:" + HexUtils.bytesToHex(data));
        if (data.length >= 33 && data[0] == 0) {
            byte[] snBytes = new byte[32];
            System.arraycopy(data, 1, snBytes, 0, 32);
            String sn = notifyAuthResult(snBytes);
            this.connectBean.setSn(sn);
            this.connectBean.setDeviceType(sn.substring(4, 6));
            int blockLength = data.length > 39 ? data[39] : -1;
            if (blockLength >= 0 && data.length >= blockLength + 43) {
                byte[] blockBytes = new byte[blockLength];
                System.arraycopy(data, 40, blockBytes, 0, blockLength);
                HexUtils.bytesToHex(blockBytes);
                byte[] subTypeBytes = new byte[2];
                System.arraycopy(data, blockLength + 41, subTypeBytes, 0, 2);
                this.connectBean.setDeviceSubType((((subTypeBytes[0] & 255) | ((subTypeBytes[1] << 8) & 65280)) + "") + "");
            }
            this.connected = true;
            finishConnection();
            Logger.d(this.tag, "analysisDeviceState:查询sn" + HexUtils.bytesToHex(data));
        }
    }

    /**
     * Casts each of the first 32 bytes straight to a char. Bytes at or above 0x80 sign-extend to
     * chars in the U+FF80 to U+FFFF range. Needs at least 32 bytes.
     */
    private static String notifyAuthResult(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 32; i++) {
            sb.append(Character.toString((char) data[i]));
        }
        return sb.toString();
    }

    /**
     * Sends the same state request as onStepCheck.
     */
    private void initCallbacks() {
        sendCommand((byte) 99, new byte[19]);
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStart() {
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStop() {
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onConfigData(int code, byte[] data) {
        // A null body is logged and dropped before the code is checked.
        if (data == null) {
            Logger.w(this.tag, "analysisReadBuffer bodyDecode == null");
        } else if (code != 99) {
        } else {
            Logger.d(this.tag, "analysisDeviceState:" + HexUtils.bytesToHex(data));
            // Layout: byte 0 is the status and bytes 1 to 32 hold the serial as one byte per
            // character.
            if (data.length >= 33 && data[0] == 0) {
                byte[] snBytes = new byte[32];
                System.arraycopy(data, 1, snBytes, 0, 32);
                String sn = notifyAuthResult(snBytes);
                this.connectBean.setSn(sn);
                // Device type is characters 4 and 5 of the serial. For example, "ABCD12..." gives
                // "12".
                this.connectBean.setDeviceType(sn.substring(4, 6));
                // Byte 39 holds the length of a block starting at index 40. It is -1 when the
                // reply ends before that byte, and a stored value of 0x80 or more is negative, so
                // both cases skip the sub-type.
                int blockLength = data.length > 39 ? data[39] : -1;
                // The block and the two sub-type bytes must fit. For example, with blockLength 5
                // the block is bytes 40 to 44, byte 45 is skipped, the sub-type is bytes 46 and
                // 47, and the reply needs at least 48 bytes, which is 5 + 43.
                if (blockLength >= 0 && data.length >= blockLength + 43) {
                    byte[] blockBytes = new byte[blockLength];
                    System.arraycopy(data, 40, blockBytes, 0, blockLength);
                    HexUtils.bytesToHex(blockBytes);
                    byte[] subTypeBytes = new byte[2];
                    System.arraycopy(data, blockLength + 41, subTypeBytes, 0, 2);
                    // Little-endian 16-bit value written as decimal text. For example, bytes 34 12
                    // give 0x1234, stored as "4660".
                    this.connectBean.setDeviceSubType((((subTypeBytes[0] & 255) | ((subTypeBytes[1] << 8) & 65280)) + "") + "");
                }
                this.connected = true;
                finishConnection();
                Logger.d(this.tag, "analysisDeviceState:查询sn" + HexUtils.bytesToHex(data));
            }
        }
    }

    @Override // com.branoro.iot.msmart.control.ble.config.BleConfigurator
    public final void onStepCheck() {
        // The request body is 19 zero bytes.
        sendCommand((byte) 99, new byte[19]);
    }
}
