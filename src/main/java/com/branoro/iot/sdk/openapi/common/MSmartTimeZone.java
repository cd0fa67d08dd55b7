/*
 * Maps each zone to a one-byte code: 0 for zone zero, 1 to 12 for the east offsets, and west
 * offsets continuing at 13 to 24, so WEST_1 is 13, not -1.
 */
package com.branoro.iot.sdk.openapi.common;

/**
 * 时区信息
 */
public enum MSmartTimeZone {
    TIME_ZONE_0(0),
    EAST_1(1),
    EAST_2(2),
    EAST_3(3),
    EAST_4(4),
    EAST_5(5),
    EAST_6(6),
    EAST_7(7),
    EAST_8(8),
    EAST_9(9),
    EAST_10(10),
    EAST_11(11),
    EAST_12(12),
    WEST_1(13),
    WEST_2(14),
    WEST_3(15),
    WEST_4(16),
    WEST_5(17),
    WEST_6(18),
    WEST_7(19),
    WEST_8(20),
    WEST_9(21),
    WEST_10(22),
    WEST_11(23),
    WEST_12(24);

    public byte value;

    MSmartTimeZone(int value) {
        this.value = (byte) value;
    }
}
