/*
 * Decides whether the app is running on an emulator by matching the device's build properties
 * against fixed emulator markers. A single matching marker is enough for a true result, so a real
 * device whose build values happen to contain one of these strings is also reported as an
 * emulator.
 */
package com.branoro.basic.utils;

import android.os.Build;

/**
 * 判断是否运行在模拟器上（按系统构建信息中模拟器特有的标记）
 */
public class EmulatorUtil {

    public static boolean isEmulator() {
        // Every property goes through lower(), so the checks below ignore case. A null property
        // becomes an empty string, which fails every startsWith, contains and equals test.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        // The || chain stops at the first match. Brand and device count only as a pair: both must
        // start with "generic".
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("/sdk_gphone")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86")
                || product.contains("sdk_gphone")
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.contains("vbox86p")
                || product.contains("emulator")
                || product.contains("simulator")
                || (brand.startsWith("generic") && device.startsWith("generic"));
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
