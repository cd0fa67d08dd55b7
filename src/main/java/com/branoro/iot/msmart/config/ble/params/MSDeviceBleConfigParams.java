/*
 * Carries the inputs of a BLE set-up, read by the BLE set-up task. Setters store values as given,
 * with no checks; only setRandomCodeArray derives a second field, the hex string. The module
 * server port, region and ads ids start at -1 and frequency at 0 until set; the other objects stay
 * null until set. toString prints the router SSID, security params and region settings, but not
 * the password, BSSID, frequency or random code.
 */
package com.branoro.iot.msmart.config.ble.params;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.config.MSCountryChannel;
import com.branoro.iot.msmart.config.MSDeviceConfigParams;
import com.branoro.iot.msmart.config.MSFunctionType;
import com.branoro.iot.msmart.config.MSTimeZone;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * MSDevice networking: network configuration parameters for BLE mode. The module to set up is the
 * scanned one (msBleScanInfo); the router settings and, when the module supports them, the region
 * settings (country, channels, time zone, module server, region, ads) are written to it.
 */
public class MSDeviceBleConfigParams extends MSDeviceConfigParams {

    /**
     * The BLE task copies the MAC, type and subtype of the device from this, and connects to it.
     */
    private MSBleScanInfo msBleScanInfo;
    private String routerSSID;
    private String routerBSSID;
    private String routerPassword;
    private String routerSecurityParams;
    /**
     * Router band in MHz, 0 when not known.
     */
    private int frequency;
    /**
     * Stays false unless set.
     */
    private boolean needCheckRouterFastTransition = false;
    /**
     * Kept as the caller's array itself; later changes to that array show here but not in
     * randomCodeStr.
     */
    private int[] randomCodeArray;
    /**
     * Hex form of randomCodeArray. It keeps its last value whenever a null array is set.
     */
    private String randomCodeStr = "";
    private String countryCode;
    private MSTimeZone timeZone;
    private MSCountryChannel[] countryChannelList;
    private String moduleServerDomain;
    private int moduleServerPort = -1;
    private MSFunctionType functionType;
    private int regionId = -1;
    private int adsId = -1;

    public MSBleScanInfo getMsBleScanInfo() {
        return msBleScanInfo;
    }

    public void setMsBleScanInfo(MSBleScanInfo msBleScanInfo) {
        this.msBleScanInfo = msBleScanInfo;
    }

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

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isNeedCheckRouterFastTransition() {
        return needCheckRouterFastTransition;
    }

    public void setNeedCheckRouterFastTransition(boolean needCheckRouterFastTransition) {
        this.needCheckRouterFastTransition = needCheckRouterFastTransition;
    }

    public int[] getRandomCodeArray() {
        return randomCodeArray;
    }

    /**
     * Only the low 8 bits of each int are used: 300 and 44 both become byte 44 before
     * HexUtils.toHex.
     */
    public void setRandomCodeArray(int[] randomCodeArray) {
        this.randomCodeArray = randomCodeArray;
        // A null array leaves randomCodeStr as it was, so after setRandomCodeArray(null) the array
        // getter returns null while getRandomCodeStr still gives the old hex; an empty array gives
        // "".
        if (randomCodeArray != null) {
            StringBuilder sb = new StringBuilder();
            for (int item : randomCodeArray) {
                sb.append(HexUtils.toHex((byte) item));
            }
            this.randomCodeStr = sb.toString();
        }
    }

    public String getRandomCodeStr() {
        return randomCodeStr;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public MSTimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(MSTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Gives 0 when no list was set, so callers need no null check.
     */
    public int getCountryChannelCount() {
        return countryChannelList == null ? 0 : countryChannelList.length;
    }

    public MSCountryChannel[] getCountryChannelList() {
        return countryChannelList;
    }

    public void setCountryChannelList(MSCountryChannel[] countryChannelList) {
        this.countryChannelList = countryChannelList;
    }

    public String getModuleServerDomain() {
        return moduleServerDomain;
    }

    public void setModuleServerDomain(String moduleServerDomain) {
        this.moduleServerDomain = moduleServerDomain;
    }

    public int getModuleServerPort() {
        return moduleServerPort;
    }

    public void setModuleServerPort(int moduleServerPort) {
        this.moduleServerPort = moduleServerPort;
    }

    public MSFunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(MSFunctionType functionType) {
        this.functionType = functionType;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    @Override
    public String toString() {
        // The scanned device is printed through its own toString and the channel list only as a
        // count.
        return "MSDeviceBleConfigParams{routerSSID=" + routerSSID + ", routerSecurityParams=" + routerSecurityParams
                + ", countryCode=" + countryCode + ", timeZone=" + timeZone + ", channels=" + getCountryChannelCount()
                + ", moduleServer=" + moduleServerDomain + ":" + moduleServerPort + ", functionType=" + functionType
                + ", regionId=" + regionId + ", adsId=" + adsId + ", device=" + msBleScanInfo + "}";
    }
}
