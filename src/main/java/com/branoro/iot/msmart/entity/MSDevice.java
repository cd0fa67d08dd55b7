/*
 * A mutable, serializable bean whose fields are filled one by one through setters, with no checks
 * and no derived values. Strings and objects start as null, udpVersion starts at 0, and the online
 * flags start false until set. Two views expose only part of the state. getMap builds a new map of
 * ten entries for error reports, and toString prints a shorter summary. Any field added here is
 * left out of both views until it is added to them explicitly.
 */
package com.branoro.iot.msmart.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device as the msmart layer knows it: identity (id, SN, type, subtype), how it was found
 * (hotspot SSID, LAN/WAN/SN online, random code, verification code) and its module data.
 */
public class MSDevice implements Serializable {

    private String deviceID;
    private String deviceSN;
    private String deviceType;
    private String deviceSubtype;
    private String deviceName;
    private String deviceSSID;
    private String mac;
    private String protocolVersion;
    private String smartProductId;
    private String deviceEnterpriseCode;
    /**
     * Stays 0 until set, and getMap reports 0 for a device whose version was never filled in.
     */
    private int udpVersion;
    private String randomCode;
    /**
     * Stays null until setRandomType is called, and it is not part of either getMap or toString.
     */
    private MSRandomType randomType;
    private String verificationCode;
    private boolean lanOnline;
    private boolean wanOnline;
    /**
     * Unlike lanOnline and wanOnline, this flag appears in neither getMap nor toString.
     */
    private boolean snOnline;
    /**
     * The list is kept and returned by reference, so changes made through getExtraDevices show up
     * in this device. It is null until set.
     */
    private List<MSCombinationInfo> extraDevices;
    private String additionalFeatures;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSmartProductId() {
        return smartProductId;
    }

    public void setSmartProductId(String smartProductId) {
        this.smartProductId = smartProductId;
    }

    public String getDeviceEnterpriseCode() {
        return deviceEnterpriseCode;
    }

    public void setDeviceEnterpriseCode(String deviceEnterpriseCode) {
        this.deviceEnterpriseCode = deviceEnterpriseCode;
    }

    public int getUdpVersion() {
        return udpVersion;
    }

    public void setUdpVersion(int udpVersion) {
        this.udpVersion = udpVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public MSRandomType getRandomType() {
        return randomType;
    }

    public void setRandomType(MSRandomType randomType) {
        this.randomType = randomType;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public boolean isLanOnline() {
        return lanOnline;
    }

    public void setLanOnline(boolean lanOnline) {
        this.lanOnline = lanOnline;
    }

    public boolean isWanOnline() {
        return wanOnline;
    }

    public void setWanOnline(boolean wanOnline) {
        this.wanOnline = wanOnline;
    }

    public boolean isSnOnline() {
        return snOnline;
    }

    public void setSnOnline(boolean snOnline) {
        this.snOnline = snOnline;
    }

    public List<MSCombinationInfo> getExtraDevices() {
        return extraDevices;
    }

    public void setExtraDevices(List<MSCombinationInfo> extraDevices) {
        this.extraDevices = extraDevices;
    }

    /** The module's extra feature bits (scan reply extras, high byte first) as decimal text. */
    public String getAdditionalFeatures() {
        return additionalFeatures;
    }

    public void setAdditionalFeatures(String additionalFeatures) {
        this.additionalFeatures = additionalFeatures;
    }

    /** The device's fields as a new map, for error reports. */
    public Map<String, Object> getMap() {
        // Each call builds a new HashMap, so callers may change the result without affecting this
        // device. Null fields go in as null values.
        Map<String, Object> map = new HashMap<>();
        // The keys do not always match the field names, for example "deviceId" holds deviceID and
        // "deviceSn" holds deviceSN. Readers must use the keys exactly as written here.
        map.put("deviceId", deviceID);
        map.put("deviceSn", deviceSN);
        map.put("deviceType", deviceType);
        map.put("deviceSubtype", deviceSubtype);
        map.put("deviceSSID", deviceSSID);
        map.put("mac", mac);
        map.put("protocolVersion", protocolVersion);
        // The int and the two booleans are autoboxed, so readers get an Integer and Booleans, not
        // Strings. For example, an unset device yields udpVersion 0 and lanOnline false.
        map.put("udpVersion", udpVersion);
        map.put("lanOnline", lanOnline);
        map.put("wanOnline", wanOnline);
        return map;
    }

    @Override
    public String toString() {
        // Leaves out mac, protocolVersion, the codes and the extra devices. Seven fields are
        // shown, with the string ones quoted.
        return "MSDevice{deviceID='" + deviceID + "', deviceSN='" + deviceSN + "', deviceType='" + deviceType
                + "', deviceSubtype='" + deviceSubtype + "', deviceSSID='" + deviceSSID + "', lanOnline=" + lanOnline
                + ", wanOnline=" + wanOnline + "}";
    }
}
