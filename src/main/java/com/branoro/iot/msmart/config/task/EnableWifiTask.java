/*
 * Does its work in one blocking call on the caller's thread: it asks the system to switch Wi-Fi on
 * and then polls the state every 200 ms, for up to the timeout.
 */
package com.branoro.iot.msmart.config.task;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Switches the phone's Wi-Fi on and waits until it is on: execute gives 0 when it is, -1 when the
 * timeout passed first.
 */
public class EnableWifiTask {

    private final Context context;
    private int timeout = 5000;

    public EnableWifiTask(Context context) {
        this.context = context;
    }

    public EnableWifiTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int execute() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return -1;
        }
        if (wifiManager.isWifiEnabled()) {
            return 0;
        }
        // The return value is not used; the state polled below decides the result.
        wifiManager.setWifiEnabled(true);
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            if (wifiManager.isWifiEnabled()) {
                return 0;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        // A last check catches Wi-Fi coming on during the final sleep. With the default 5000 ms
        // this comes after about 25 polls.
        return wifiManager.isWifiEnabled() ? 0 : -1;
    }
}
