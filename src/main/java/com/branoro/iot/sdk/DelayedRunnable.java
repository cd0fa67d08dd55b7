package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A local-network search that lasts a while: after the time it hands the listener the devices
 * found on the local network (LocalDeviceScanManager's cache), those with the given SSID when one
 * is given.
 */
public class DelayedRunnable implements Runnable {

    private final String deviceSsid;
    private final int durationMs;
    private MSmartDataCallback<List<DeviceScanResult>> listener;

    public DelayedRunnable(String deviceSsid, int durationMs) {
        this.deviceSsid = deviceSsid;
        this.durationMs = durationMs;
    }

    public void setListener(MSmartDataCallback<List<DeviceScanResult>> listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(durationMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<DeviceScanResult> found = new ArrayList<>();
        for (DeviceScanResult result : LocalDeviceScanManager.getInstance().getDeviceCache().getDevices()) {
            if (deviceSsid == null || deviceSsid.equalsIgnoreCase(result.getDeviceSSID())) {
                found.add(result);
            }
        }
        SlkLogger.logDebug("Local network search done: " + found.size() + " device(s)");
        if (listener != null) {
            listener.onComplete(found);
        }
    }
}
