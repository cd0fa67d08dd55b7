package com.branoro.base.log.utils;

import android.os.Build;

public class SystemInfoUtil {

    /**
     * True when the device runs only 32-bit ARM code (every supported ABI is an armeabi one).
     */
    public static boolean isOnlySupportArmeabi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0) {
            return false;
        }
        for (String abi : abis) {
            if (abi == null || !abi.startsWith("armeabi")) {
                return false;
            }
        }
        return true;
    }
}
