package com.branoro.iot.sdk;

/**
 * Bits of a byte (bit 0 the lowest).
 */
public final class BitParser {

    private BitParser() {
    }

    public static int getBit(byte b, int bit) {
        return (b >> bit) & 1;
    }

    public static boolean isBitSet(byte b, int bit) {
        return getBit(b, bit) == 1;
    }
}
