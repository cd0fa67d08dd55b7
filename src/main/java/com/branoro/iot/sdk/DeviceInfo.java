/*
 * Serializable holder of one device's fields, with plain getters and setters. Several accessor
 * pairs are aliases over a single field: getSn and getDeviceSn share deviceSn, getId and getBindId
 * share bindId, and isLanOnline and isLocalOnline share localOnline. Writing through either name
 * therefore changes what both names read.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * A device as the SDK stores it: its SN (the local key), the cloud's bind id, names, type, sub
 * type, AP SSID and reachability.
 */
public class DeviceInfo implements Serializable {

    /**
     * The key under which DeviceStore and DeviceStateCache index the device.
     */
    private String deviceSn;
    /**
     * Set by the cloud, and can be set later through DeviceStateCache.updateBindId. Lookups by
     * this id in DeviceStore and DeviceStateCache scan every device and compare it.
     */
    private String bindId;
    private String name;
    private String description;
    private String type;
    private String subType;
    private String ssid;
    private String wifiVersion;
    private String modelName;
    /**
     * Kept apart from localOnline; toString reports only this flag.
     */
    private boolean online;
    private boolean localOnline;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /** The SN under the request manager's name. */
    public String getSn() {
        return deviceSn;
    }

    public void setSn(String sn) {
        this.deviceSn = sn;
    }

    /** The bind id under the request manager's name. */
    public String getId() {
        return bindId;
    }

    public void setId(String id) {
        this.bindId = id;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** "0xAC", "0xA1", ... */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiVersion() {
        return wifiVersion;
    }

    public void setWifiVersion(String wifiVersion) {
        this.wifiVersion = wifiVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLocalOnline() {
        return localOnline;
    }

    public void setLocalOnline(boolean localOnline) {
        this.localOnline = localOnline;
    }

    /** Reachable on the local network. */
    public boolean isLanOnline() {
        return localOnline;
    }

    public void setLanOnline(boolean lanOnline) {
        this.localOnline = lanOnline;
    }

    @Override
    public String toString() {
        // Reads type through getType() and leaves out description, ssid, wifiVersion, modelName
        // and localOnline.
        return "DeviceInfo{sn=" + deviceSn + ", bindId=" + bindId + ", name=" + name + ", type="
                + getType() + ", subType=" + subType + ", online=" + online + "}";
    }
}
