/*
 * Decodes a device's discovery reply, a byte array with a fixed layout, into public fields. Bytes
 * 0-3 hold the IP, 4-7 the port and 8-39 the serial, byte 40 holds the SSID length L, and L SSID
 * bytes follow; every later field sits at a fixed offset from base 41+L. The cursor i walks
 * forward, and each field is read only when the array reaches that field's end, so a short packet
 * leaves later fields at their defaults. fromPacket applies the same parsing to a RawPacket's
 * data.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Arrays;

public class DeviceScanResult extends ScanResultBase implements Serializable {

    public String deviceSN;
    /**
     * parseScanResult never sets this; it stays null until assigned.
     */
    public String deviceId;
    public String deviceSSID;
    public byte[] deviceMAC;
    public byte deviceType;
    public short deviceSubType;
    public String protocolVersion;
    public int udpVersion;
    public String randomCode;
    public String deviceIp;
    public int devicePort;
    public byte identificationReserve;
    /**
     * The four flags and extraHigh keep these defaults unless the packet reaches 41+L+3 bytes for
     * the flags or 41+L+4 for extraHigh.
     */
    public boolean enableExtra = false;
    public boolean supportExtraChannel = false;
    public boolean supportExtraAuth = false;
    public boolean supportExtraLastErrorCode = false;
    public byte extraHigh = 0;

    public DeviceScanResult() {
        // udpVersion stays 0 when the packet ends before its four bytes at 41+L+4.
        this.udpVersion = 0;
    }

    /**
     * Returns null only for null input; any other array gives a result, possibly partial.
     * Exceptions thrown while parsing are caught and printed, and the fields filled before them
     * are kept.
     */
    public static DeviceScanResult parseScanResult(byte[] data) {
        if (data == null) {
            return null;
        }
        DeviceScanResult result = new DeviceScanResult();
        try {
            int i = 0;
            int len = data.length;
            /**
             * 字节0-3：设备IP（倒序）
             */
            if (len >= 4) {
                // The IP is little-endian: bytes 01 00 A8 C0 give 192.168.0.1.
                byte[] ipBytes = new byte[4];
                ipBytes[0] = data[i + 3];
                ipBytes[1] = data[i + 2];
                ipBytes[2] = data[i + 1];
                ipBytes[3] = data[i + 0];
                result.deviceIp = InetAddress.getByAddress(ipBytes).getHostAddress();
            }
            /**
             * 字节4-7：端口
             */
            if (len >= 8) {
                // Java evaluates the arguments left to right, so this copies bytes 4 to 7 and
                // leaves i at 8.
                result.devicePort = ByteUtils2.bytesToInt(Arrays.copyOfRange(data, i += 4, i += 4));
            }
            /**
             * 字节8-39：设备sn
             */
            if (len >= 40) {
                byte[] needsDatas = Arrays.copyOfRange(data, i, i += 32);
                // Decoded with the platform default charset and not trimmed, so padding bytes stay
                // in the string.
                result.deviceSN = new String(needsDatas);
            }
            /**
             * 字节40：ssid长度
             */
            byte bssidlen = 0;
            if (len >= 41) {
                // The length is a signed byte. A value above 127 is negative, so the SSID copy has
                // its end before its start and throws, and the catch returns a result holding only
                // IP, port and serial.
                bssidlen = data[i];
            }
            i += 1;
            /**
             * 字节41起：设备SSID，长度为ssidlen
             */
            if (len >= (41 + bssidlen)) {
                // An L of 0 yields an empty SSID.
                byte[] needsDatas = Arrays.copyOfRange(data, i, i += bssidlen);
                result.deviceSSID = new String(needsDatas);
            }
            /**
             * 保留字节
             */
            if (len >= (41 + bssidlen + 1)) {
                // Byte 41+L is skipped; the next one is identificationReserve.
                byte unuse = data[i];
                i += 1;
            }
            if (len >= (41 + bssidlen + 2)) {
                result.identificationReserve = data[i];
                i += 1;
            }
            if (len >= (41 + bssidlen + 3)) {
                /**扩展功能开关**/
                byte freeFlag = data[i];
                // Bit 7 of the flag byte enables extras, and bits 0, 1 and 2 mark auth, channel
                // and last-error-code support; e.g. 0x83 sets enableExtra, auth and channel and
                // clears last-error-code.
                if ((((freeFlag & 0xff) >> 6) & 2) == 2) {
                    result.enableExtra = true;
                } else {
                    result.enableExtra = false;
                }
                if ((freeFlag & 1) == 1) {
                    result.supportExtraAuth = true;
                } else {
                    result.supportExtraAuth = false;
                }
                if ((freeFlag & 2) == 2) {
                    result.supportExtraChannel = true;
                } else {
                    result.supportExtraChannel = false;
                }
                if ((freeFlag & 4) == 4) {
                    result.supportExtraLastErrorCode = true;
                } else {
                    result.supportExtraLastErrorCode = false;
                }
                i += 1;
            }
            if (len >= (41 + bssidlen + 4)) {
                result.extraHigh = data[i];
                i += 1;
            }
            /**
             *udp版本号
             */
            if (len >= (41 + bssidlen + 8)) {
                byte[] needsDatas = Arrays.copyOfRange(data, i, i += 4);
                // Reads bytes 41+L+4 to +7; byte +8 and the three bytes +9 to +11 that follow are
                // skipped.
                result.udpVersion = (ByteUtils2.bytesToInt(needsDatas));
            }
            if (len >= (41 + bssidlen + 9)) {
                byte unuse = data[i];
                i += 1;
            }
            if (len >= (41 + bssidlen + 12)) {
                byte[] needsData = Arrays.copyOfRange(data, i, i += 3);
            }
            byte typetmp1 = 0;
            byte typetmp2 = 0;
            // Bytes 41+L+12 and +13 are consumed here, so deviceType falls at +14.
            if (len >= (41 + bssidlen + 14)) {
                typetmp1 = data[i];
                typetmp2 = data[i + 1];
                byte[] deviceTypeByte1 = new byte[4];
                deviceTypeByte1[0] = typetmp1;
                deviceTypeByte1[1] = typetmp2;
                deviceTypeByte1[2] = ((byte) 0);
                deviceTypeByte1[3] = ((byte) 0);
                int deviceTypeInt = ByteUtils2.bytesToInt(deviceTypeByte1);
                i += 2;
            }
            /**
             * 设备类型，其后一个字节跳过
             */
            if (len >= (41 + bssidlen + 16)) {
                // Advances by 2 to pass the byte after the type, placing the subtype at 41+L+16.
                result.deviceType = data[i];
                i += 2;
            }
            /**
             * 设备子类型，其后四个字节跳过
             */
            if (len >= (41 + bssidlen + 22)) {
                typetmp1 = data[i];
                typetmp2 = data[i + 1];
                byte[] deviceSubTypeByte = new byte[2];
                deviceSubTypeByte[0] = typetmp1;
                deviceSubTypeByte[1] = typetmp2;
                result.deviceSubType = ByteUtils2.bytesToShort(deviceSubTypeByte);
                // Moves past the two subtype bytes and four skipped ones, so the MAC starts at
                // 41+L+22.
                i += 6;
            }
            /**
             * 设备MAC
             */
            if (len >= (41 + bssidlen + 28)) {
                // Six MAC bytes at 41+L+22, then six protocol bytes at +28.
                byte[] bytes = Arrays.copyOfRange(data, i, i += 6);
                result.deviceMAC = bytes;
            }
            /**
             * 协议版本号
             */
            if (len >= (41 + bssidlen + 34)) {
                byte[] protocolBytes = Arrays.copyOfRange(data, i, i += 6);
                result.protocolVersion = ByteUtils2.bytesToString(protocolBytes);
            }
            if (len >= (41 + bssidlen + 35)) {
                byte unuse = data[i];
                i += 1;
            }
            if (len >= (41 + bssidlen + 37)) {
                byte unuse1 = data[i];
                byte unuse2 = data[i + 1];
                i += 2;
            }
            /**
             * 随机码
             */
            if (len >= (41 + bssidlen + 53)) {
                // After bytes +34 to +36 are skipped, sixteen bytes at 41+L+37 become the random
                // code in hex.
                byte[] needBytes = Arrays.copyOfRange(data, i, i += 16);
                result.randomCode = ByteUtils2.bytesToHex(needBytes);
            }
            /**
             * 保留位
             */
            if (len >= (41 + bssidlen + 55)) {
                // Bytes +53 to +56 are read as two-byte values and +57 is skipped, keeping the
                // cursor aligned for the block at +58.
                byte[] needBytes = Arrays.copyOfRange(data, i, i += 2);
                String reserved = new String(needBytes);
            }
            if (len >= (41 + bssidlen + 57)) {
                byte[] bytes = Arrays.copyOfRange(data, i, i += 2);
                String wifiVerMain = String.valueOf(ByteUtils2.bytesToInt(bytes));
            }
            if (len >= (41 + bssidlen + 58)) {
                byte unuse = data[i];
                i += 1;
            }
            /**
             * 第二个字节的高6位单独取出，低2位与第一个字节合并
             */
            if (len >= (41 + bssidlen + 66)) {
                // Eight bytes at 41+L+58: the first byte is combined with the low two bits of the
                // second, the second's top six bits are taken apart, and six more single bytes
                // follow; the cursor then moves past all eight.
                byte highByte = data[i];
                byte upperSixBits = ByteUtils2.binaryToByte("00"
                        + ByteUtils2.toBinaryString(data[i + 1]).substring(0, 6));
                int combinedValue = ByteUtils2.bytesToInt(new byte[]{highByte,
                        ByteUtils2.binaryToByte("000000"
                                + ByteUtils2.toBinaryString(data[i + 1]).substring(6, 8))});
                byte infoByte1 = data[i + 2];
                byte infoByte2 = data[i + 3];
                byte infoByte3 = data[i + 4];
                int infoValue4 = data[i + 5] + 1;
                byte infoByte6 = data[i + 7];
                byte infoByte5 = data[i + 6];
                String.format("%02d", Integer.valueOf(infoValue4));
                String.format("%02d", Integer.valueOf(infoByte3));
                String.format("%02d", Integer.valueOf(infoByte2));
                String.format("%02d", Integer.valueOf(infoByte1));
                String.format("%02d", Integer.valueOf(upperSixBits));
                String.format("%03d", Integer.valueOf(combinedValue));
                i += 8;
            }
            if (len >= (41 + bssidlen + 70)) {
                // The last four bytes, at 41+L+66, end the layout; any bytes beyond 41+L+70 are
                // ignored.
                byte[] tail = Arrays.copyOfRange(data, i, i += 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public DeviceScanResult fromPacket(RawPacket packet) {
        // Ignores this instance's fields and returns a new object, or null when the packet data is
        // null.
        return parseScanResult(packet.getData());
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public byte[] getDeviceMac() {
        return deviceMAC;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public short getDeviceSubType() {
        return deviceSubType;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public int getUdpVersion() {
        return udpVersion;
    }

    public boolean isEnableExtra() {
        return enableExtra;
    }

    public boolean isSupportExtraChannel() {
        return supportExtraChannel;
    }

    @Override
    public String toString() {
        // The MAC is shown in hex through ByteUtils2, and the base class's toString is appended at
        // the end.
        return "DeviceScanResult{" +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceID='" + deviceId + '\'' +
                ", deviceSSID='" + deviceSSID + '\'' +
                ", deviceType=" + deviceType +
                ", deviceSubType=" + deviceSubType +
                ", protocolVersion=" + protocolVersion +
                ", deviceMAC='" + ByteUtils2.bytesToHex(deviceMAC) + '\'' +
                ", udpVersion='" + udpVersion + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", deviceIP=" + deviceIp +
                ", devicePort=" + devicePort +
                ", identificationReserve=" + identificationReserve +
                ", enableExtra=" + enableExtra +
                ", isSupportExtraAuth=" + supportExtraAuth +
                ", isSupportExtraChannel=" + supportExtraChannel +
                ", isSupportExtraLastErrorCode=" + supportExtraLastErrorCode +
                ", extraHigh=" + extraHigh +
                "} " + super.toString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }
}
