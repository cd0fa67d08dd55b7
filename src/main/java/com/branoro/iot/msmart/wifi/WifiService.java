/*
 * Joins networks in two ways: join saves a WifiConfiguration through WifiManager and waits for a
 * WifiMonitor broadcast, and requestNetwork asks ConnectivityManager for a specified network and
 * waits for its callback. Every join blocks the calling thread for up to CONNECT_TIMEOUT_MS. The
 * network granted by requestNetwork is held in shared state that getNetwork prefers until
 * releaseNetwork clears it. The monitor also writes the latest wifiInfo and networkInfo into this
 * service.
 */
package com.branoro.iot.msmart.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone's Wi-Fi as the set-up tasks use it: joining the device hotspot and the home router,
 * and telling which network the phone is on. A join waits until the phone reports the network
 * connected (0), or gives up after the timeout (-2); -1 is any other failure.
 */
public class WifiService {

    private static final String TAG = "WifiService";
    /**
     * Twenty seconds, used both by a monitor's wait in join and by the latch wait in
     * requestNetwork.
     */
    private static final int CONNECT_TIMEOUT_MS = 20000;

    final Context context;
    final WifiManager wifiManager;
    final ConnectivityManager connectivityManager;
    /**
     * These two are written by WifiMonitor.onReceive on each network-state broadcast and hold the
     * latest values it saw.
     */
    volatile WifiInfo wifiInfo;
    volatile NetworkInfo networkInfo;
    /**
     * This is set only by onAvailable in requestNetwork and cleared by releaseNetwork.
     */
    private volatile Network requestedNetwork;
    /**
     * The callback registered by the last requestNetwork; releaseNetwork unregisters it.
     */
    private volatile ConnectivityManager.NetworkCallback networkCallback;

    WifiService(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** True when the phone is connected to a Wi-Fi network. */
    public boolean isConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a connected network of type TYPE_WIFI counts; mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Wi-Fi network joined by requestNetwork, else the active network when it is Wi-Fi. */
    public Network getNetwork() {
        if (requestedNetwork != null) {
            return requestedNetwork;
        }
        if (connectivityManager == null) {
            return null;
        }
        // When there is no requested network, a Wi-Fi active network is returned, and a network on
        // any other transport gives null.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return null;
        }
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? network : null;
    }

    public int connectWithBssid(String ssid, String bssid, String security, String password, boolean hidden, boolean waitForIp, Object listener) {
        return join(ssid, bssid, security, password, hidden);
    }

    /** Outcome of a join made with a callback. */
    public interface ConnectCallback {
        void onSuccess();

        void onFailure();
    }

    public int connect(String ssid, String security, String password, Object listener) {
        return join(ssid, null, security, password, false);
    }

    /** Joins the network and tells the callback how it went; gives the join result as connect. */
    public int connect(String ssid, String security, String password, boolean hidden, boolean waitForIp, ConnectCallback callback) {
        // The callback runs on the calling thread after join returns, and both -1 and -2 lead to
        // onFailure.
        int result = join(ssid, null, security, password, hidden);
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        return result;
    }

    public int reconnect(String ssid, String security, String password, Object listener) {
        return join(ssid, null, security, password, false);
    }

    /** Saves the network again and joins it, as reconnect does. */
    public int sendWifiConfig(String ssid, String password, String security, Object listener) {
        return join(ssid, null, security, password, false);
    }

    /**
     * Joins the network through ConnectivityManager.requestNetwork (Android 10 and later); the
     * network stays held until releaseNetwork.
     */
    public int requestNetwork(String ssid, String security, String password) {
        // Below Android 10, or without a ConnectivityManager, this falls back to the
        // saved-configuration join, which holds nothing for releaseNetwork.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || connectivityManager == null) {
            return join(ssid, null, security, password, false);
        }
        // Unregisters any earlier request first, so at most one requested network is held at a
        // time.
        releaseNetwork();
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // A passphrase is set only for a WPA type with a password; any other type asks for an open
        // network.
        String type = security == null ? "" : security.toUpperCase();
        if (!TextUtils.isEmpty(password) && type.contains("WPA")) {
            builder.setWpa2Passphrase(password);
        }
        // Removing NET_CAPABILITY_INTERNET lets a network without internet access, such as a
        // device hotspot, match the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(builder.build())
                .build();
        final CountDownLatch latch = new CountDownLatch(1);
        // The result stays -2 if neither callback fires before the latch wait ends.
        final int[] result = {-2};
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The network is stored before the latch is released, so getNetwork returns it as
                // soon as this method returns 0.
                requestedNetwork = network;
                result[0] = 0;
                latch.countDown();
            }

            @Override
            public void onUnavailable() {
                result[0] = -1;
                latch.countDown();
            }
        };
        networkCallback = callback;
        // Callbacks are delivered on the main looper, so a call from the main thread would block
        // them and always end at the -2 timeout.
        connectivityManager.requestNetwork(request, callback, new Handler(Looper.getMainLooper()));
        await(latch);
        return result[0];
    }

    public void releaseNetwork() {
        ConnectivityManager.NetworkCallback callback = networkCallback;
        networkCallback = null;
        requestedNetwork = null;
        if (callback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "release network: " + e.getMessage());
            }
        }
    }

    private int join(String ssid, String bssid, String security, String password, boolean hidden) {
        // A missing WifiManager or an empty SSID fails at once with -1.
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return -1;
        }
        // Already on the wanted network: 0, with no configuration saved.
        if (isOn(ssid)) {
            return 0;
        }
        WifiConfiguration config = new WifiConfiguration();
        // Android wants the SSID in double quotes; "net_ac_1A2B" becomes "\"net_ac_1A2B\"".
        config.SSID = NetworkUtils.formatSsid(ssid);
        config.hiddenSSID = hidden;
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        String type = security == null ? "" : security.toUpperCase();
        // An empty password, or a type naming neither WPA nor WEP, gives an open network; for
        // example "OPEN" with a password is still joined as open.
        if (TextUtils.isEmpty(password) || (!type.contains("WPA") && !type.contains("WEP"))) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type.contains("WEP") && !type.contains("WPA")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        // The monitor is registered before the network is enabled, so broadcasts sent while it
        // connects are not missed.
        WifiMonitor monitor = new WifiMonitor(this, config);
        monitor.start();
        try {
            int netId = wifiManager.addNetwork(config);
            // A negative id means addNetwork refused the configuration; both that and a failed
            // enable give -1.
            if (netId < 0 || !wifiManager.enableNetwork(netId, true)) {
                Logger.info(TAG, "join " + ssid + " refused");
                return -1;
            }
            wifiManager.reconnect();
            // A quick check after reconnect returns 0 without waiting when the phone is already on
            // the network.
            if (isOn(ssid)) {
                return 0;
            }
            // Otherwise this waits up to 20 s for the monitor's latch: 0 when it is released, -2
            // on timeout or interrupt.
            return monitor.await(CONNECT_TIMEOUT_MS) ? 0 : -2;
        } finally {
            // This runs on every return, including the -1 path, so the receiver is always
            // unregistered.
            monitor.stop();
        }
    }

    private boolean isOn(String ssid) {
        WifiInfo info = getConnectionInfo();
        // Both sides are brought to the quoted form and compared ignoring case; a network id of -1
        // means the phone is not associated, so that counts as not on the network.
        return info != null && NetworkUtils.formatSsid(ssid).equalsIgnoreCase(NetworkUtils.formatSsid(stripQuotes(info.getSSID())))
                && info.getNetworkId() != -1;
    }

    private static String stripQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static void await(CountDownLatch latch) {
        try {
            // A timeout or interrupt leaves the latch open; the caller's preset result then
            // decides the outcome, and an interrupt keeps the thread's interrupt flag set.
            latch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Watches the Wi-Fi state broadcasts during one join and releases connectLatch when the phone
     * is on the wanted network (WifiConnectHandler).
     */
    static final class WifiMonitor extends BroadcastReceiver {
        final WifiService wifiService;
        final WifiConfig config;
        final CountDownLatch connectLatch = new CountDownLatch(1);
        volatile boolean stopped;
        int retryCount;

        WifiMonitor(WifiService wifiService, WifiConfiguration configuration) {
            this.wifiService = wifiService;
            // join stored the SSID in quotes, so they are stripped here; "\"net_ac_1A2B\"" is kept
            // as "net_ac_1A2B".
            this.config = new WifiConfig(stripQuotes(configuration.SSID));
        }

        void start() {
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiService.context.registerReceiver(this, filter);
        }

        void stop() {
            // The flag is set before unregistering; unregistering a receiver that is not
            // registered throws IllegalArgumentException, which is only logged.
            stopped = true;
            try {
                wifiService.context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "monitor not registered");
            }
        }

        boolean await(int timeoutMs) {
            try {
                // True only when the latch is released in time; a timeout or interrupt gives
                // false, and the interrupt flag is set again.
                return connectLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        String intToIp(int ip) {
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast refreshes the service's shared networkInfo and wifiInfo, even when
            // it is not about the wanted network.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            wifiService.networkInfo = info;
            wifiService.wifiInfo = wifiService.wifiManager.getConnectionInfo();
            intent.putExtra("networkState", info != null && info.isConnected());
            // The handler gets its own thread because onReceive runs on the main thread; the
            // intent carries the connected flag as "networkState".
            new Thread(new WifiConnectHandler(this, intent), "wifi-connect").start();
        }
    }

    /** The network a monitor waits for. */
    static final class WifiConfig {
        private final String ssid;

        WifiConfig(String ssid) {
            this.ssid = ssid;
        }

        String getSsid() {
            return ssid;
        }
    }
}
