/*
 * Holds one device's decoded advertisement: its signal strength, identifiers and status flags.
 * ScanMideaDeviceObserver fills it from manufacturer-specific scan data and hands it to
 * onDataChange. It is a serializable bean whose public fields are mirrored by getters and setters,
 * so a field may be written either way. The device address is stored through setMac, which is
 * inherited from BaseBleModel.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

import java.io.Serializable;

public class BleScanInfo extends BaseBleModel implements Serializable {
    /**
     * Copied from the scan model's getRssi in both decoding formats.
     */
    public int rssi;
    /**
     * Set only by the second format, from the masked byte content[6], so it ranges 0 to 255.
     */
    public int proRssi;

    /**
     * In the first format this is the advertised name as is; in the second it is that name joined
     * with deviceType and lastFourForSn by underscores.
     */
    public String name;
    /**
     * Decimal text of a little-endian 16-bit value. Only the first format sets it, and only when
     * the entry has at least 7 bytes; otherwise it stays null.
     */
    public String deviceSubType;
    /**
     * The first format sets this to null explicitly, and the second never sets it.
     */
    public String deviceId;
    /**
     * In the first format this is the second underscore-separated part of the name; in the second
     * format it is two bytes of the entry turned into text.
     */
    public String deviceType;
    /**
     * Eight entry bytes decoded as text with the default charset: content[7..14] in the first
     * format, content[4..11] in the second.
     */
    public String sn8;
    /**
     * The first format casts content[3] without a mask, so 0x80 gives -128; the second masks it to
     * 0 to 255.
     */
    public int proVersion;

    /**
     * 设备通讯类型（0：单蓝牙 1：蓝牙兼wifi）
     */
    public int deviceBletype;
    /**
     * Read from the flag byte content[4] at index 1 in both formats.
     */
    public boolean isConfiged;
    /**
     * 是否可配置
     */
    public boolean isConfigable;
    /**
     * 是否可以通信
     */
    public boolean isCanTranport;
    /**
     * 绑定状态
     */
    public int bindState;
    /**
     * 鉴权状态
     */
    public int authState;
    /**
     * 透传状态
     */
    public int bleTransportState;
    /**
     * OTA 升级状态
     */
    public int otaState;
    /**
     * mesh 设备状态，由两个状态位拼接而成
     */
    public String meshState;
    /**
     * sn后四位
     */
    public String lastFourForSn;

    /**
     * Set from six reversed entry bytes that are hex-encoded and separated by colons; only the
     * second format sets it.
     */
    public String wifiMac;
    /**
     *  区域状态位
     */
    public boolean regionIdEnable;
    /**
     * 功能状态位
     */
    public boolean functionSetEnable;

    /**
     * authState is read from content[4] at index 4 in the second format.
     */
    public int getAuthState() {
        return authState;
    }

    /**
     * bindState is read from content[4] at index 2 in the second format.
     */
    public int getBindState() {
        return bindState;
    }

    /**
     * bleTransportState is read from content[4] at index 6 in the second format.
     */
    public int getBleTransportState() {
        return bleTransportState;
    }

    /**
     * deviceBletype is the module-type value from content[4] at index 0, compared with
     * BLEModuleType.getValue().
     */
    public int getDeviceBletype() {
        return deviceBletype;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Four characters taken from content[14..17] of the first entry in the second format.
     */
    public String getLastFourForSn() {
        return lastFourForSn;
    }

    /**
     * Two bit results written as text, so 1 then 0 gives "10".
     */
    public String getMeshState() {
        return meshState;
    }

    public String getName() {
        return name;
    }

    /**
     * otaState is read from content[4] at index 7 in the second format.
     */
    public int getOtaState() {
        return otaState;
    }

    public int getProRssi() {
        return proRssi;
    }

    public int getProVersion() {
        return proVersion;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSn8() {
        return sn8;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public boolean isCanTranport() {
        return isCanTranport;
    }

    public boolean isConfigable() {
        return isConfigable;
    }

    public boolean isConfiged() {
        return isConfiged;
    }

    /**
     * functionSetEnable is read from content[5] at index 2 in the second format.
     */
    public boolean isFunctionSetEnable() {
        return functionSetEnable;
    }

    /**
     * regionIdEnable is read from content[5] at index 3 in the second format.
     */
    public boolean isRegionIdEnable() {
        return regionIdEnable;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public void setBleTransportState(int bleTransportState) {
        this.bleTransportState = bleTransportState;
    }

    public void setCanTranport(boolean canTranport) {
        isCanTranport = canTranport;
    }

    public void setConfigable(boolean configable) {
        isConfigable = configable;
    }

    public void setConfiged(boolean configed) {
        isConfiged = configed;
    }

    public void setDeviceBletype(int deviceBletype) {
        this.deviceBletype = deviceBletype;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFunctionSetEnable(boolean functionSetEnable) {
        this.functionSetEnable = functionSetEnable;
    }

    public void setLastFourForSn(String lastFourForSn) {
        this.lastFourForSn = lastFourForSn;
    }

    public void setMeshState(String meshState) {
        this.meshState = meshState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtaState(int otaState) {
        this.otaState = otaState;
    }

    public void setProRssi(int proRssi) {
        this.proRssi = proRssi;
    }

    public void setProVersion(int proVersion) {
        this.proVersion = proVersion;
    }

    public void setRegionIdEnable(boolean regionIdEnable) {
        this.regionIdEnable = regionIdEnable;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSn8(String sn8) {
        this.sn8 = sn8;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Lists each field declared in this class, none of the inherited ones, and wraps most values
     * in quotes for debug logs.
     */
    @Override
    public String toString() {
        return "BleScanInfo{" +
                "rssi='" + rssi + '\'' +
                ", proRssi='" + proRssi + '\'' +
                ", name='" + name + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", sn8='" + sn8 + '\'' +
                ", proVersion=" + proVersion +
                ", deviceBletype=" + deviceBletype +
                ", isConfiged='" + isConfiged + '\'' +
                ", isConfigable='" + isConfigable + '\'' +
                ", isCanTranport='" + isCanTranport + '\'' +
                ", bindState='" + bindState + '\'' +
                ", authState='" + authState + '\'' +
                ", bleTransportState='" + bleTransportState + '\'' +
                ", otaState='" + otaState + '\'' +
                ", meshState='" + meshState + '\'' +
                ", lastFourForSn='" + lastFourForSn + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", regionIdEnable='" + regionIdEnable + '\'' +
                ", functionSetEnable='" + functionSetEnable + '\'' +
                '}';
    }
}
