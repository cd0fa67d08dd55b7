/*
 * Whole-hour time zones as one signed byte: the hour count, positive east and negative west, so
 * WEST_5 is -5 and EAST_8 is 8.
 */
package com.branoro.iot.msmart.config;

/**
 * Time zone sent to the device as one byte: 0, east 1..12 as 1..12, west 1..12 as -1..-12.
 */
public enum MSTimeZone {
    TIME_ZONE_0((byte) 0),
    EAST_1((byte) 1),
    EAST_2((byte) 2),
    EAST_3((byte) 3),
    EAST_4((byte) 4),
    EAST_5((byte) 5),
    EAST_6((byte) 6),
    EAST_7((byte) 7),
    EAST_8((byte) 8),
    EAST_9((byte) 9),
    EAST_10((byte) 10),
    EAST_11((byte) 11),
    EAST_12((byte) 12),
    WEST_1((byte) -1),
    WEST_2((byte) -2),
    WEST_3((byte) -3),
    WEST_4((byte) -4),
    WEST_5((byte) -5),
    WEST_6((byte) -6),
    WEST_7((byte) -7),
    WEST_8((byte) -8),
    WEST_9((byte) -9),
    WEST_10((byte) -10),
    WEST_11((byte) -11),
    WEST_12((byte) -12);

    /**
     * Range -12..12, which fits a signed byte without wrapping.
     */
    public final byte value;

    MSTimeZone(byte value) {
        this.value = value;
    }
}
