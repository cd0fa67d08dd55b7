/*
 * Pairs a device ID with a snapshot of its state entries. The constructor copies the given map
 * into its own HashMap, so later changes to the caller's map do not show here.
 */
package com.branoro.iot.sdk.openapi.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备状态：设备 ID 与其状态键值
 */
public class MSmartDeviceState implements Serializable {

    private final String deviceId;
    private final Map<String, Object> state = new HashMap<>();

    public MSmartDeviceState(String deviceId, Map<String, Object> state) {
        this.deviceId = deviceId;
        // A null map leaves the state empty rather than null.
        if (state != null) {
            this.state.putAll(state);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the internal map itself, so callers can change it.
     */
    public Map<String, Object> getState() {
        return state;
    }

    @Override
    public String toString() {
        return "MSmartDeviceState{deviceId='" + deviceId + "', state=" + state + "}";
    }
}
