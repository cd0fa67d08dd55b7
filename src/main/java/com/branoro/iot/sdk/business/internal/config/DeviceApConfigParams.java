/*
 * Holds the settings for configuring a device through its own access point: the device hotspot
 * credentials, the home router credentials, a random code, family id, channel, country code, time
 * zone, a country channel list, and module, region and ads server settings. It extends
 * ConfigParams as a mutable holder. Every field is public and most fields have a plain getter and
 * setter. Only setRandomCodeArray derives state: it keeps mRandomCodeStr as the hex text of the
 * byte array. getCountryChannelListBytes packs the channel list four bytes per entry. Several
 * numeric fields start at a marker value (-1 or (byte)0x80) that the field comments call invalid,
 * and toString masks the router password.
 */
package com.branoro.iot.sdk.business.internal.config;

import com.branoro.iot.sdk.ByteUtils2;
import com.branoro.iot.sdk.ConfigParams;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;

import java.util.Arrays;

/**
 * 设备AP配网参数
 *
 * @see ConfigParams
 */
public class DeviceApConfigParams extends ConfigParams {

    /**
     * This is the starting value of mDevicePassword. This class declares no setter for that field,
     * so a different password can only be written to the public field directly.
     */
    public static final String DEFAULT_DEVICE_AP_PASSWORD = "12345678";

    // 设备AP热点名称
    public String mDeviceSSID;
    // 设备AP热点密码
    public String mDevicePassword = DEFAULT_DEVICE_AP_PASSWORD;
    // 设备AP热点加密方式
    public String mDeviceSecurityParams;
    // 家庭路由器SSID
    public String mRouterSSID;
    // 家庭路由器BSSID
    public String mRouterBSSID;
    // 家庭路由器密码
    public String mRouterPassword;
    // 家庭路由器加密方式
    public String mRouterSecurityParams;
    // 设备ap配网随机数byte形式
    public byte[] mRandomCodeArray;
    // 设备ap配网随机数转换的16进制字符串
    public String mRandomCodeStr = "";
    // 家庭id
    public String mFamilyID;
    // 通道号；默认为0
    public int frequency = 0;
    // 国家码
    public String mCountryCode = null;
    // 时区
    public byte mTimeZone = (byte) 0x80;
    // 通道信息
    public MSmartCountryChannel[] mCountryChannelList = null;
    // 服务器端口号
    public int mModuleServerPort = -1;  // 这里使用-1标记无效
    // 模组所属的服务器地址
    public String mModuleServerDomain;
    // 功能类型
    public byte mFunctionType = (byte) 0x80;  // 这里使用80标记无效
    // region server id
    public int mRegionId = -1;  // 这里使用-1标记无效
    // tsn
    public String mTsn;
    // ads server id
    public int mAdsId = -1; // 这里使用-1标记无效
    // ads domain
    public String mAdsDomain;
    // ads port
    public int mAdsPort;

    /**
     * Defaults to null. toString does not print it, and it also leaves out mFamilyID, mTsn and the
     * country channel list.
     */
    public String deviceName = null;

    public DeviceApConfigParams() {
        super();
    }

    /**
     * 获取设备ap配网随机数byte形式
     */
    public byte[] getRandomCodeArray() {
        return mRandomCodeArray;
    }

    /**
     * 获取设备ap配网随机数转换后的16进制字符串
     */
    public String getRandomCodeStr() {
        return mRandomCodeStr;
    }

    /**
     * 设置设备ap配网随机数字符串
     */
    public void setRandomCodeStr(String randomCodeStr) {
        // Overwrites the string without touching mRandomCodeArray, so the two can disagree after
        // this call.
        this.mRandomCodeStr = randomCodeStr;
    }

    /**
     * 设备热点SSID
     */
    public String getDeviceSSID() {
        return mDeviceSSID;
    }

    /**
     * 设置设备热点SSID
     */
    public void setDeviceSSID(String deviceSSID) {
        mDeviceSSID = deviceSSID;
    }

    /**
     * 获取设备热点加密方式
     */
    public String getDeviceSecurityParams() {
        return mDeviceSecurityParams;
    }

    /**
     * 设置设备热点加密方式
     */
    public void setDeviceSecurityParams(String deviceSecurityParams) {
        mDeviceSecurityParams = deviceSecurityParams;
    }

    /**
     * 获取路由器SSID
     */
    public String getRouterSSID() {
        return mRouterSSID;
    }

    /**
     * 设置路由器SSID
     */
    public void setRouterSSID(String routerSSID) {
        mRouterSSID = routerSSID;
    }

    /**
     * 获取路由器加密方式
     */
    public String getRouterSecurityParams() {
        return mRouterSecurityParams;
    }

    /**
     * 设置路由器加密方式
     */
    public void setRouterSecurityParams(String routerSecurityParams) {
        mRouterSecurityParams = routerSecurityParams;
    }

    /**
     * 获取路由器密码
     */
    public String getRouterPassword() {
        return mRouterPassword;
    }

    /**
     * 设置路由器密码
     */
    public void setRouterPassword(String routerPassword) {
        mRouterPassword = routerPassword;
    }

    /**
     * 设置随机数，同时生成对应的字符串
     */
    public void setRandomCodeArray(byte[] randomCodeArray) {
        // The caller's array is kept by reference, not copied. Later changes to that array alter
        // mRandomCodeArray but not the already built mRandomCodeStr.
        this.mRandomCodeArray = randomCodeArray;
        // A null array leaves mRandomCodeStr as it was, which is the empty string at first or the
        // last value set. Clearing the array therefore does not clear the string.
        if (this.mRandomCodeArray != null) {
            StringBuilder str = new StringBuilder();
            for (byte code : this.mRandomCodeArray) {
                // Each byte goes through ByteUtils2.byteToHex and is appended in array order, so
                // an empty array yields an empty string.
                str.append(ByteUtils2.byteToHex(code));
            }
            // Assigning the public mRandomCodeArray field directly skips this refresh, and a later
            // setRandomCodeStr call overrides the string built here.
            this.mRandomCodeStr = str.toString();
        }
    }

    /**
     * 获取设备热点密码
     */
    public String getDevicePassword() {
        // Returns DEFAULT_DEVICE_AP_PASSWORD unless the public field was assigned directly.
        return mDevicePassword;
    }

    /**
     * 设置路由器BSSID
     */
    public void setRouterBSSID(String routerBSSID) {
        mRouterBSSID = routerBSSID;
    }

    /**
     * 获取路由器BSSID
     */
    public String getRouterBSSID() {
        return mRouterBSSID;
    }

    /**
     * 家庭id
     */
    public String getFamilyID() {
        return mFamilyID;
    }

    /**
     * 设置家庭ID
     */
    public void setFamilyID(String familyID) {
        mFamilyID = familyID;
    }

    /**
     * 获取此时设备选择的通道号
     */
    public int getFrequency() {
        return frequency;
    }

    /**
     * 设置wifi频率
     */
    public void setFrequency(int frequency) {
        // Stored as given with no range check; the field starts at 0.
        this.frequency = frequency;
    }

    /**
     * 获取国家码
     */
    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * 设置国家码
     */
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    /**
     * 获取时区
     */
    public byte getmTimeZone() {
        // Starts at (byte)0x80, which reads back as -128 because Java bytes are signed. The BLE
        // params class starts its time zone at (byte)0xFF instead.
        return mTimeZone;
    }

    /**
     * 设置时区
     */
    public void setTimeZone(byte timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * 获取指定国家码的支持的信道
     */
    public MSmartCountryChannel[] getCountryChannelList() {
        return mCountryChannelList;
    }

    /**
     * 获取所有支持的信道（byte数组）
     */
    public byte[] getCountryChannelListBytes() {
        // A null list gives null rather than an empty array, while an empty list gives a
        // zero-length array, so callers see two different kinds of "nothing".
        if (mCountryChannelList == null) {
            return null;
        }
        // The array holds four bytes per channel entry: two entries give an 8-byte array, with the
        // second entry at indices 4 to 7.
        byte[] data = new byte[mCountryChannelList.length * 4];
        for (int i = 0; i < mCountryChannelList.length; i++) {
            // Each entry is written as first_channel, num_of_channel, max_tx_power, then the DFS
            // flag. A null element in the list throws NullPointerException here.
            data[i * 4] = mCountryChannelList[i].first_channel;
            data[i * 4 + 1] = mCountryChannelList[i].num_of_channel;
            data[i * 4 + 2] = mCountryChannelList[i].max_tx_power;
            // The boolean isDFS becomes 1 when true and 0 when false.
            data[i * 4 + 3] = (byte) (mCountryChannelList[i].isDFS ? 1 : 0);
        }
        return data;
    }

    /**
     * 设置支持的信道
     */
    public void setCountryChannelList(MSmartCountryChannel[] countryChannelList) {
        this.mCountryChannelList = countryChannelList;
    }

    /**
     * 获取模组服务器端口
     */
    public int getModuleServerPort() {
        // Returns -1 until a port is set; the field comment marks -1 as invalid.
        return mModuleServerPort;
    }

    /**
     * 设置模组服务器端口
     */
    public void setModuleServerPort(int moduleServerPort) {
        this.mModuleServerPort = moduleServerPort;
    }

    /**
     * 获取功能类型
     */
    public byte getFunctionType() {
        // The (byte)0x80 default reads as -128 and is the marker the field comment calls invalid.
        return mFunctionType;
    }

    /**
     * 设置功能类型
     */
    public void setFunctionType(byte functionType) {
        this.mFunctionType = functionType;
    }

    /**
     * 获取模组的服务器域名
     */
    public String getModuleServerDomain() {
        return mModuleServerDomain;
    }

    /**
     * 设置模组的服务器域名
     */
    public void setModuleServerDomain(String moduleServerDomain) {
        this.mModuleServerDomain = moduleServerDomain;
    }

    /**
     * 获取region id
     */
    public int getRegionId() {
        // Returns -1, the invalid marker, until setRegionId is called.
        return mRegionId;
    }

    /**
     * 设置region id
     */
    public void setRegionId(int aid) {
        this.mRegionId = aid;
    }

    /**
     * 获取tsn
     */
    public String getTsn() {
        return mTsn;
    }

    /**
     * 设置tsn
     */
    public void setTsn(String tsn) {
        this.mTsn = tsn;
    }

    /**
     * 设置ads id
     */
    public void setAdsId(int adsId) {
        this.mAdsId = adsId;
    }

    /**
     * 获取ads id
     */
    public int getAdsId() {
        // Returns -1, the invalid marker, until setAdsId is called.
        return this.mAdsId;
    }

    /**
     * 设置ads domain
     */
    public void setAdsDomain(String adsDomain) {
        this.mAdsDomain = adsDomain;
    }

    /**
     * 获取ads domain
     */
    public String getAdsDomain() {
        return this.mAdsDomain;
    }

    /**
     * 设置ads port
     */
    public void setAdsPort(int adsPort) {
        this.mAdsPort = adsPort;
    }

    /**
     * 获取ads port
     */
    public int getAdsPort() {
        // Unlike the other ids and the module port, this field starts at 0 rather than -1.
        return this.mAdsPort;
    }

    /**
     * 获取deviceName
     */
    public String getDeviceName() {
        return this.deviceName;
    }

    /**
     * 设置deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    @Override
    public String toString() {
        // A non-null router password prints as ******, and a null one prints as null. The byte
        // array is printed through Arrays.toString next to its hex string.
        return "DeviceApConfigParams{" +
                "mDeviceSSID='" + mDeviceSSID + '\'' +
                ", mDevicePassword='" + mDevicePassword + '\'' +
                ", mDeviceSecurityParams='" + mDeviceSecurityParams + '\'' +
                ", mRouterSSID='" + mRouterSSID + '\'' +
                ", mRouterBSSID='" + mRouterBSSID + '\'' +
                ", mRouterPassword='" + (mRouterPassword == null ? null : "******") + '\'' +
                ", mRouterSecurityParams='" + mRouterSecurityParams + '\'' +
                ", mRandomCodeArray=" + Arrays.toString(mRandomCodeArray) +
                ", mRandomCodeStr='" + mRandomCodeStr + '\'' +
                ",channel=" + "'" + ",frequency=" + frequency + '\'' +
                ",mCountryCode='" + mCountryCode + '\'' +
                ",mTimeZone='" + mTimeZone + '\'' +
                ",mModuleServerDomain='" + mModuleServerDomain + '\'' +
                ",mModuleServerPort='" + mModuleServerPort + '\'' +
                ",mFunctionType='" + mFunctionType + '\'' +
                ",mRegionId='" + mRegionId + '\'' +
                ",mAdsId='" + mAdsId + '\'' +
                ",mAdsDomain='" + mAdsDomain + '\'' +
                ",mAdsPort='" + mAdsPort + '\'' +
                '}';
    }
}
