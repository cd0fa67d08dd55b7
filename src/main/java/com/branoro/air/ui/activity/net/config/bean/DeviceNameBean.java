package com.branoro.air.ui.activity.net.config.bean;

/**
 * One suggested name in the list of names offered for a newly added device.
 */
public class DeviceNameBean {

    public String deviceName;

    public DeviceNameBean(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
