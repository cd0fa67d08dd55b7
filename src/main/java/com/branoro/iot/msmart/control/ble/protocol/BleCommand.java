/*
 * Builds fixed one-byte command payloads: 1 from finishConnection, 8 from cancel, and 7 from a
 * private helper. It also pulls a firmware version out of a reply as hex text. The byte fields are
 * not used by the methods.
 */
package com.branoro.iot.msmart.control.ble.protocol;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;

public final class BleCommand {
    private static byte cmdCode1 = 1;
    private static byte cmdCode7 = 7;
    private static byte cmdCode8 = 8;

    public static byte[] finishConnection() {
        return new byte[]{1};
    }

    public static byte[] cancel() {
        return new byte[]{8};
    }

    /**
     * Private, and not called by any method in this class.
     */
    private static byte[] isConnected() {
        return new byte[]{7};
    }

    public static String parseFirmwareVersion(byte[] data) {
        if (data == null) {
            return null;
        }
        Logger.i("analysisFirmwaredata", HexUtils.toHexString(data));
        // The reply must start with status 0 and reach byte 39, which gives the version length.
        if (data.length > 39 && data[0] == 0) {
            byte versionLength = data[39];
            // A negative length or a short reply yields null. For example, length 3 needs at least
            // 43 bytes, and bytes 40 to 42 become the version.
            if (versionLength < 0 || data.length < versionLength + 40) {
                return null;
            }
            byte[] versionBytes = new byte[versionLength];
            System.arraycopy(data, 40, versionBytes, 0, versionLength);
            String version = HexUtils.toHexString(versionBytes);
            Logger.i("analysisFirmwaredata version", version);
            return version;
        }
        return null;
    }
}
