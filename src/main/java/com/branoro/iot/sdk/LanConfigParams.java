package com.branoro.iot.sdk;

/**
 * Parameters of adding a device found on the local network: its id (WPS code) and SSID.
 */
public class LanConfigParams extends ConfigParams {

    private String deviceId;
    private String deviceSSID;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }
}
