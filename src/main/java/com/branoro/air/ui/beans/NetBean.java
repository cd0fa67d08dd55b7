package com.branoro.air.ui.beans;

/**
 * 配网流程中选定的设备：品类、子类型与设备热点名
 */
public class NetBean {

    private String deviceType;
    private int deviceSubType;
    private String deviceSSID;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }
}
