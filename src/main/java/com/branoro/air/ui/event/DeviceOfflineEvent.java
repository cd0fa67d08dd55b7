package com.branoro.air.ui.event;

/**
 * 设备离线
 */
public class DeviceOfflineEvent {

    private final String deviceId;

    public DeviceOfflineEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
