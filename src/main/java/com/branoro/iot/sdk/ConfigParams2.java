package com.branoro.iot.sdk;

/**
 * Parameters of a multicast (MLC) configuration: the router, the device's SSID and name, and the
 * random code the device answers with.
 */
public class ConfigParams2 extends ConfigParams {

    private String routerSSID;
    private String routerBSSID;
    private String routerPassword;
    private String routerSecurityParams;
    private String deviceSSID;
    private String deviceName;
    private String familyID;
    private int frequency;
    private int[] randomCodeArray;

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getRouterBSSID() {
        return routerBSSID;
    }

    public void setRouterBSSID(String routerBSSID) {
        this.routerBSSID = routerBSSID;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    public String getRouterSecurityParams() {
        return routerSecurityParams;
    }

    public void setRouterSecurityParams(String routerSecurityParams) {
        this.routerSecurityParams = routerSecurityParams;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFamilyID() {
        return familyID;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /** The random code, 16 values 0..255. */
    public int[] getRandomCodeArray() {
        return randomCodeArray;
    }

    public void setRandomCodeArray(int[] randomCodeArray) {
        this.randomCodeArray = randomCodeArray;
    }

    /** The random code as hex. */
    public String getRandomCodeStr() {
        StringBuilder sb = new StringBuilder();
        if (randomCodeArray != null) {
            for (int v : randomCodeArray) {
                sb.append(ByteUtils2.byteToHex((byte) v));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ConfigParams2{routerSSID=" + routerSSID + ", routerBSSID=" + routerBSSID + ", deviceSSID="
                + deviceSSID + ", deviceName=" + deviceName + ", frequency=" + frequency + "}";
    }
}
