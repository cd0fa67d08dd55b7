/*
 * Static getters supply fixed SDK settings: a region, function type, country channel table, time
 * zone, country code and port. Two of them, the ADS id and the default domain, switch on whether
 * the server name equals "sit", ignoring case.
 */
package com.branoro.iot.sdk.openapi;

import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;

/**
 *  SDK 功能常量类
 */
public class FunctionConstant {

    /**
     *    设备的 region id
     */
    public static int getRegionId() {

        return 1;
    }


    /**
     * Each constant keeps its int code, narrowed to a byte, in the public value field.
     */
    public enum MSmartFunctionType {
        INTERNEL(1), OVERSEAS(2);
        public byte value;

        MSmartFunctionType(int value) {
            this.value = (byte) value;
        }
    }

    public static MSmartFunctionType getFunctionType() {
        return MSmartFunctionType.INTERNEL;
    }

    public static MSmartCountryChannel[] getChannels() {
        // A fresh array of fresh objects is built on every call, so a caller that changes it does
        // not affect later calls.
        return new MSmartCountryChannel[]{
                new MSmartCountryChannel((byte) 1, (byte) 13, (byte) 27, false),
                new MSmartCountryChannel((byte) 36, (byte) 4, (byte) 23, false),
                new MSmartCountryChannel((byte) 52, (byte) 4, (byte) 23, true),
                new MSmartCountryChannel((byte) 149, (byte) 5, (byte) 27, false)
        };
    }

    /**
     * The codes run 0 for TIME_ZONE_0 and 1 to 12 for EAST_n, then continue with 13 to 24 for
     * WEST_1 to WEST_12, so WEST_n has value 12 + n; for example, WEST_3 is 15.
     */
    public enum MSmartTimeZone {
        TIME_ZONE_0(0), EAST_1(1), EAST_2(2), EAST_3(3), EAST_4(4),
        EAST_5(5), EAST_6(6), EAST_7(7), EAST_8(8), EAST_9(9), EAST_10(10),
        EAST_11(11), EAST_12(12), WEST_1(13), WEST_2(14), WEST_3(15), WEST_4(16),
        WEST_5(17), WEST_6(18), WEST_7(19), WEST_8(20), WEST_9(21), WEST_10(22),
        WEST_11(23), WEST_12(24);

        public byte value;

        MSmartTimeZone(int value) {
            this.value = (byte) value;
        }
    }

    public static MSmartTimeZone getTimeZone() {
        return MSmartTimeZone.EAST_8;
    }

    /**
     * 根据服务器环境返回 ADS id
     */
    public static int getAdsId(String server) {
        // Calling equalsIgnoreCase on the literal means a null server does not throw and takes the
        // else branch, returning 0x10101.
        if ("sit".equalsIgnoreCase(server)) {
            return 0x10102;
        } else {
            return 0x10101;
        }
    }

    public static String getCountryCode() {
        return "CN";
    }

    public static String getDefaultDomain(String server) {
        // As in getAdsId, a null or any non-"sit" server falls to the second domain.
        if ("sit".equalsIgnoreCase(server)) {
            return "lab.iot-service.example";
        } else {
            return "iot1.iot-service.example";
        }
    }

    public static int getDefaultPort() {
        return 28443;
    }

}
