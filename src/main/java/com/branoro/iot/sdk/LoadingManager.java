/*
 * Receives each device found on the local network and stores it in LocalDeviceScanManager's device
 * cache. It then hands every registered scan listener one Bundle of the device's id, SN, SSID and
 * IP. Listeners run on the thread that reports the device.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinates the local-network searches and tells the scan listeners of each device found.
 */
public final class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();
    private final List<MSmartDeviceScanListener> listeners = new CopyOnWriteArrayList<>();

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public void addListener(MSmartDeviceScanListener listener) {
        // Duplicates are skipped by equals. Listeners added or removed during a notification do
        // not affect the loop already running.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MSmartDeviceScanListener listener) {
        listeners.remove(listener);
    }

    /** A search found a device: the listeners hear of it. */
    public void onDeviceFound(DeviceScanResult result) {
        // Cached before notifying, so a listener that reads the cache already sees this device.
        LocalDeviceScanManager.getInstance().getDeviceCache().add(result);
        // One Bundle goes to all listeners, so changes one listener makes are seen by those after
        // it.
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", result.getDeviceId());
        bundle.putString("deviceSN", result.getDeviceSN());
        bundle.putString("deviceSSID", result.getDeviceSSID());
        bundle.putString("deviceIP", result.getDeviceIp());
        for (MSmartDeviceScanListener listener : listeners) {
            listener.onDeviceScanned(bundle);
        }
    }
}
