package com.branoro.iot.msmart.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Last known state of a device as a map of property names to values, with the time of its
 * newest update.
 */
public class MSDeviceState {

    private final Map<String, Object> stateMap = new HashMap<>();
    private long latestUpdateTime;
    private Object extras;

    public synchronized Map<String, Object> getStateMap() {
        return new HashMap<>(stateMap);
    }

    /** Merges the given properties into the state. */
    public synchronized void updateWithMap(Map<String, ?> map) {
        if (map != null) {
            stateMap.putAll(map);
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
        return "MSDeviceState{" + getStateMap() + ", latestUpdateTime=" + latestUpdateTime + "}";
    }
}
