/*
 * Wi-Fi helpers for device provisioning: reading the connected SSID, its security from scan
 * results and its band, matching device hotspot names, and joining a device hotspot.
 * connectDeviceBySsid keeps one outstanding network request in deviceCallback. Starting a new
 * request first releases the old one. The callback binds the whole process to the hotspot when it
 * appears and unbinds it when it is lost.
 */
package com.branoro.air.ui.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 配网用的 Wi-Fi 工具：当前连接的 SSID、是否为设备热点、是否 5G、连接设备热点
 */
public class DeviceConnectUtil {

    /** 设备热点名：net_&lt;品类&gt;_&lt;4 位&gt;，如 net_ac_1A2B */
    private static final Pattern DEVICE_AP = Pattern.compile("(?i)net_[0-9a-z]{2}_[0-9a-z]{4}");
    /**
     * The platform reports this placeholder when the SSID cannot be read, for example without
     * location permission.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Callback of the current hotspot request, or null; it is replaced under the class lock.
     */
    private static ConnectivityManager.NetworkCallback deviceCallback;

    private static synchronized void releaseDeviceNetwork(ConnectivityManager cm,
                                                          ConnectivityManager.NetworkCallback callback) {
        // The identity check makes a second release of the same callback, or a release with a
        // superseded one, do nothing, so a newer request's binding is not undone.
        if (callback != null && callback == deviceCallback) {
            deviceCallback = null;
            cm.unregisterNetworkCallback(callback);
            cm.bindProcessToNetwork(null);
        }
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 Wi-Fi 名称（去掉引号）；未连接或无法读取时为空串
     */
    public static String getCurrentSSID(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // The SSID comes quoted when it is valid UTF-8; a quoted name such as "Home" becomes Home,
        // while a lone quote character is left as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /**
     * 当前 Wi-Fi 的加密方式（扫描结果中的 capabilities）；没有找到时为空串
     */
    public static String getCurrentSSIDCapability(Context context) {
        String ssid = getCurrentSSID(context);
        WifiManager wm = wifiManager(context);
        if (TextUtils.isEmpty(ssid) || wm == null) {
            return "";
        }
        List<ScanResult> results = wm.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // The first scan result with the same SSID wins; empty or stale scan results give
                // an empty string.
                if (ssid.equals(result.SSID)) {
                    return result.capabilities == null ? "" : result.capabilities;
                }
            }
        }
        return "";
    }

    /**
     * 是否为设备的配网热点
     */
    public static boolean isMideaAP(String ssid) {
        // The whole name must match, ignoring case: NET_AC_1a2b matches, net_ac_1a2b5 does not.
        return ssid != null && DEVICE_AP.matcher(ssid).matches();
    }

    /**
     * 是否为某一品类设备的热点，pre 为热点名前缀，如 "net_ac"
     */
    public static boolean isMideaAPWithPre(String ssid, String pre) {
        // Both sides are lower-cased, so pre net_ac accepts NET_AC_1A2B.
        return isMideaAP(ssid) && pre != null && ssid.toLowerCase().startsWith(pre.toLowerCase());
    }

    /**
     * 当前连接的 Wi-Fi 是否为 5GHz
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info != null && isWifi5G(info.getFrequency());
    }

    /**
     * @param frequency 频率（MHz）
     */
    public static boolean isWifi5G(int frequency) {
        // Bounds are exclusive: 5180 MHz gives true, while 2437 MHz and 5955 MHz give false.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * 配网前申请读取 Wi-Fi 列表所需的权限
     */
    public static void checkPermission(Activity activity) {
        // Results arrive under REQUEST_CODE_LOCATION, although Wi-Fi state permissions are
        // requested too.
        PermissionUtils.checkAndRequestPermission(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE}, PermissionUtils.REQUEST_CODE_LOCATION);
    }

    /**
     * 连接设备热点（开放网络），连上后本进程的请求走这个网络
     */
    public static void connectDeviceBySsid(Context context, String ssid) {
        // WifiNetworkSpecifier needs Android 10; on older versions the call does nothing.
        if (TextUtils.isEmpty(ssid) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid).build();
        // Dropping the internet capability lets the request match a hotspot that offers no
        // internet. No passphrase is set, so only an open network can satisfy it.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();
        // Unregisters the previous request and unbinds the process before a new one is made.
        releaseDeviceNetwork(cm, deviceCallback);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // From here on, this process's sockets use the hotspot network rather than the
                // default one.
                cm.bindProcessToNetwork(network);
            }

            @Override
            public void onLost(Network network) {
                releaseDeviceNetwork(cm, this);
            }
        };
        // Published under the same lock releaseDeviceNetwork uses, before requestNetwork can
        // deliver a callback.
        synchronized (DeviceConnectUtil.class) {
            deviceCallback = callback;
        }
        cm.requestNetwork(request, callback);
    }
}
