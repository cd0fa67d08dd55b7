package com.branoro.iot.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices discovery found on the local network, by SN (the latest answer of each).
 */
public class LanDeviceCache {

    private final Map<String, DeviceScanResult> devices = new LinkedHashMap<>();

    public synchronized void add(DeviceScanResult result) {
        devices.put(result.getDeviceSN(), result);
    }

    public synchronized List<DeviceScanResult> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized void clear() {
        devices.clear();
    }
}
