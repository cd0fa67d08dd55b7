package com.branoro.air.ui.deviceicon;

import java.io.Serializable;

/** A device's custom icon as the cloud keeps it for the user: the device and the image URL. */
public class DeviceIconEntity implements Serializable {

    private String deviceId;
    private String headImg;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
