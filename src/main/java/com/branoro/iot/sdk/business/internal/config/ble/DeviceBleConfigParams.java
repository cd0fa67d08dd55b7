/*
 * Holds the settings for configuring a device over BLE: device SSID, subtype and protocol version,
 * a second-configuration mode, home router credentials, a random code, family id, token, MAC,
 * country code, time zone, a channel list, and module, region and ads server settings. Like the AP
 * params class, it extends ConfigParams as a mutable holder of public fields with getters and
 * setters. setBleSecondConfigType folds unknown modes to 1. setRandomCodeArray narrows int codes
 * to bytes, keeps randomCodeStr as their hex text, and returns this for chaining.
 * getCountryChannelListBytes packs the channel list four bytes per entry, and toString masks the
 * router password.
 */
package com.branoro.iot.sdk.business.internal.config.ble;

import com.branoro.iot.sdk.ByteUtils2;
import com.branoro.iot.sdk.ConfigParams;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;

import java.util.Arrays;

/**
 * BLE配网参数
 * 包括BLE配网一配参数和二配参数
 *
 * @see ConfigParams
 */
public class DeviceBleConfigParams extends ConfigParams {

    // BLE设备SSID
    public String deviceSSID;
    // 选择的网络信道，默认0
    public int frequency = 0;
    // BLE设备子类型
    public String deviceSubtype;
    // BLE设备协议版本
    public int proVersion = 0;
    // BLE二次配网方式，取值0、1、2，其他值按1处理
    public byte bleSecondConfigType = 1;
    // 路由器SSID
    public String routerSSID;
    // 路由器BSSID
    public String routerBSSID;
    // 路由器密码
    public String routerPassword;
    // 路由器加密方式
    public String routerSecurityParams;
    // 设备ap配网随机数
    public int[] randomCodeArray;
    // 设备ap配网随机数转换的16进制字符串
    public String randomCodeStr;
    // 家庭id
    public String mFamilyID;
    // 设备token
    public String token;

    // 国家码
    public String mCountryCode = null;
    // 时区
    public byte mTimeZone = (byte) 0xFF;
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
     * Defaults to null. toString does not print it, and it also leaves out mac, token, mFamilyID,
     * mTsn and the channel list.
     */
    public String deviceName = null;
    /**
     * Has no default, so it stays null until setMac is called.
     */
    public String mac;


    /**
     * Returns 1 unless it has been changed. setBleSecondConfigType keeps the value within 0 to 2,
     * but writing the public field directly bypasses that check.
     */
    public byte getBleSecondConfigType() {
        return this.bleSecondConfigType;
    }

    public DeviceBleConfigParams() {
        super();
    }

    /**
     * 获得设备ap配网随机数数组
     */
    public int[] getRandomCodeArray() {
        // Returns the stored array itself, not a copy, so edits made through it do not refresh
        // randomCodeStr.
        return randomCodeArray;
    }


    /**
     * 获得设备ap配网随机数字符串
     */
    public String getRandomCodeStr() {
        // Stays null until setRandomCodeArray receives a non-null array or setRandomCodeStr is
        // called. The AP params class starts its string at empty instead.
        return randomCodeStr;
    }

    /**
     * 设置设备ap配网随机数字符串
     */
    public void setRandomCodeStr(String randomCodeStr) {
        // Replaces the string without touching randomCodeArray, so the two can disagree
        // afterwards.
        this.randomCodeStr = randomCodeStr;
    }


    /**
     * 获得设备ble SSID
     */
    public String getDeviceSSID() {
        return deviceSSID;
    }

    /**
     * 设置设备ble SSID
     */
    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }


    /**
     * 获得路由器SSID
     *
     * @return router SSID
     */
    public String getRouterSSID() {
        return routerSSID;
    }

    /**
     * 设置路由器SSID
     */
    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    /**
     * 获得路由器BSSID
     */
    public String getRouterBSSID() {
        return routerBSSID;
    }

    /**
     * 设置路由器BSSID
     */
    public void setRouterBSSID(String routerBSSID) {
        this.routerBSSID = routerBSSID;
    }


    /**
     * 获得路由器密码
     *
     * @return router password
     */
    public String getRouterPassword() {
        return routerPassword;
    }

    /**
     * 设置路由器密码
     */
    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    /**
     * 获得路由器加密方式
     */
    public String getRouterSecurityParams() {
        return routerSecurityParams;
    }

    /**
     * 设置路由器加密方式
     */
    public void setRouterSecurityParams(String routerSecurityParams) {
        this.routerSecurityParams = routerSecurityParams;
    }


    public int getProVersion() {
        return proVersion;
    }


    /**
     * Stored as given with no validation; the field starts at 0.
     */
    public void setProVersion(int proVersion) {
        this.proVersion = proVersion;
    }

    /**
     * 获得BLE设备类型
     */
    public String getDeviceSubtype() {
        return deviceSubtype;
    }

    /**
     * 设置BLE设备类型
     */
    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public String getFamilyID() {
        return mFamilyID;
    }

    public void setFamilyID(String familyID) {
        mFamilyID = familyID;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * 设置wifi频率
     */
    public void setFrequency(int frequency) {
        // Stored with no range check; the field starts at 0, and toString prints it under the
        // label channel.
        this.frequency = frequency;
    }

    public void setBleSecondConfigType(byte bleSecondConfigType) {
        // Only 0, 1 and 2 are kept. Any other value, for example 5 or -1, is replaced by 1, which
        // matches the field's default.
        if (bleSecondConfigType == 0 || bleSecondConfigType == 1 || bleSecondConfigType == 2) {
            this.bleSecondConfigType = bleSecondConfigType;
        } else {
            this.bleSecondConfigType = 1;
        }
    }


    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * 设置国家码
     *
     * @param countryCode 国家码
     */
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    /**
     * Starts at (byte)0xFF, which reads back as -1 in Java. The AP params class uses (byte)0x80
     * instead.
     */
    public byte getmTimeZone() {
        return mTimeZone;
    }

    /**
     * 设置时区
     */
    public void setTimeZone(byte timeZone) {
        mTimeZone = timeZone;
    }

    public MSmartCountryChannel[] getCountryChannelList() {
        return mCountryChannelList;
    }

    /**
     * 获取所有支持的信道（byte数组）
     *
     * @return 信道（byte数组）
     */
    public byte[] getCountryChannelListBytes() {
        // A null list gives null, while an empty list gives a zero-length array.
        if(mCountryChannelList == null) {
            return null;
        }
        // Uses the same four-bytes-per-entry layout as the AP params class: three entries give 12
        // bytes, and entry i starts at index i * 4.
        byte[] data = new byte[mCountryChannelList.length * 4];
        for(int i = 0; i < mCountryChannelList.length; i++) {
            data[i * 4] = mCountryChannelList[i].first_channel;
            data[i * 4 + 1] = mCountryChannelList[i].num_of_channel;
            data[i * 4 + 2] = mCountryChannelList[i].max_tx_power;
            // isDFS becomes 1 or 0. A null element in the list throws NullPointerException in this
            // loop.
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

    public int getModuleServerPort() {
        // Returns -1 until set; the field comment marks -1 as invalid.
        return mModuleServerPort;
    }

    /**
     * 设置模组服务器端口
     *
     * @param moduleServerPort 端口号
     */
    public void setModuleServerPort(int moduleServerPort) {
        this.mModuleServerPort = moduleServerPort;
    }

    public byte getFunctionType() {
        // The (byte)0x80 default reads as -128 and is the invalid marker.
        return mFunctionType;
    }

    /**
     * 设置功能类型
     */
    public void setFunctionType(byte functionType) {
        this.mFunctionType = functionType;
    }

    public String getModuleServerDomain() {
        return mModuleServerDomain;
    }

    /**
     * 设置模组的服务器域名
     *
     * @param moduleServerDomain 模组的服务器域名
     */
    public void setModuleServerDomain(String moduleServerDomain) {
        this.mModuleServerDomain = moduleServerDomain;
    }

    public String getToken() {
        return token;
    }

    /**
     * 设置设备的token
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getMac() {
        return mac;
    }

    /**
     * 设置设备的mac
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * 获取region id
     *
     * @return 模组region id
     */
    public int getRegionId() {
        // Returns -1, the invalid marker, until setRegionId is called.
        return mRegionId;
    }

    /**
     * 设置region id
     *
     * @param aid 模组region id
     */
    public void setRegionId(int aid) {
        this.mRegionId = aid;
    }

    /**
     * 获取tsn
     *
     * @return 模组tsn
     */
    public String getTsn() {
        return mTsn;
    }

    /**
     * 设置tsn
     *
     * @param tsn 模组tsn
     */
    public void setTsn(String tsn) {
        this.mTsn = tsn;
    }

    /**
     * 设置ads id
     *
     * @param adsId ads id
     */
    public void setAdsId(int adsId) {
        this.mAdsId = adsId;
    }

    /**
     * 获取ads id
     *
     * @return mAdsId
     */
    public int getAdsId() {
        // Returns -1, the invalid marker, until setAdsId is called.
        return mAdsId;
    }

    /**
     * 设置ads domain
     *
     * @param adsDomain ads domain
     */
    public void setAdsDomain(String adsDomain) {
        this.mAdsDomain = adsDomain;
    }

    /**
     * 获取ads domain
     */
    public String getAdsDomain() {
        return mAdsDomain;
    }

    /**
     * 设置ads port
     *
     * @param adsPort ads端口号
     */
    public void setAdsPort(int adsPort) {
        this.mAdsPort = adsPort;
    }

    /**
     * 获取ads port
     *
     * @return ads 端口号
     */
    public int getAdsPort() {
        // Starts at 0, not -1 like the ids and the module port.
        return mAdsPort;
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
        // A non-null router password prints as ******, and a null one prints as null.
        // randomCodeArray goes through Arrays.toString, so its raw int values appear next to the
        // hex string.
        return "DeviceBleConfigParams{" +
                "mDeviceSSID='" + deviceSSID + '\'' +
                ", deviceSubtype='" + deviceSubtype + '\'' +
                ", proVersion='" + proVersion + '\'' +
                ", bleSecondConfigType='" + bleSecondConfigType + '\'' +
                ", mRouterSSID='" + routerSSID + '\'' +
                ", mRouterBSSID='" + routerBSSID + '\'' +
                ", mRouterPassword='" + (routerPassword == null ? null : "******") + '\'' +
                ", mRouterSecurityParams='" + routerSecurityParams + '\'' +
                ", mRandomCodeArray=" + Arrays.toString(randomCodeArray) +
                ", mRandomCodeStr='" + randomCodeStr + '\'' +
                ",channel=" + frequency + '\'' +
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

    /**
     * Keeps the caller's array by reference and returns this so calls can be chained. A null array
     * leaves randomCodeStr unchanged, including a value set earlier by setRandomCodeStr.
     */
    public DeviceBleConfigParams setRandomCodeArray(final int[] randomCodeArray) {
        this.randomCodeArray = randomCodeArray;
        if (this.randomCodeArray != null) {
            StringBuilder str = new StringBuilder();
            for (int code : this.randomCodeArray) {
                // Each int is cast to byte, keeping only its low 8 bits before
                // ByteUtils2.byteToHex. For example, 300 becomes 44, so two ints that differ by a
                // multiple of 256 produce the same text while staying distinct in the array.
                str.append(ByteUtils2.byteToHex((byte) code));
            }
            // Writing the public randomCodeArray field directly skips this refresh, and a later
            // setRandomCodeStr call overwrites the string built here.
            this.randomCodeStr = str.toString();
        }
        return this;
    }
}
