/*
 * Turns the body of a device scan reply into a flat record of the device's address, serial, Wi-Fi
 * SSID, capability flags and module status. The static parseDataBytes reads the byte array at
 * fixed offsets, except that every field after the SSID is shifted by the SSID length held in byte
 * 40. Each field is read only when the array is long enough to hold it, and the length checks are
 * nested, so a field is decoded only if every earlier one was. A short reply therefore gives a
 * partly filled object with the remaining fields at their defaults. The getters and setters expose
 * the fields afterwards, and two of the flag getters also require the extra-capability bit.
 */
package com.branoro.iot.msmart.local.broadcast;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.HexUtils;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Holds decoded values; deviceID, udpId and legacy are never written by the parser and change only
 * through their setters.
 */
public class MSDeviceScanResult implements Serializable {
    public static final int CONFIGURATION_TYPE_FIRST_GENERATION = 0;
    public static final int CONFIGURATION_TYPE_SECOND_GENERATION = 1;
    public static final int CONFIGURATION_TYPE_THIRD_GENERATION = 2;
    public static final int CONFIGURATION_TYPE_FOUR_GENERATION = 3;

    private static final byte PROTOCOL_VERSION = 0x01;

    private String deviceID;

    private String deviceSSID;

    private byte deviceType;

    private short deviceSubType;

    /**
     * Minus one means the identification byte was never reached; once parsed the value is only 0
     * or 1, because a single bit is kept.
     */
    private int identificationType = -1;
    /**
     * Stays 0 when the identification byte is absent; otherwise it is the low four bits of that
     * byte, 0 to 15.
     */
    private int identificationTimeOut = 0;
    private byte identificationReserve;

    private String deviceIP;
    private int devicePort;
    private String deviceSN;
    private boolean enableExtra = false;
    private boolean supportExtraChannel = false;
    private boolean supportExtraAuth = false;
    private boolean supportExtraLastErrorCode = false;
    private boolean supportUdpConfig = false;
    /**
     * Taken from bit 0 of extraHigh; isFunctionSetEnable also requires enableExtra.
     */
    private boolean functionSetEnable;
    private boolean ADNSEnable = false;
    private boolean combinationEnable = false;
    private boolean supportReEnterConfig = false;
    private boolean supportQueryErrorCode = false;
    /**
     * Taken from bit 5 of extraLow; isRegionIdEnable also requires enableExtra.
     */
    private boolean regionIdEnable;
    /**
     * The raw capability bytes are kept next to the booleans decoded from them; bits with no
     * boolean of their own can be read only here.
     */
    private byte extraHigh = 0;
    private byte extraLow = 0;
    private byte[] functionReserve;
    private byte protocolCode;
    private byte[] deviceMac;
    // 生产商码
    private int manufacturerCode;
    /**
     * Stays 0 unless the reply holds the four bytes that follow extraHigh.
     */
    private int udpVersion = 0;
    //协议版本号
    private String protocolVersion;
    //是否连接服务器
    private boolean serverConnected;
    //最大TCP连接数
    private int maxTcpCount;
    //当前TCP个数
    private int currentTcpCount;
    //随机码
    private String randomCode;
    //连接成功的WiFi天机啊环境
    private String environment;
    //连接成功后的Wi-Fi服务器端口
    private String port;
    //最后一次错误码
    private int errorCode;
    //模块wifi 启动时间。格式为yyyy-MM-dd HH:mm:ss:ms
    private String timeStamp;
    // 保留字段
    private byte[] reserve;
    // 设备udpId
    private byte[] udpId;
    private boolean legacy = false;


    /**
     * Returns null only for a null array; any other input, even an empty one, gives a new object
     * with whatever fields fit in its length.
     */
    public static MSDeviceScanResult parseDataBytes(byte[] dataBytes) {
        if (dataBytes == null) {
            return null;
        }

        MSDeviceScanResult scanResult = new MSDeviceScanResult();
        InetAddress address;
        // Any exception is printed and swallowed, and the fields decoded up to that point are
        // returned. For example, a negative byte 40 makes the SSID range end before its start, and
        // copyOfRange then throws IllegalArgumentException.
        try {
            int length = dataBytes.length;
            if (length >= 4) {
                // The address arrives with its octets in reverse order, so bytes 05 01 A8 C0
                // become 192.168.1.5.
                byte[] ipAddress = new byte[4];
                // IP地址 0-4
                ipAddress[3] = dataBytes[0];
                ipAddress[2] = dataBytes[1];
                ipAddress[1] = dataBytes[2];
                ipAddress[0] = dataBytes[3];
                address = InetAddress.getByAddress(ipAddress);
                scanResult.deviceIP = address.getHostAddress();
            }

            if (length >= 8) {
                //4-8 端口号
                byte[] devicePort = Arrays.copyOfRange(dataBytes, 4, 8);
                // The port takes four bytes, and the byte order used by HexUtils.bytesToInt
                // decides the value.
                scanResult.devicePort = HexUtils.bytesToInt(devicePort);
            }

            if (length >= 40) {
                //8-40 设备sn
                byte[] deviceSNByte = Arrays.copyOfRange(dataBytes, 8, 40);
                // The 32 serial bytes are decoded with the platform default charset, and trailing
                // padding bytes are kept because the string is not trimmed.
                scanResult.deviceSN = new String(deviceSNByte);
            }

            // 40 SSID长度
            int ssidLength = 0;
            if (length >= 41) {
                // The length is a signed byte, so values from 0x80 upward read as negative and end
                // up in the catch below.
                ssidLength = dataBytes[40];
            }

            // From here on, every offset is 41 plus the SSID length plus a fixed amount; with an
            // 8-byte SSID the identification byte sits at index 49.
            if (length >= 41 + ssidLength) {
                //41-ssid+41 设置设备ssid
                byte[] ssid = Arrays.copyOfRange(dataBytes, 41, 41 + ssidLength);
                scanResult.deviceSSID = new String(ssid);
            }

            if (length >= 42 + ssidLength) {
                //读取第一个字节
                byte identification = dataBytes[41 + ssidLength];
                // Only bit 4 becomes the type, and bits 5 to 7 are dropped; for 0x35 the type is 1
                // and the timeout is 5.
                scanResult.identificationType = (identification >> 4) & 0b00000001;
                scanResult.identificationTimeOut = identification & 0b00001111;
                if (length >= 43 + ssidLength) {
                    //请求保留
                    scanResult.identificationReserve = dataBytes[42 + ssidLength];
                    if (length >= 44 + ssidLength) {
                        byte extraLow = dataBytes[43 + ssidLength];
                        scanResult.extraLow = extraLow;
                        //无符号
                        if (((extraLow & 0xff) >> 6 & 0b00000010) == 2) {
                            scanResult.enableExtra = true;
                        } else {
                            scanResult.enableExtra = false;
                        }

                        // Bits 0 to 5 of extraLow each map to one flag in this order: auth,
                        // channel, last error code, re-enter config, query error code, region id.
                        // Bit 6 maps to nothing.
                        if ((extraLow & 0b00000001) == 0b00000001) {
                            scanResult.supportExtraAuth = true;
                        } else {
                            scanResult.supportExtraAuth = false;
                        }

                        if ((extraLow & 0b00000010) == 0b00000010) {
                            scanResult.supportExtraChannel = true;
                        } else {
                            scanResult.supportExtraChannel = false;
                        }

                        if ((extraLow & 0b00000100) == 0b00000100) {
                            scanResult.supportExtraLastErrorCode = true;
                        } else {
                            scanResult.supportExtraLastErrorCode = false;
                        }
                        if ((extraLow & 0b00001000) == 0b00001000) {
                            scanResult.supportReEnterConfig = true;
                        } else {
                            scanResult.supportReEnterConfig = false;
                        }
                        if ((extraLow & 0b00010000) == 0b00010000) {
                            scanResult.supportQueryErrorCode = true;
                        } else {
                            scanResult.supportQueryErrorCode = false;
                        }
                        if ((extraLow & 0b00100000) == 0b00100000) {
                            scanResult.regionIdEnable = true;
                        } else {
                            scanResult.regionIdEnable = false;
                        }
                        if (length >= 45 + ssidLength) {
                            byte extraHigh = dataBytes[44 + ssidLength];
                            scanResult.extraHigh = extraHigh;
                            // Bits 0, 1, 3 and 4 of extraHigh map to function set, UDP config,
                            // ADNS and combination; bit 2 and bits 5 to 7 stay only in extraHigh.
                            if ((extraHigh & 0b00000001) == 0b00000001) {
                                scanResult.functionSetEnable = true;
                            } else {
                                scanResult.functionSetEnable = false;
                            }
                            if ((extraHigh & 0b00000010) == 0b00000010) {
                                scanResult.supportUdpConfig = true;
                            } else {
                                scanResult.supportUdpConfig = false;
                            }
                            if ((extraHigh & 0b00001000) == 0b00001000) {
                                scanResult.ADNSEnable = true;
                            } else {
                                scanResult.ADNSEnable = false;
                            }
                            if ((extraHigh & 0b00010000) == 0b00010000) {
                                scanResult.combinationEnable = true;
                            } else {
                                scanResult.combinationEnable = false;
                            }
                            if (length >= 49 + ssidLength) {
                                // These are the four bytes right after extraHigh, at 45 to 48 past
                                // the SSID.
                                byte[] udpVersion = Arrays.copyOfRange(dataBytes, 45 + ssidLength, 49 + ssidLength);
                                scanResult.udpVersion = HexUtils.bytesToInt(udpVersion);
                                if (length >= 50 + ssidLength) {
                                    scanResult.protocolCode = dataBytes[49 + ssidLength];
                                    // The function reserve check is not nested around the
                                    // manufacturer code, but the later guard of 55 means this
                                    // block has always run first.
                                    if (length >= 53 + ssidLength) {
                                        //类似保留
                                        scanResult.functionReserve = Arrays.copyOfRange(dataBytes, 50 + ssidLength, 53 + ssidLength);
                                    }
                                    if (length >= 55 + ssidLength) {
                                        // Only two bytes carry the manufacturer code. They go into
                                        // the first two slots of a four-byte buffer with zeros
                                        // after them, and the byte order of bytesToInt decides
                                        // whether they form the low or the high half.
                                        byte[] manufacturerCodeBytes = new byte[4];
                                        manufacturerCodeBytes[0] = dataBytes[53 + ssidLength];
                                        manufacturerCodeBytes[1] = dataBytes[54 + ssidLength];
                                        manufacturerCodeBytes[2] = 0;
                                        manufacturerCodeBytes[3] = 0;
                                        scanResult.manufacturerCode = HexUtils.bytesToInt(manufacturerCodeBytes);
                                        // The guard requires bytes 55 and 56 to be present, but
                                        // only byte 55 is stored as the type.
                                        if (length >= 57 + ssidLength) {
                                            scanResult.deviceType = dataBytes[55 + ssidLength];
                                            // The subtype comes from bytes 57 and 58, while the
                                            // guard requires data up to byte 62; bytes 59 to 62
                                            // are not read.
                                            if (length >= 63 + ssidLength) {
                                                byte[] subTypeBytes = new byte[2];
                                                subTypeBytes[0] = dataBytes[57 + ssidLength];
                                                subTypeBytes[1] = dataBytes[58 + ssidLength];
                                                scanResult.deviceSubType = HexUtils.bytesToShort(subTypeBytes);
                                                if (length >= 69 + ssidLength) {
                                                    // The six MAC bytes are stored as a raw array, not
                                                    // as text.
                                                    scanResult.deviceMac = Arrays.copyOfRange(dataBytes, 63 + ssidLength, 69 + ssidLength);
                                                    if (length >= 75 + ssidLength) {
                                                        // Bytes 69 to 74 are turned into text by
                                                        // HexUtils.bytesToVersionString.
                                                        scanResult.protocolVersion = HexUtils.bytesToVersionString(Arrays.copyOfRange(dataBytes, 69 + ssidLength, 75 + ssidLength));
                                                        if (length >= 76 + ssidLength) {
                                                            //是否连接服务器
                                                            boolean serverConnected = (dataBytes[75 + ssidLength] == 0x01);
                                                            scanResult.serverConnected = serverConnected;

                                                            // Both TCP counts are signed bytes, so a count above
                                                            // 127 comes out negative.
                                                            if (length >= 78 + ssidLength) {
                                                                //最大TCP连接数
                                                                scanResult.maxTcpCount = dataBytes[76 + ssidLength];
                                                                //当前的TCP连接数
                                                                scanResult.currentTcpCount = dataBytes[77 + ssidLength];
                                                                //随机码
                                                                if (length >= 94 + ssidLength) {
                                                                    // The sixteen bytes at 78 to 93 are kept as hex
                                                                    // text.
                                                                    scanResult.randomCode = HexUtils.bytesToHexString(Arrays.copyOfRange(dataBytes, 78 + ssidLength, 94 + ssidLength));
                                                                    if (length >= 96 + ssidLength) {
                                                                        // The two environment bytes become a string in the
                                                                        // default charset.
                                                                        scanResult.environment = new String(Arrays.copyOfRange(dataBytes, 94 + ssidLength, 96 + ssidLength));
                                                                        if (length >= 98 + ssidLength) {
                                                                            // This second port is two bytes stored as decimal
                                                                            // text, unlike the four-byte numeric devicePort read
                                                                            // at offset 4.
                                                                            scanResult.port = String.valueOf(HexUtils.bytesToInt(Arrays.copyOfRange(dataBytes, 96 + ssidLength, 98 + ssidLength)));
                                                                            if (length >= 99 + ssidLength) {
                                                                                //最后一次错误码
                                                                                scanResult.errorCode = dataBytes[98 + ssidLength];
                                                                                if (length >= 107 + ssidLength) {
                                                                                    // Byte 100 is split. The first six characters of its
                                                                                    // binary string form the seconds, and the last two
                                                                                    // become the high part of the milliseconds, with
                                                                                    // byte 99 as the low part. Padding with 00 or 000000
                                                                                    // turns each piece back into an eight-character
                                                                                    // pattern.
                                                                                    byte seconds = HexUtils.binaryStringToByte("00" + (HexUtils.byteToBinaryString(dataBytes[100 + ssidLength]).substring(0, 6)));
                                                                                    byte millisecondsLow = dataBytes[99 + ssidLength];
                                                                                    byte millisecondsHigh = HexUtils.binaryStringToByte("000000" + (HexUtils.byteToBinaryString(dataBytes[100 + ssidLength]).substring(6, 8)));
                                                                                    // bytesToInt receives a two-byte array here, with
                                                                                    // the low part placed first.
                                                                                    int milliseconds = HexUtils.bytesToInt(new byte[]{millisecondsLow, millisecondsHigh});
                                                                                    byte minutes = dataBytes[101 + ssidLength];
                                                                                    byte hours = dataBytes[102 + ssidLength];
                                                                                    byte day = dataBytes[103 + ssidLength];
                                                                                    byte month = dataBytes[104 + ssidLength];
                                                                                    // The year is split across two bytes as units and
                                                                                    // hundreds: 24 and 20 give 24 + 20 * 100 = 2024.
                                                                                    int years = dataBytes[105 + ssidLength] + dataBytes[106 + ssidLength] * 100;
                                                                                    // The month is stored zero-based, so 0 prints as 01,
                                                                                    // and every part is zero-padded, for example
                                                                                    // 2024-01-05 09:07:03:045.
                                                                                    scanResult.timeStamp = years + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day) +
                                                                                            " " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + ":" + String.format("%03d", milliseconds);
                                                                                    // The four reserved bytes at 107 to 110 are the last
                                                                                    // field read, and anything after them is ignored.
                                                                                    if (length >= 111 + ssidLength) {
                                                                                        scanResult.reserve = Arrays.copyOfRange(dataBytes, 107 + ssidLength, 111 + ssidLength);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When an exception was caught, a partly decoded object is returned rather than null.
        return scanResult;
    }

    /**
     * Holds a signed byte value, 0 unless the reply reached byte 77 past the SSID.
     */
    public int getCurrentTcpCount() {
        return currentTcpCount;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Null unless the reply held at least four bytes.
     */
    public String getDeviceIP() {
        return deviceIP;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getDeviceMAC() {
        return deviceMac;
    }

    public int getDevicePort() {
        return devicePort;
    }

    /**
     * Null unless the reply held at least 40 bytes.
     */
    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    /**
     * Stays 0 unless the reply held 63 bytes past the SSID.
     */
    public short getDeviceSubType() {
        return deviceSubType;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public String getEnvironment() {
        return environment;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public byte getExtraHigh() {
        return extraHigh;
    }

    public byte getExtraLow() {
        return extraLow;
    }

    public byte[] getFunctionReserve() {
        return functionReserve;
    }

    public byte getIdentificationReserve() {
        return identificationReserve;
    }

    public int getIdentificationTimeOut() {
        return identificationTimeOut;
    }

    /**
     * Returns -1 when the identification byte was absent.
     */
    public int getIdentificationType() {
        return identificationType;
    }

    /**
     * Stays 0 unless the reply held 55 bytes past the SSID.
     */
    public int getManufacturerCode() {
        return manufacturerCode;
    }

    public int getMaxTcpCount() {
        return maxTcpCount;
    }

    /**
     * Decimal text of the two-byte server port, or null if the reply was shorter than 98 bytes
     * past the SSID.
     */
    public String getPort() {
        return port;
    }

    public byte getProtocolCode() {
        return protocolCode;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public byte[] getReserve() {
        return reserve;
    }

    /**
     * Null unless the reply held at least 107 bytes past the SSID.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Filled only through setUdpId, because the parser never writes it.
     */
    public byte[] getUdpId() {
        return udpId;
    }

    public int getUdpVersion() {
        return udpVersion;
    }

    public boolean isADNSEnable() {
        return ADNSEnable;
    }

    public boolean isCombinationEnable() {
        return combinationEnable;
    }

    /**
     * True when bit 7 of extraLow was set; two other getters depend on it.
     */
    public boolean isEnableExtra() {
        return enableExtra;
    }

    /**
     * True only when bit 0 of extraHigh and bit 7 of extraLow are both set.
     */
    public boolean isFunctionSetEnable() {
        return functionSetEnable && enableExtra;
    }

    /**
     * Changes only through setLegacy; the parser leaves it false.
     */
    public boolean isLegacy() {
        return legacy;
    }

    /**
     * True only when bits 5 and 7 of extraLow are both set.
     */
    public boolean isRegionIdEnable() {
        return regionIdEnable && enableExtra;
    }

    public boolean isServerConnected() {
        return serverConnected;
    }

    public boolean isSupportExtraAuth() {
        return supportExtraAuth;
    }

    public boolean isSupportExtraChannel() {
        return supportExtraChannel;
    }

    public boolean isSupportExtraLastErrorCode() {
        return supportExtraLastErrorCode;
    }

    public boolean isSupportQueryErrorCode() {
        return supportQueryErrorCode;
    }

    public boolean isSupportReEnterConfig() {
        return supportReEnterConfig;
    }

    public boolean isSupportUdpConfig() {
        return supportUdpConfig;
    }

    /**
     * Decodes the message body with the static parser and returns that new object; the instance
     * this is called on is not changed.
     */
    public MSDeviceScanResult parseDataBytes(ProtocolMessage message){
        return parseDataBytes(message.getBody());
    }

    public void setADNSEnable(boolean ADNSEnable) {
        this.ADNSEnable = ADNSEnable;
    }

    /**
     * Writes combinationEnable, the field that isCombinationEnable reads.
     */
    public void setComplexEnable(boolean complexEnable) {
        this.combinationEnable = complexEnable;
    }

    public void setCurrentTcpCount(int currentTcpCount) {
        this.currentTcpCount = currentTcpCount;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDeviceMAC(byte[] deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public void setDeviceSN(String deviceSn) {
        this.deviceSN = deviceSn;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public void setDeviceSubType(short deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The function set and region id getters test this flag, so clearing it also hides those two
     * flags.
     */
    public void setEnableExtra(boolean enableExtra) {
        this.enableExtra = enableExtra;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Setting the raw byte does not update the booleans that were decoded from it.
     */
    public void setExtraHigh(byte extraHigh) {
        this.extraHigh = extraHigh;
    }

    public void setExtraLow(byte extraLow) {
        this.extraLow = extraLow;
    }

    public void setFunctionReserve(byte[] functionReserve) {
        this.functionReserve = functionReserve;
    }

    public void setFunctionSetEnable(boolean functionSetEnable) {
        this.functionSetEnable = functionSetEnable;
    }

    public void setIdentificationReserve(byte identificationReserve) {
        this.identificationReserve = identificationReserve;
    }

    public void setIdentificationTimeOut(int identificationTimeOut) {
        this.identificationTimeOut = identificationTimeOut;
    }

    public void setIdentificationType(int identificationType) {
        this.identificationType = identificationType;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    public void setManufacturerCode(int manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setMaxTcpCount(int maxTcpCount) {
        this.maxTcpCount = maxTcpCount;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProtocolCode(byte protocolCode) {
        this.protocolCode = protocolCode;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setRegionIdEnable(boolean regionIdEnable) {
        this.regionIdEnable = regionIdEnable;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }

    public void setServerConnected(boolean serverConnected) {
        this.serverConnected = serverConnected;
    }

    public void setSupportExtraAuth(boolean supportExtraAuth) {
        this.supportExtraAuth = supportExtraAuth;
    }

    public void setSupportExtraChannel(boolean supportExtraChannel) {
        this.supportExtraChannel = supportExtraChannel;
    }

    public void setSupportExtraLastErrorCode(boolean supportExtraLastErrorCode) {
        this.supportExtraLastErrorCode = supportExtraLastErrorCode;
    }

    public void setSupportQueryErrorCode(boolean supportQueryErrorCode) {
        this.supportQueryErrorCode = supportQueryErrorCode;
    }

    public void setSupportReEnterConfig(boolean supportReEnterConfig) {
        this.supportReEnterConfig = supportReEnterConfig;
    }

    public void setSupportUdpConfig(boolean supportUdpConfig) {
        this.supportUdpConfig = supportUdpConfig;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUdpId(byte[] udpId) {
        this.udpId = udpId;
    }

    public void setUdpVersion(int udpVersion) {
        this.udpVersion = udpVersion;
    }

    /**
     * Lists only some of the fields and ends with Object's default text for this instance.
     */
    @Override
    public String toString() {
        return "MSDeviceScanResult11{" +
                ", deviceID='" + deviceID + '\'' +
                ", deviceSSID='" + deviceSSID + '\'' +
                ", deviceType=" + deviceType +
                ", deviceSubType=" + deviceSubType +
                ", udpVersion='" + udpVersion + '\'' +
                ", currentTcpCount=" + currentTcpCount +
                ", identificationReserve=" + identificationReserve +
                ", enableExtra=" + enableExtra +
                ", isSupportExtraAuth=" + supportExtraAuth +
                ", isSupportExtraChannel=" + supportExtraChannel +
                ", isSupportUdpConfig=" + supportUdpConfig +
                ", isSupportExtraLastErrorCode=" + supportExtraLastErrorCode +
                ", extraHigh=" + extraHigh +
                ", isLegacy=" + legacy +
                ", udpId=" + HexUtils.bytesToHexString(udpId) +
                ", isADNSEnable=" + ADNSEnable +
                ", isCombinationEnable=" + combinationEnable +
                "} " + super.toString();
    }
}
