/*
 * Simulates the phone's Wi-Fi for the set-up tests. It shares the static IN_RANGE map and a
 * network id counter across all code. Both ways of joining (WifiManager.enableNetwork with a saved
 * configuration, and ConnectivityManager.requestNetwork with a WifiNetworkSpecifier) check accepts
 * and on success call connectTo. connectTo sets the WifiManager connection info the app reads
 * back. A scan turns the IN_RANGE entries into ScanResults and announces them by broadcast.
 */
package com.branoro.iot.msmart.config;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi radio in the set-up tests: Robolectric's WifiManager and ConnectivityManager
 * shadows, with the networks in range. Joining a network in range (any password for an open-key
 * network given as null, else the right one) makes it the phone's connection; anything else fails.
 */
public final class PhoneRadio {

    /** SSID -> password (null: any password is taken). */
    public static final Map<String, String> IN_RANGE = Collections.synchronizedMap(new HashMap<>());
    /**
     * Ids for requested networks start at 100 and count up; reset does not rewind this counter.
     */
    private static int nextNetwork = 100;

    private PhoneRadio() {
    }

    /**
     * Only clears the networks in range; the current connection info stays until connectTo
     * replaces it.
     */
    public static void reset() {
        IN_RANGE.clear();
    }

    /**
     * Checks whether a network can be joined. Unknown SSIDs fail; a null entry takes any password,
     * null included. Otherwise the password must be equal: with Home mapped to secret12,
     * "secret12" passes and "wrong-password" or null fails.
     */
    static boolean accepts(String ssid, String password) {
        if (!IN_RANGE.containsKey(ssid)) {
            return false;
        }
        String wanted = IN_RANGE.get(ssid);
        return wanted == null || wanted.equals(password);
    }

    public static void connectTo(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setSSID(ssid);
        // The last BSSID byte is derived from the SSID's hash modulo 256 in two hex digits, so the
        // same SSID always gets the same BSSID.
        shadow.setBSSID("02:00:00:00:00:" + String.format("%02x", Math.abs(ssid.hashCode()) % 256));
        shadow.setNetworkId(networkId);
        // 2437 MHz is 2.4 GHz channel 6; the same value is used for scan results.
        shadow.setFrequency(2437);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        // After this, getConnectionInfo on the WifiManager reports this SSID and network id.
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Android keeps a WifiConfiguration's SSID and key in double quotes, so "\"Home\"" becomes
     * Home; null, shorter or unquoted text is returned unchanged.
     */
    private static String unquote(String text) {
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /**
     * WifiManager: a scan finds the networks in range (a WPA2 router, open device hotspots) and
     * tells the app by broadcast; enabling a saved network joins it when it is in range.
     */
    @Implements(WifiManager.class)
    public static class Wifi extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean startScan() {
            java.util.List<android.net.wifi.ScanResult> found = new java.util.ArrayList<>();
            // A synchronizedMap must be locked by hand while it is iterated.
            synchronized (IN_RANGE) {
                for (Map.Entry<String, String> network : IN_RANGE.entrySet()) {
                    android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
                    result.SSID = network.getKey();
                    // This BSSID uses 01 before the last byte where connectTo uses 00, so scan
                    // BSSIDs and connection BSSIDs differ.
                    result.BSSID = "02:00:00:00:01:" + String.format("%02x", Math.abs(network.getKey().hashCode()) % 256);
                    // An open entry (null) shows only [ESS]; any other entry shows as WPA2,
                    // matching the capabilities the AP test passes in.
                    result.capabilities = network.getValue() == null ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
                    result.frequency = 2437;
                    result.level = -50;
                    found.add(result);
                }
            }
            setScanResults(found);
            // The broadcast lets receivers waiting for scan results read them with getScanResults.
            RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return true;
        }

        @Implementation
        @Override
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            // The parent records the enable first; the join decision below depends only on the
            // saved configuration.
            super.enableNetwork(netId, attemptConnect);
            for (WifiConfiguration config : getConfiguredNetworks()) {
                if (config.networkId == netId) {
                    String ssid = unquote(config.SSID);
                    String password = unquote(config.preSharedKey);
                    if (accepts(ssid, password)) {
                        connectTo(ssid, netId);
                        return true;
                    }
                    // A configuration with this id exists but is refused, so no other entry is
                    // tried.
                    return false;
                }
            }
            // No saved configuration has this id.
            return false;
        }
    }

    /** ConnectivityManager: a requested Wi-Fi network (Android 10+) is joined when in range. */
    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
            super.requestNetwork(request, callback, handler);
            // Assumes the request carries a WifiNetworkSpecifier, as requests for a particular
            // Wi-Fi network on Android 10 and later do.
            WifiNetworkSpecifier specifier = (WifiNetworkSpecifier) request.getNetworkSpecifier();
            String ssid = specifier.ssidPatternMatcher.getPath();
            // A specifier without a configuration counts as no password, which only an open
            // network accepts.
            String password = specifier.wifiConfiguration == null ? null : unquote(specifier.wifiConfiguration.preSharedKey);
            // Every request, accepted or not, takes a new id from the shared counter.
            int id = nextNetwork++;
            if (accepts(ssid, password)) {
                connectTo(ssid, id);
                // The callback is posted to the caller's handler, so it runs when that looper is
                // advanced, not inside requestNetwork.
                handler.post(() -> callback.onAvailable(ShadowNetwork.newInstance(id)));
            } else {
                handler.post(callback::onUnavailable);
            }
        }
    }
}
