package com.branoro.iot.msmart.wifi;

/**
 * Wi-Fi name helpers.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The SSID in the double quotes Android reports it with; null gives "". */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            return ssid;
        }
        return "\"" + ssid + "\"";
    }
}
