package com.branoro.air.ui.config.fragment;

/**
 * 一次配网的参数：家庭 Wi-Fi（名称、密码、加密方式）与要配网的设备（热点名、品类、子类型）
 */
public class DeviceConfigBean {

    /** 家庭路由器的 Wi-Fi 名称 */
    private String routerSSID;
    /** 家庭 Wi-Fi 的密码 */
    private String wifiPd;
    /** 家庭 Wi-Fi 的加密方式（扫描结果的 capabilities） */
    private String capabilities;
    /** 设备热点名，如 net_ac_1A2B */
    private String deviceSSID;
    /** 设备品类，如 "0xAC" */
    private String deviceType;
    /** 设备子类型 */
    private int deviceSubType;

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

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

}
