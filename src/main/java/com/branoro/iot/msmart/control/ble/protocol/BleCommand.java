package com.branoro.iot.msmart.control.ble.protocol;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

public final class BleCommand {
    private static byte cmdCode1 = 1;
    private static byte cmdCode7 = 7;
    private static byte cmdCode8 = 8;

    /**
     * Each builder returns a new one-byte array, so a caller may change it without affecting later
     * calls.
     */
    public static byte[] finishConnection() {
        return new byte[]{1};
    }

    public static byte[] cancel() {
        return new byte[]{8};
    }

    private static byte[] isConnected() {
        return new byte[]{7};
    }

    public static String parseFirmwareVersion(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        Logger.i("analysisFirmwaredata", HexUtils.toHexString(bArr));
        // Byte 39 holds the version length n, and the version is bytes 40 to 39+n. For example, n
        // of 3 needs at least 43 bytes. A negative byte 39 or a short buffer returns null.
        if (bArr.length > 39 && bArr[0] == 0) {
            byte b = bArr[39];
            if (b < 0 || bArr.length < b + 40) {
                return null;
            }
            byte[] bArr2 = new byte[b];
            System.arraycopy(bArr, 40, bArr2, 0, b);
            String version = HexUtils.toHexString(bArr2);
            Logger.i("analysisFirmwaredata version", version);
            return version;
        }
        return null;
    }
}
