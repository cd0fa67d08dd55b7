package com.branoro.iot.msmart.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Holds the phone's Wi-Fi service of the set-up tasks; init gives it the application context.
 */
public final class NetworkHelper2 {

    private static final NetworkHelper2 INSTANCE = new NetworkHelper2();

    private Context context;
    private WifiService wifiService;

    private NetworkHelper2() {
    }

    public static NetworkHelper2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (this.context != app) {
            this.context = app;
            this.wifiService = new WifiService(app);
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized WifiService getWifiService() {
        return wifiService;
    }

    /** The same service, for callers that bind sockets to the Wi-Fi network. */
    public synchronized WifiService getWifiHelper() {
        return wifiService;
    }

    public ConnectivityManager getConnectivityManager() {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
