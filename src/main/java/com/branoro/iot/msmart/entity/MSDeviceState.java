package com.branoro.iot.msmart.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Last known state of a device as a map of property names to values, with the time of its
 * newest update.
 */
public class MSDeviceState {

    private final Map<String, String> stateMap = new HashMap<>();
    private String deviceId;
    private String deviceSN;
    private long latestUpdateTime;
    private Object extras;

    public MSDeviceState() {
    }

    public MSDeviceState(String deviceId, String deviceSN) {
        this.deviceId = deviceId;
        this.deviceSN = deviceSN;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public synchronized Map<String, String> getStateMap() {
        return new HashMap<>(stateMap);
    }

    /** Merges the given properties into the state; values are kept as text. */
    public synchronized void updateWithMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                stateMap.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public void setLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "MSDeviceState{deviceSN=" + deviceSN + ", " + getStateMap() + ", latestUpdateTime=" + latestUpdateTime + "}";
    }
}
