package com.branoro.iot.msmart.common.utils;

import android.net.wifi.WifiInfo;

import com.branoro.iot.msmart.wifi.NetworkHelper2;
import com.branoro.iot.msmart.wifi.WifiService;

/**
 * The phone's current Wi-Fi for error reports, and channel numbers of frequencies.
 */
public final class WifiInfoUtils {

    private WifiInfoUtils() {
    }

    /** "ssid=..,bssid=..,rssi=..,frequency=.." of the current Wi-Fi, or "" when there is none. */
    public static String getWifiInfo() {
        WifiService service = NetworkHelper2.getInstance().getWifiService();
        WifiInfo info = service == null ? null : service.getConnectionInfo();
        if (info == null) {
            return "";
        }
        return "ssid=" + info.getSSID() + ",bssid=" + info.getBSSID() + ",rssi=" + info.getRssi()
                + ",frequency=" + info.getFrequency();
    }

    public static String getCurrentWifiInfo() {
        return getWifiInfo();
    }

    /**
     * Channel number of a frequency in MHz: 2412-2472 give 1-13, 2484 gives 14, 5 GHz gives
     * (f - 5000) / 5; 0 for anything else.
     */
    public static int frequencyToChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency <= 2472) {
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000 && frequency <= 5900) {
            return (frequency - 5000) / 5;
        }
        return 0;
    }

    /** Band of a frequency: 1 for 2.4 GHz, 2 for 5 GHz, 0 unknown. */
    public static int getChannelType(int frequency) {
        if (frequency >= 2400 && frequency < 2500) {
            return 1;
        }
        if (frequency >= 4900 && frequency < 5900) {
            return 2;
        }
        return 0;
    }
}
