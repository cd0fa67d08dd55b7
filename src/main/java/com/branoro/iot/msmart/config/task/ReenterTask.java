package com.branoro.iot.msmart.config.task;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.branoro.iot.msmart.common.utils.Logger;

import java.util.List;

/**
 * Watches whether the device's hotspot comes back after the device was told to join the router
 * (a sign it could not): start(delay) begins watching the Wi-Fi scan results after the delay, for
 * the window given at construction; the callback hears onRediscover when the hotspot shows up,
 * onRediscoverTimeout when the window ends without it.
 */
public class ReenterTask {

    private static final String TAG = "ReenterTask";
    private static final int SCAN_PERIOD_MS = 5000;

    /** Outcome of the watch. */
    public interface Callback {
        void onRediscover();

        void onRediscoverTimeout();
    }

    private final Context context;
    private final String deviceSSID;
    private final Callback callback;
    private final int window;
    private HandlerThread thread;
    private Handler handler;
    private long endTime;

    public ReenterTask(Context context, String deviceSSID, Callback callback, int window) {
        this.context = context;
        this.deviceSSID = deviceSSID;
        this.callback = callback;
        this.window = window;
    }

    public synchronized void start(int delay) {
        stop();
        thread = new HandlerThread("ReenterTask");
        thread.start();
        handler = new Handler(thread.getLooper());
        endTime = System.currentTimeMillis() + delay + window;
        handler.postDelayed(this::check, delay);
    }

    public synchronized void stop() {
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    private void check() {
        Handler h;
        synchronized (this) {
            h = handler;
        }
        if (h == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.startScan();
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (deviceSSID != null && deviceSSID.equalsIgnoreCase(result.SSID)) {
                        Logger.info(TAG, "device hotspot " + deviceSSID + " is back");
                        stop();
                        callback.onRediscover();
                        return;
                    }
                }
            }
        }
        if (System.currentTimeMillis() >= endTime) {
            stop();
            callback.onRediscoverTimeout();
            return;
        }
        h.postDelayed(this::check, SCAN_PERIOD_MS);
    }
}
