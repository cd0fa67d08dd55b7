package com.branoro.air.ui.activity.net.ble;

import com.branoro.air.ui.beans.Wifi;
import com.branoro.api.model.ApplianceInfo;

/**
 * What one BLE provisioning run needs and learns: the home router (SSID, security capabilities,
 * band, password), the device's name and hotspot SSID and, once set up, its id, type and the
 * appliance made of it. Held by ConfigManger.
 */
public class ConfigBean {

    private String routerSSID;
    private String capabilities;
    private int frequency;
    private String wifiPd;
    private Wifi homeWifi;
    private String deviceName;
    private String deviceSSID;
    private String deviceType;
    private String deviceId;
    private ApplianceInfo applianceInfo;

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    /** The router's channel frequency in MHz, 0 when not known. */
    public int getFrequency() {
        return frequency;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }

    public Wifi getHomeWifi() {
        return homeWifi;
    }

    /** The home Wi-Fi picked from the scan list: its SSID, capabilities and band become the router's. */
    public void setHomeWifi(Wifi homeWifi) {
        this.homeWifi = homeWifi;
        if (homeWifi != null && homeWifi.getScanResult() != null) {
            routerSSID = homeWifi.getScanResult().SSID;
            capabilities = homeWifi.getScanResult().capabilities;
            frequency = homeWifi.getScanResult().frequency;
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ApplianceInfo getApplianceInfo() {
        return applianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }

    @Override
    public String toString() {
        return "ConfigBean{routerSSID=" + routerSSID + ", capabilities=" + capabilities + ", frequency=" + frequency
                + ", deviceName=" + deviceName + ", deviceSSID=" + deviceSSID + ", deviceType=" + deviceType
                + ", deviceId=" + deviceId + "}";
    }
}
