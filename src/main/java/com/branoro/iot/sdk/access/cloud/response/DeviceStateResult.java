package com.branoro.iot.sdk.access.cloud.response;

import java.util.Map;

/**
 * Answer of appliance/state/get and appliance/state/update: the device's state.
 */
public class DeviceStateResult {
    public String applianceId;
    public Map<String, Object> state;

    @Override
    public String toString() {
        return "DeviceStateResult{applianceId=" + applianceId + ", state=" + state + "}";
    }
}
