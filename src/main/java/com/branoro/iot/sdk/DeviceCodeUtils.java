package com.branoro.iot.sdk;

import android.text.TextUtils;

/**
 * Device names and SSIDs.
 */
public final class DeviceCodeUtils {

    private DeviceCodeUtils() {
    }

    /** The SSID as a configuration sends it: without the quotes Android puts around it. */
    public static String encodeSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The default name of a new device: the type's name and the last four characters of its AP
     * SSID, or of its SN when there is no SSID ("Air conditioner_1A2B").
     */
    public static String buildDeviceName(String typeName, String sn, String ssid) {
        String source = !TextUtils.isEmpty(ssid) ? ssid : (sn == null ? "" : sn);
        String suffix = source.length() > 4 ? source.substring(source.length() - 4) : source;
        if (TextUtils.isEmpty(typeName)) {
            return suffix;
        }
        return TextUtils.isEmpty(suffix) ? typeName : typeName + "_" + suffix;
    }
}
