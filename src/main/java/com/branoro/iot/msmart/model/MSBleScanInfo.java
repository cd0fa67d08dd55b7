package com.branoro.iot.msmart.model;

import java.io.Serializable;

/**
 * A BLE module as a scan saw it (see scan.BleAdvParser): address, name, signal, the appliance it
 * belongs to and the module's state flags; the set-up fills in the ids it learns.
 */
public class MSBleScanInfo implements Serializable {

    private String mac;
    private String name;
    private int rssi;
    private int proVersion;
    private String deviceType;
    private String deviceSubtype;
    private String deviceSN;
    private String lastFourForSn;
    private String deviceSSID;
    private String deviceID;
    private String bleToken;
    private String verificationCode;
    private boolean configed;
    private boolean msDevice;
    private boolean functionSetEnable;
    private boolean regionEnable;
    private byte[] data;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** Protocol version of the module's BLE link: 1 or 2. */
    public int getProVersion() {
        return proVersion;
    }

    public void setProVersion(int proVersion) {
        this.proVersion = proVersion;
    }

    /** Appliance type as two hex digits, e.g. "AC". */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSubtype() {
        return deviceSubtype;
    }

    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /** The last four characters of the module's serial number, as its name ends, e.g. "1a2b". */
    public String getLastFourForSn() {
        return lastFourForSn;
    }

    public void setLastFourForSn(String lastFourForSn) {
        this.lastFourForSn = lastFourForSn;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getBleToken() {
        return bleToken;
    }

    public void setBleToken(String bleToken) {
        this.bleToken = bleToken;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /** True when the module is already on a Wi-Fi network. */
    public boolean isConfiged() {
        return configed;
    }

    public void setConfiged(boolean configed) {
        this.configed = configed;
    }

    /** True when the name matches the module name pattern (MSInterface.getMsNameMatch). */
    public boolean isMSDevice() {
        return msDevice;
    }

    public void setMSDevice(boolean msDevice) {
        this.msDevice = msDevice;
    }

    public boolean isFunctionSetEnable() {
        return functionSetEnable;
    }

    public void setFunctionSetEnable(boolean functionSetEnable) {
        this.functionSetEnable = functionSetEnable;
    }

    public boolean isRegionEnable() {
        return regionEnable;
    }

    public void setRegionEnable(boolean regionEnable) {
        this.regionEnable = regionEnable;
    }

    /** The raw advertisement. */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MSBleScanInfo{mac=" + mac + ", name=" + name + ", rssi=" + rssi + ", type=" + deviceType
                + ", configed=" + configed + ", proVersion=" + proVersion + "}";
    }
}
