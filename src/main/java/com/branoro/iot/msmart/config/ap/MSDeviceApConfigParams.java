/*
 * Holds the settings for configuring a device in AP mode: the device's own access point, the
 * router the device should join, region and cloud settings, and a random code derived from the
 * router BSSID and password. Setters return this so calls can be chained. setRouterBSSID and
 * setRouterPassword rebuild the random code on every call, which keeps randomCodeArray and
 * randomCodeStr in step with those two fields. Fields with no access modifier are package-private,
 * and the config code in this package reads them directly as well as through the getters.
 */
package com.branoro.iot.msmart.config.ap;

import android.content.Context;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.config.MSCountryChannel;
import com.branoro.iot.msmart.config.MSDeviceConfigParams;
import com.branoro.iot.msmart.config.MSFunctionType;
import com.branoro.iot.msmart.config.MSTimeZone;
import com.branoro.iot.msmart.config.RandomCodeGenerator;
import com.branoro.iot.msmart.crypto.StringDecoder;

/**
 * MSDevice networking: network configuration parameters for AP mode
 */
public class MSDeviceApConfigParams extends MSDeviceConfigParams {

    /**
     * SSID of the access point the device broadcasts; the retry paths pass it to
     * wifiService.connect to rejoin that access point.
     */
    String deviceSSID;
    /**
     * Security capability string for the device access point. Both full constructors set a fixed
     * WPA/WPA2 PSK CCMP value.
     */
    String deviceSecurityParams;
    /**
     * Sent with deviceSSID and deviceSecurityParams whenever the config code rejoins the device
     * access point.
     */
    String devicePassword;
    String routerSSID;
    String routerPassword;
    String routerSecurityParams;
    /**
     * Inside this class it is set only through setRandomCodeArray, which also derives
     * randomCodeStr from it.
     */
    int[] randomCodeArray;
    /**
     * Stays empty until a non-null array is set. setRandomCodeStr can overwrite it without
     * touching the array.
     */
    String randomCodeStr = "";
    String deviceBSSID;
    String routerBSSID;
    /**
     * Router band. It is 0 when never set, and toString prints it under the label channel.
     */
    int frequency = 0;
    /**
     * Defaults to true, and both full constructors set it to true again.
     */
    boolean needCheckPassword = true;
    boolean needCheckRouterFastTransition = false;
    private String adsDomain;
    /**
     * whether the wifi configuration may be changed during network configuration
     */
    private boolean changeWiFiInfo;
    /**
     * whether the mobile phone is forced to connect to the network, default false
     */
    private boolean forceUserConnect;

    /**
     * Country code
     */
    String countryCode = null;
    /**
     * Time zone
     */
    private MSTimeZone timeZone = null;
    /**
     * Cloud service address
     */
    private String moduleServerDomain;
    /**
     * Cloud service port number
     */
    private int moduleServerPort = -1;
    /**
     * Country channel list
     */
    private MSCountryChannel[] countryChannelList = null;
    /**
     * Networking function type
     */
    private MSFunctionType functionType = null;
    /**
     * Region ID
     */
    private int regionId = -1;
    /**
     * Unlike adsId, which defaults to -1, this stays 0 when never set.
     */
    private int adsPort;
    private int adsId = -1;

    /**
     * @param context
     *            context
     */
    public MSDeviceApConfigParams(Context context) {
        super();
        // This constructor leaves every SSID, password and security string null, and the random
        // code unset, until the setters fill them.
        setContext(context);
    }

    /**
     * Use the following configuration parameters to generate a complete device
     * network distribution
     *
     * @param deviceSSID
     *            the wifi ssid to be used when networking with the device
     * @param routerSSID
     *            router wifi ssid
     * @param routerSecurityParams
     *            router wifi security mode
     * @param routerPassword
     *            router wifi password
     */
    public MSDeviceApConfigParams(Context context, String deviceSSID, String routerSSID, String routerSecurityParams, String routerPassword) {
        super();
        setContext(context);
        this.deviceSSID = deviceSSID;
        // The device access point password comes from a fixed encoded constant decoded by
        // StringDecoder, not from a parameter. setDevicePassword can replace it.
        this.devicePassword = StringDecoder.decode("ttyf/UgCfe2GpJkrzyYidZoRvnVmFBfkaf6zTwjAcU6=");
        this.deviceSecurityParams = "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]";
        this.routerSSID = routerSSID;
        this.routerPassword = routerPassword;
        this.routerSecurityParams = routerSecurityParams;
        // routerBSSID is still null at this point, so the code is built from a null BSSID and the
        // router password. setRouterBSSID rebuilds it once a BSSID is given.
        setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(routerBSSID, this.routerPassword));
        this.needCheckPassword = true;
    }

    /**
     * @param context
     *            context
     * @param deviceSSID
     *            Device ssid
     * @param routerSSID
     *            The ssid of the wireless network that the device is expected to
     *            access
     * @param routerSecurityParams
     *            The encryption mode of the wireless network that the device is
     *            expected to access
     * @param routerPassword
     *            The password of the wireless network that the device is
     *            expected to access
     * @param countryCode
     *            Country code
     * @param timeZone
     *            Time zone
     * @param countryChannelList
     *            Country channel list
     * @param moduleServerDomain
     *            Cloud service address
     * @param moduleServerPort
     *            Cloud service port number
     * @param functionType
     *            Current networking type
     * @param regionId
     *            Region ID
     */
    public MSDeviceApConfigParams(Context context, String deviceSSID, String routerSSID, String routerSecurityParams, String routerPassword, String countryCode, MSTimeZone timeZone, MSCountryChannel[] countryChannelList, String moduleServerDomain, int moduleServerPort, MSFunctionType functionType, int regionId) {
        super();
        setContext(context);
        this.deviceSSID = deviceSSID;
        // Same device-side defaults as the shorter constructor: a decoded fixed password and a
        // fixed security string.
        this.devicePassword = StringDecoder.decode("ttyf/UgCfe2GpJkrzyYidZoRvnVmFBfkaf6zTwjAcU6=");
        this.deviceSecurityParams = "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]";
        this.routerSSID = routerSSID;
        this.routerPassword = routerPassword;
        this.routerSecurityParams = routerSecurityParams;
        setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(routerBSSID, this.routerPassword));
        this.needCheckPassword = true;

        // Region, cloud and function settings are stored exactly as given; null or -1 arguments
        // are not replaced with defaults.
        this.countryCode = countryCode;
        this.timeZone = timeZone;
        this.countryChannelList = countryChannelList;

        this.moduleServerDomain = moduleServerDomain;
        this.moduleServerPort = moduleServerPort;

        this.functionType = functionType;
        this.regionId = regionId;
    }

    public String getAdsDomain() {
        return adsDomain;
    }

    public int getAdsId() {
        return adsId;
    }

    public int getAdsPort() {
        return adsPort;

    }

    /**
     * Returns 0 for a null list, which lets getCountryChannelListBytes treat null and empty alike.
     */
    public int getCountryChannelCount() {
        if (this.countryChannelList == null)
            return 0;
        return this.countryChannelList.length;
    }

    public MSCountryChannel[] getCountryChannelList() {
        // Returns the stored array itself, so changes made through it change these params.
        return this.countryChannelList;
    }

    public byte[] getCountryChannelListBytes() {
        int count = this.getCountryChannelCount();
        // Returns null, not an empty array, when there are no channels.
        if (count <= 0)
            return null;
        // Each channel takes four bytes, so two channels give an 8-byte array, and the second
        // channel starts at offset 4.
        byte[] out = new byte[count << 2];
        for (int i = 0; i < this.countryChannelList.length; i++) {
            int pos = i << 2;
            // The bytes for each channel are, in order: first channel, channel count, maximum
            // transmit power, then 1 if DFS or 0 if not.
            out[pos] = this.countryChannelList[i].first_channel;
            out[pos + 1] = this.countryChannelList[i].num_of_channel;
            out[pos + 2] = this.countryChannelList[i].max_tx_power;
            out[pos + 3] = (byte) (this.countryChannelList[i].isDFS ? 1 : 0);
        }
        return out;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    /**
     * @return the deviceBssid
     */
    public String getDeviceBSSID() {
        return deviceBSSID;
    }

    public MSFunctionType getFunctionType() {
        return this.functionType;
    }

    public String getModuleServerDomain() {
        return this.moduleServerDomain;
    }

    public int getModuleServerPort() {
        return this.moduleServerPort;
    }

    public int getRegionId() {
        return this.regionId;
    }

    public MSTimeZone getTimeZone() {
        return this.timeZone;
    }

    public boolean isChangeWiFiInfo() {
        return changeWiFiInfo;
    }

    public boolean isForceUserConnect() {
        return forceUserConnect;
    }

    /**
     * @return the needCheckPassword
     */
    public boolean isNeedCheckPassword() {
        return needCheckPassword;
    }

    public boolean isNeedCheckRouterFastTransition() {
        return needCheckRouterFastTransition;
    }

    public MSDeviceApConfigParams setAdsDomain(String adsDomain) {
        this.adsDomain = adsDomain;
        return this;
    }

    public MSDeviceApConfigParams setAdsId(int adsId) {
        this.adsId = adsId;
        return this;
    }

    public MSDeviceApConfigParams setAdsPort(int adsPort) {
        this.adsPort = adsPort;
        return this;
    }

    /**
     * Whether the user permits changing the configured wifi during networking,
     * default: false
     *
     * @param changeWiFiInfo
     *            changeWiFiInfo
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setChangeWiFiInfo(boolean changeWiFiInfo) {
        this.changeWiFiInfo = changeWiFiInfo;
        return this;
    }

    public MSDeviceApConfigParams setCountryChannelList(MSCountryChannel[] countryChannelList) {
        // Stores the array without copying; getCountryChannelListBytes reads it each time it is
        // called.
        this.countryChannelList = countryChannelList;
        return this;
    }

    public MSDeviceApConfigParams setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * @param deviceBSSID
     *            the deviceBssid to set
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setDeviceBSSID(String deviceBSSID) {
        this.deviceBSSID = deviceBSSID;
        return this;
    }

    public MSDeviceApConfigParams setDevicePassword(String devicePassword) {
        // Replaces the decoded default that the full constructors set.
        this.devicePassword = devicePassword;
        return this;
    }

    public MSDeviceApConfigParams setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
        return this;
    }

    public MSDeviceApConfigParams setDeviceSecurityParams(String deviceSecurityParams) {
        this.deviceSecurityParams = deviceSecurityParams;
        return this;
    }

    /**
     * Whether the phone is forced to connect to the network during networking,
     * default false
     *
     * @param forceUserConnect
     *            forceUserConnect
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setForceUserConnect(boolean forceUserConnect) {
        this.forceUserConnect = forceUserConnect;
        return this;
    }

    /**
     * router band
     *
     * @param frequency
     *            router band
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public MSDeviceApConfigParams setFunctionType(MSFunctionType functionType) {
        this.functionType = functionType;
        return this;
    }

    public MSDeviceApConfigParams setModuleServerDomain(String moduleServerDomain) {
        this.moduleServerDomain = moduleServerDomain;
        return this;
    }

    public MSDeviceApConfigParams setModuleServerPort(int moduleServerPort) {
        this.moduleServerPort = moduleServerPort;
        return this;
    }

    /**
     * @param needCheckPassword
     *            needCheckPassword
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setNeedCheckPassword(boolean needCheckPassword) {
        this.needCheckPassword = needCheckPassword;
        return this;
    }

    public MSDeviceApConfigParams setNeedCheckRouterFastTransition(boolean needCheckRouterFastTransition) {
        this.needCheckRouterFastTransition = needCheckRouterFastTransition;
        return this;
    }

    public MSDeviceApConfigParams setRandomCodeArray(int[] randomCodeArray) {
        // Assigned first, even when null, so the array field always reflects the last call.
        this.randomCodeArray = randomCodeArray;

        // A null array leaves the previous randomCodeStr in place.
        if (this.randomCodeArray != null) {
            StringBuilder sb = new StringBuilder();
            for (int item : randomCodeArray) {
                // Each int is cast to byte first, so only its low 8 bits reach the hex text: 256
                // and 0 produce the same output.
                sb.append(HexUtils.toHex((byte) item));
            }
            this.randomCodeStr = sb.toString();
        }

        return this;
    }

    public MSDeviceApConfigParams setRandomCodeStr(String randomCodeStr) {
        // Sets only the string; randomCodeArray keeps its old value.
        this.randomCodeStr = randomCodeStr;
        return this;
    }

    /**
     * @param regionId
     *            the regionId to set
     * @return MSDeviceApConfigParams
     */
    public MSDeviceApConfigParams setRegionId(int regionId) {
        this.regionId = regionId;
        return this;
    }

    public MSDeviceApConfigParams setRouterBSSID(String routerBSSID) {
        this.routerBSSID = routerBSSID;
        // Rebuilds the random code from the new BSSID and the current router password, replacing
        // any array or string that was set by hand.
        setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(routerBSSID, routerPassword));
        return this;
    }

    public MSDeviceApConfigParams setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
        // Rebuilds the random code from the current BSSID and the new password, in the same way as
        // setRouterBSSID.
        setRandomCodeArray(RandomCodeGenerator.getInstance().generateRandomArray(routerBSSID, routerPassword));
        return this;
    }

    public MSDeviceApConfigParams setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
        return this;
    }

    public MSDeviceApConfigParams setRouterSecurityParams(String routerSecurityParams) {
        this.routerSecurityParams = routerSecurityParams;
        return this;
    }

    public MSDeviceApConfigParams setTimeZone(MSTimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    @Override
    public String toString() {
        // Each channel's text is followed by a comma, including the last one.
        StringBuffer base64CountryChannelList = new StringBuffer();
        if (countryChannelList != null) {
            for (MSCountryChannel msCountryChannel : countryChannelList) {
                base64CountryChannelList.append(msCountryChannel.toString()).append(",");
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Starts with the object's hash code so log lines from different instances can be told
        // apart. Router and device passwords, the random code and the ads settings are not
        // included.
        stringBuilder.append(hashCode()).append(":")
                .append("DeviceApConfigParams{")
                .append("deviceSSID=").append(deviceSSID)
                .append(",deviceSecurityParams=").append(deviceSecurityParams)
                .append(",routerSSID=").append(routerSSID)
                .append(",routerBSSID=").append(routerBSSID)
                .append(",channel=").append(frequency)
                .append(",routerSecurityParams=").append(routerSecurityParams)
                .append(",countryCode=").append(countryCode)
                .append(",timeZone=").append((this.timeZone == null) ? "null" : this.timeZone.value)
                .append(",countryChannelList=[").append(base64CountryChannelList).append("]")
                .append(",moduleServerDomain=").append(moduleServerDomain)
                .append(",modeleServerPort=").append(moduleServerPort)
                .append(",functionType=").append((this.functionType != null) ? this.functionType.value : "null")
                .append(",regionId=").append(regionId)
                .append("}");

        return stringBuilder.toString();
    }

}
