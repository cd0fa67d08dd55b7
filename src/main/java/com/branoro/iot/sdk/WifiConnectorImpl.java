/*
 * Connects Android's Wi-Fi to a named network and reports the current Wi-Fi Network, picking the
 * platform mechanism by API level. Both connect overloads look up a saved WifiConfiguration and a
 * scan result, and connectInternal builds or updates a configuration, then dispatches to connectQ
 * (a WifiNetworkSpecifier request), connectWithConfig (reflective connect methods) or
 * connectNormal (addNetwork or updateNetwork, then enableNetwork). Results are a network id, -1 on
 * failure, or 1000 where no real id is known. Construction registers a receiver that rescans when
 * Wi-Fi turns on and a callback tracking the Wi-Fi network that getActiveNetwork prefers.
 */
package com.branoro.iot.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.iot.sdk.openapi.MSmartSDK;

import java.lang.reflect.Method;
import java.util.List;

public final class WifiConnectorImpl implements WifiConnector {
    public final WifiManager wifiManager;
    /**
     * Looked up by reflection in registerMonitor; it stays null when the lookup fails, and
     * getActiveNetwork then skips this step.
     */
    public Method getCurrentNetworkMethod = null;
    /**
     * Reflective connect methods used by connectWithConfig, the config one for a new configuration
     * and the id one for an existing one. Below API 29, while both are null, connectInternal goes
     * to connectNormal instead.
     */
    public Method connectByConfigMethod = null;
    public Method connectByIdMethod = null;
    public final Context appContext;
    public ConnectivityManager connectivityManager;
    /**
     * Latest Wi-Fi network reported available to monitorCallback; it is cleared when that same
     * network is lost and is returned first by getActiveNetwork.
     */
    public Network boundNetwork = null;
    public ConnectivityManager.NetworkCallback monitorCallback;
    /**
     * Callback of the connectQ request; while non-null it is still registered with
     * LocalDeviceScanManager's ConnectivityManager.
     */
    public ConnectivityManager.NetworkCallback connectCallback;

    @Override
    public WifiInfo getConnectionInfo() {
        return isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
    }

    /**
     * Field initializers run before this body, so wifiStateReceiver already exists when it is
     * registered here. registerMonitor then starts tracking Wi-Fi networks from construction on.
     */
    public WifiConnectorImpl(Context context) {
        appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        appContext.registerReceiver(wifiStateReceiver, filter);

        registerMonitor();
    }

    @Override
    public boolean isWifiEnabled() {
        boolean enabled = wifiManager.isWifiEnabled();
        return enabled;
    }

    @Override
    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    @Override
    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    @Override
    public boolean startScan2() {
        return isWifiEnabled() && wifiManager.startScan();
    }

    @Override
    public boolean isConnected() {
        // Checks that the supplicant has completed association with an access point.
        WifiInfo info = wifiManager.getConnectionInfo();
        return isWifiEnabled() && info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
    }

    /**
     * Wraps an SSID in double quotes unless it already starts and ends with one: Home becomes
     * "Home", while "Home" is returned unchanged. An empty SSID becomes two quote marks, and a
     * null SSID throws NullPointerException.
     */
    public final String quoteSsid(String ssid) {
        if (!ssid.startsWith("\"") || !ssid.endsWith("\"")) {
            return String.format("\"%s\"", ssid);
        }
        return ssid;
    }

    /**
     * Returns the first scan result whose SSID matches, comparing both sides in quoted form and
     * ignoring case, so Home, "home" and HOME all match a scanned Home. Entries with an empty SSID
     * are skipped. Null means the SSID is not in the latest scan, and buildConfiguration then
     * marks the network hidden.
     */
    public final ScanResult findScanResult(String ssid) {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        String qSsid = quoteSsid(ssid);
        for (ScanResult sr : scanResults) {
            if ((!TextUtils.isEmpty(sr.SSID)) && quoteSsid(sr.SSID).equalsIgnoreCase(qSsid)) {
                return sr;
            }
        }
        return null;
    }

    /**
     * Returns the first saved configuration whose SSID equals the quoted form of ssid, ignoring
     * case. The stored SSID is not requoted, so it matches only if it was stored with quotes. A
     * null result sends connectNormal down the addNetwork path and connectWithConfig to the config
     * method.
     */
    public final WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        String qssid = quoteSsid(ssid);
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (qssid.equalsIgnoreCase(existingConfig.SSID)) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * With wc null it builds a fresh configuration with every allowed-bit set cleared. Otherwise
     * it edits wc in place and returns that same object, adding bits on top of whatever wc already
     * holds. Without a scan result the network is named from ssid and marked hidden; with one, the
     * scanned SSID is used. securityType must be non-null, since a switch on null throws
     * NullPointerException, and pwd must be non-null for WEP and PSK. An empty pwd leaves the key
     * unset.
     */
    public final WifiConfiguration buildConfiguration(WifiConfiguration wc, ScanResult sr, String ssid, String pwd, SecurityType securityType) {
        WifiConfiguration config = wc;
        if (config == null) {
            config = new WifiConfiguration();
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            if (sr == null) {
                config.SSID = quoteSsid(ssid);
                config.hiddenSSID = true;
            } else {
                config.SSID = quoteSsid(sr.SSID);
            }
            switch (securityType) {
                case SECURITY_TYPE_NONE:
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case SECURITY_TYPE_WEP:
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    // A 10, 26 or 58 character hex key is stored raw and anything else as a quoted
                    // ASCII key: 0123456789 stays as it is, while abcde becomes "abcde".
                    if (pwd.length() != 0) {
                        int length = pwd.length();
                        // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                        if ((length == 10 || length == 26 || length == 58) && pwd.matches("[0-9A-Fa-f]*")) {
                            config.wepKeys[0] = pwd;
                        } else {
                            config.wepKeys[0] = '"' + pwd + '"';
                        }
                    }
                    break;
                case SECURITY_TYPE_PSK:
                    // PSK on a fresh configuration also allows TKIP and CCMP ciphers and marks it
                    // enabled; the existing-config branch sets only the key management.
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    config.status = WifiConfiguration.Status.ENABLED;
                    if (pwd.length() != 0) {
                        // A 64-digit hex value is taken as a raw pre-shared key; any other
                        // password, such as secret123, is stored quoted as "secret123" so it is
                        // read as a passphrase.
                        if (pwd.matches("[0-9A-Fa-f]{64}")) {
                            config.preSharedKey = pwd;
                        } else {
                            config.preSharedKey = '"' + pwd + '"';
                        }
                    }
                    break;
                // Every other type, EAP and WPA3 included, ends a fresh build with a
                // RuntimeException.
                default:
                    throw new RuntimeException("EAP network not support.");
            }
        } else {
            if (sr == null) {
                config.SSID = quoteSsid(ssid);
                config.hiddenSSID = true;
            } else {
                config.SSID = quoteSsid(sr.SSID);
            }
            switch (securityType) {
                case SECURITY_TYPE_NONE:
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case SECURITY_TYPE_WEP:
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    if (pwd.length() != 0) {
                        int length = pwd.length();
                        // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                        if ((length == 10 || length == 26 || length == 58) && pwd.matches("[0-9A-Fa-f]*")) {
                            config.wepKeys[0] = pwd;
                        } else {
                            config.wepKeys[0] = '"' + pwd + '"';
                        }
                    }
                    break;
                case SECURITY_TYPE_PSK:
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    if (pwd.length() != 0) {
                        if (pwd.matches("[0-9A-Fa-f]{64}")) {
                            config.preSharedKey = pwd;
                        } else {
                            config.preSharedKey = '"' + pwd + '"';
                        }
                    }
                    break;
                case SECURITY_TYPE_EAP:
                    throw new RuntimeException("EAP network not support.");
                // Here only EAP throws, and WPA3 leaves the existing configuration's security bits
                // as they were.
                default:
                    break;
            }
        }
        return config;
    }

    @Override
    public synchronized int connect(final ScanResult sr, Bundle options) {
        int netId = -1;
        if (wifiManager.isWifiEnabled()) {
            if (options != null) {
                options.getBoolean("reconnect", false);
            }
            WifiConfiguration config = findConfiguration(sr.SSID);
            SecurityType securityType = getSecurityType(sr.capabilities);
            netId = connectInternal(sr.SSID, securityType, config, sr, options);
        }
        return netId;
    }

    @Override
    public synchronized int connect(String ssid, SecurityType securityType, Bundle options) {
        int netId = -1;
        if (wifiManager.isWifiEnabled()) {
            if (options != null) {
                options.getBoolean("reconnect", false);
            }
            ScanResult sr = findScanResult(ssid);
            WifiConfiguration config = findConfiguration(ssid);
            netId = connectInternal(ssid, securityType, config, sr, options);
        }
        return netId;
    }

    /**
     * The password comes from the options key password and defaults to an empty string. When both
     * the API level and the app's targetSdkVersion are 29 or higher, the call goes to connectQ.
     * API 29+ with a lower target, API 28, or any older level with both reflective methods null
     * goes to connectNormal, and other older levels go to connectWithConfig. For example, API 30
     * with target 28 uses connectNormal with the built configuration.
     */
    public final int connectInternal(String ssid, SecurityType sr, WifiConfiguration config, ScanResult scanResult, Bundle options) {
        String pwd = "";
        if (options != null) {
            pwd = options.getString("password", "");
        }
        WifiConfiguration newConfig = null;
        // The configuration is skipped only for WPA3 on the connectQ path, which uses a specifier
        // instead, so connectNormal and connectWithConfig always receive a non-null newConfig.
        if (sr != SecurityType.SECURITY_TYPE_WPA3 || Build.VERSION.SDK_INT < 29
                || MSmartSDK.getInstance().getContext().getApplicationInfo().targetSdkVersion < 29) {
            newConfig = buildConfiguration(config, scanResult, ssid, pwd, sr);
        }
        int netId = -1;
        if (Build.VERSION.SDK_INT >= 29) {
            ApplicationInfo aif = MSmartSDK.getInstance().getContext().getApplicationInfo();
            int tsv = aif.targetSdkVersion;
            if (tsv >= 29) {
                netId = connectQ(ssid, sr, pwd);
            } else {
                netId = connectNormal(newConfig, config);
            }
        } else if (connectByIdMethod == null && connectByConfigMethod == null) {
            netId = connectNormal(newConfig, config);
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                netId = connectNormal(newConfig, config);
            } else {
                netId = connectWithConfig(newConfig, config);
            }
        }
        return netId;
    }

    /**
     * With an existing configuration (ec non-null), wc is that same object after
     * buildConfiguration edited it, so its networkId is passed to the by-id method and returned.
     * For a new one, the by-config method is called and 1000 is returned because no id is known.
     * Any exception, a null Method included, falls back to connectNormal with the same arguments,
     * and its result is returned instead.
     */
    public final int connectWithConfig(WifiConfiguration wc, WifiConfiguration ec) {
        int netId = wc.networkId;
        try {
            if (ec != null) {
                Method connectMethod = connectByIdMethod;
                connectMethod.invoke(wifiManager, netId, null);
                SlkLogger.logInfo("WifiMonitorImpl", "has existconfig" + wc);
            } else {
                Method connectMethod = connectByConfigMethod;
                connectMethod.invoke(wifiManager, wc, null);
                SlkLogger.logInfo("WifiMonitorImpl", "has no config" + wc);
                netId = 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            netId = connectNormal(wc, ec);
        }
        return netId;
    }

    /**
     * Tries addNetwork up to three times. After each -1 it sleeps 100, 200, then 300 ms (600 ms in
     * all) and returns -1. If enableNetwork fails, addNetwork is
     * retried without sleeping.
     */
    public final int connectNormal(WifiConfiguration wc, WifiConfiguration ec) {
        SlkLogger.logInfo("WifiMonitor", "Connect wifi normally : " + wc.toString());
        int netId;
        if (ec == null) {
            SlkLogger.logInfo("Add new wifi config");
            int retry = 1;
            while (true) {
                netId = wifiManager.addNetwork(wc);
                if (netId == -1) {
                    try {
                        Thread.sleep(retry * 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The configuration is saved and a reconnect is requested only after enableNetwork
                // succeeds, and then the new id is returned.
                if (netId != -1 && wifiManager.enableNetwork(netId, true)) {
                    // From API 24 a failing saveConfiguration is only logged and the reconnect
                    // still happens; below that, an exception from it leaves the method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        SlkLogger.logInfo("WifiMonitorImpl", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                        try {
                            wifiManager.saveConfiguration();
                            SlkLogger.logInfo("WifiMonitorImpl", "saveConfiguration()");
                        } catch (Exception ex) {
                            SlkLogger.logError("WifiMonitorImpl", ex.getMessage());
                        }
                    } else {
                        SlkLogger.logInfo("WifiMonitorImpl", "Build.VERSION.SDK_INT < Build.VERSION_CODES.N");
                        wifiManager.saveConfiguration();
                        SlkLogger.logInfo("WifiMonitorImpl", "saveConfiguration()");
                    }
                    wifiManager.reconnect();
                    return netId;
                } else {
                    retry++;
                    if (retry > 3) {
                        break;
                    }
                }
            }
        } else {
            // A failure of updateNetwork is only logged, and success is judged by enableNetwork on
            // the configuration's existing networkId: true saves, reconnects and returns that id,
            // and false returns -1.
            SlkLogger.logInfo("Update wifi config");
            try {
                wifiManager.updateNetwork(wc);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (wifiManager.enableNetwork(wc.networkId, true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SlkLogger.logInfo("WifiMonitorImpl", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                    try {
                        wifiManager.saveConfiguration();
                        SlkLogger.logInfo("WifiMonitorImpl", "saveConfiguration()");
                    } catch (Exception ex) {
                        SlkLogger.logError("WifiMonitorImpl", ex.getMessage());
                    }
                } else {
                    SlkLogger.logInfo("WifiMonitorImpl", "Build.VERSION.SDK_INT < Build.VERSION_CODES.N");
                    wifiManager.saveConfiguration();
                    SlkLogger.logInfo("WifiMonitorImpl", "saveConfiguration()");
                }
                wifiManager.reconnect();
                return wc.networkId;
            } else {
                return -1;
            }
        }

        return -1;
    }

    @Override
    public SecurityType getSecurityType(String capability) {
        if (!TextUtils.isEmpty(capability)) {
            String cap = capability.toUpperCase();
            if (cap.contains("WPA3")) {
                return SecurityType.SECURITY_TYPE_WPA3;
            }
            if (cap.contains("WPA") || cap.contains("WPA2")) {
                if (cap.contains("EAP")) {
                    return SecurityType.SECURITY_TYPE_EAP;
                }
                return SecurityType.SECURITY_TYPE_PSK;
            }
            if (cap.contains("WEP")) {
                return SecurityType.SECURITY_TYPE_WEP;
            }
            return SecurityType.SECURITY_TYPE_NONE;
        }
        return null;
    }

    /**
     * Requests a scan each time Wi-Fi reports the enabled state, which refreshes the results
     * findScanResult reads; other states are ignored.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    wifiManager.startScan();
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    public final void registerMonitor() {
        try {
            getCurrentNetworkMethod = WifiManager.class.getMethod("getCurrentNetwork", new Class[0]);
            if (getCurrentNetworkMethod != null) {
                getCurrentNetworkMethod.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        monitorCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Overwritten by each newly available network, so with several the latest one
                // wins.
                boundNetwork = network;
                if (network != null) {
                    SlkLogger.logInfo("WifiMonitorImpl", "xxxxonAvailable:" + connectivityManager.getNetworkInfo(network));
                } else {
                    SlkLogger.logInfo("WifiMonitorImpl", "xxxxonAvailable:null");
                }
            }

            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Log.i("WifiMonitorImpl", "onCapabilitiesChanged(" + (network == null ? "null" : connectivityManager.getNetworkInfo(network)) + "," + networkCapabilities);
                // Only logs whether a validated network is Wi-Fi or another transport;
                // boundNetwork is not touched here.
                if (networkCapabilities.hasCapability( NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        SlkLogger.logError("WifiMonitorImpl", "wifi网络已连接");
                    }  else {
                        SlkLogger.logError("WifiMonitorImpl", "移动网络已连接");
                    }

                }
            }

            @Override
            public void onLost(Network network) {
                // Only the tracked network clears boundNetwork; losing any other network keeps it.
                if (network != null && network.equals(boundNetwork)) {
                    boundNetwork = null;
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        };
        connectivityManager.registerNetworkCallback(buildNetworkRequest(), monitorCallback);

    }
    /**
     * The builder's default capabilities are kept and only the Wi-Fi transport is added.
     */
    public final NetworkRequest buildNetworkRequest() {
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        return requestBuilder.build();
    }

    @Override
    public int releaseNetworkCallback(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if (connectCallback != null){
                ConnectivityManager connectivityManager = LocalDeviceScanManager.getInstance().getConnectivityManager();
                connectivityManager.unregisterNetworkCallback(connectCallback);
                connectCallback = null;
                return 1;
            }
        }
        return -1;

    }

    @SuppressLint("MissingPermission")
    @Override
    public Network getActiveNetwork() {
        // Tries, in order, the network tracked by monitorCallback, the network from the reflective
        // getCurrentNetwork, and then the first network from getAllNetworks whose NetworkInfo type
        // is Wi-Fi. Returns null if none is found; reflection errors are logged and treated as no
        // result.
        if (boundNetwork != null) {
            SlkLogger.logInfo("WifiMonitorImpl", "xxxxonAvailable:" + connectivityManager.getNetworkInfo(boundNetwork));
            return boundNetwork;
        }

        Network net = null;
        try {
            net = getCurrentNetworkMethod != null ? (Network) getCurrentNetworkMethod.invoke(wifiManager) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (net == null) {
            // A ConnectivityManager fetched from the application context shadows the field here;
            // if it is null, the search is skipped and null is returned.
            Context applicationContext = appContext.getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (null != connectivityManager) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    networkInfo = connectivityManager.getNetworkInfo(network);
                    if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        SlkLogger.logInfo("WifiMonitorImpl", "xxxxonAvailable:" + networkInfo);
                        return network;
                    }
                }
            }
        } else {
            SlkLogger.logInfo("WifiMonitorImpl", "xxxxonAvailable:" + connectivityManager.getNetworkInfo(net));
        }

        return net;
    }

    /**
     * Asks the system for the network through a WifiNetworkSpecifier. pwd is passed unchanged,
     * empty included. On success, onAvailable hands the network's NetworkInfo to
     * LocalDeviceScanManager.updateNetworkState with true, while onUnavailable only logs.
     */
    public final int connectQ(final String ssid, SecurityType securityType, final String pwd) {
        // The SSID must match literally, case included, and it is not treated as hidden.
        WifiNetworkSpecifier.Builder builder = WifiApiHelper.createSpecifierBuilder()
                .setIsHiddenSsid(false)
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_LITERAL));
        // Only WPA3 uses a WPA3 passphrase. NONE sets no passphrase. Every other type, including
        // null, uses a WPA2 passphrase.
        if (securityType != null && securityType == SecurityType.SECURITY_TYPE_WPA3) {
            builder.setWpa3Passphrase(pwd);
        } else if (securityType != SecurityType.SECURITY_TYPE_NONE) {
            builder.setWpa2Passphrase(pwd);
        }
        final WifiNetworkSpecifier specifier = builder.build();

        // Removing the INTERNET capability lets a network without internet access satisfy the
        // request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).setNetworkSpecifier(specifier)
                .build();
        // A callback left from an earlier request is released first. The new one stays registered
        // until releaseNetworkCallback clears it.
        releaseNetworkCallback();
        if (connectCallback == null) {
            connectCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    SlkLogger.logDebug("WiFiConnector", "android Q连接成功");
                    super.onAvailable(network);
                    ConnectivityManager connectivityManager = LocalDeviceScanManager.getInstance().getConnectivityManager();
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    SlkLogger.logDebug("WifiMonitorImpl", networkInfo+"");
                    LocalDeviceScanManager.getInstance().updateNetworkState(true, networkInfo);
                }

                @Override
                public void onUnavailable() {
                    SlkLogger.logDebug("WiFiConnector", "android Q连接失败，但是我不提示");
                    super.onUnavailable();
                }
            };
        }
        ConnectivityManager connectivityManager = LocalDeviceScanManager.getInstance().getConnectivityManager();
        connectivityManager.requestNetwork(request, connectCallback);

        // 1000 is returned before the request resolves; success or failure arrives only through
        // connectCallback.
        return 1000;
    }
}
