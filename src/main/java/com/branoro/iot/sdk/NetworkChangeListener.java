package com.branoro.iot.sdk;

import android.net.NetworkInfo;

/**
 * Told by LocalDeviceScanManager when the active network comes, goes or changes.
 */
public interface NetworkChangeListener {

    void onNetworkAvailable(NetworkInfo activeNetwork);

    void onNetworkLost(NetworkInfo disconnectedNetwork);

    void onNetworkChanged(NetworkInfo disconnectedNetwork, NetworkInfo activeNetwork);
}
