/*
 * init fetches the ConnectivityManager, records the active network and registers a connectivity
 * broadcast receiver. Each broadcast reads the active network again and passes it to
 * updateNetworkState. That method compares it with the recorded one and calls available, lost or
 * changed on each listener. The device cache is only held here for LoadingManager.
 */
package com.branoro.iot.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone's network for the SDK and tells the NetworkChangeListeners when the active
 * network comes, goes or changes; keeps the devices found on the local network.
 */
public final class LocalDeviceScanManager {

    private static final LocalDeviceScanManager INSTANCE = new LocalDeviceScanManager();

    private final List<NetworkChangeListener> networkListeners = new CopyOnWriteArrayList<>();
    private final LanDeviceCache deviceCache = new LanDeviceCache();
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetwork;
    private boolean initialized;

    public static LocalDeviceScanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Runs once per process; a later call with another context is ignored.
        if (initialized) {
            return;
        }
        initialized = true;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo now = connectivityManager.getActiveNetworkInfo();
                // A missing active network, or one not connected, counts as disconnected.
                updateNetworkState(now != null && now.isConnected(), now);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The devices found on the local network. */
    public LanDeviceCache getDeviceCache() {
        return deviceCache;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public void addNetworkListener(NetworkChangeListener listener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkChangeListener listener) {
        networkListeners.remove(listener);
    }

    /** Records the new network state and tells the listeners what changed. */
    public synchronized void updateNetworkState(boolean connected, NetworkInfo network) {
        NetworkInfo before = activeNetwork;
        // Null is stored while disconnected, so a null "before" means the phone was offline.
        activeNetwork = connected ? network : null;
        for (NetworkChangeListener listener : networkListeners) {
            // Offline to online, for example no network to Wi-Fi, gives onNetworkAvailable.
            if (connected && before == null) {
                listener.onNetworkAvailable(network);
            } else if (!connected && before != null) {
                // Online to offline passes the previously recorded network, since the new one is
                // gone.
                listener.onNetworkLost(before);
            } else if (connected && (network == null || before.getType() != network.getType()
                    || !TextUtils.equals(before.getExtraInfo(), network.getExtraInfo()))) {
                // Connected both times, a different type (Wi-Fi to mobile) or different extra info
                // counts as a change. The same network reported again calls no listener.
                listener.onNetworkChanged(before, network);
            }
        }
    }
}
