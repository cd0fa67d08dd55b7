/*
 * Fixed values for the BLE link: nine 128-bit UUID strings built on the standard Bluetooth base
 * UUID, one-byte frame markers and command codes, and an encoded string. All fields are private.
 * Only the encoded string can be read from outside, through its static getter.
 */
package com.branoro.iot.msmart.ble.constants;

public final class BleConstants {
    private static final String ENCODED_VALUE = "gck0y5tTttyDfUZittKtwMqZtsKtTYtytu1tPcTvfXC=";
    /**
     * Each UUID differs from the others only in its 16-bit short form: FF80 to FF82, FF90 to FF92
     * and FFC0 to FFC2.
     */
    private static String UUID_FF80 = "0000FF80-0000-1000-8000-00805F9B34FB";
    private static String UUID_FF81 = "0000FF81-0000-1000-8000-00805F9B34FB";
    private static String UUID_FF82 = "0000FF82-0000-1000-8000-00805F9B34FB";
    private static String UUID_FF90 = "0000FF90-0000-1000-8000-00805F9B34FB";
    private static String UUID_FF91 = "0000FF91-0000-1000-8000-00805F9B34FB";
    private static String UUID_FF92 = "0000FF92-0000-1000-8000-00805F9B34FB";
    private static String UUID_FFC0 = "0000FFC0-0000-1000-8000-00805F9B34FB";
    private static String UUID_FFC1 = "0000FFC1-0000-1000-8000-00805F9B34FB";
    private static String UUID_FFC2 = "0000FFC2-0000-1000-8000-00805F9B34FB";
    /**
     * The value -86 is the signed-byte form of 0xAA, and 85 is 0x55.
     */
    private static byte frameHead = -86;
    private static byte frameTail = 85;
    private static byte cmdCode1 = 1;
    private static byte cmdCode2 = 2;
    private static byte cmdVerifyToken = 3;
    private static byte cmdBindCode = 4;
    private static byte cmdCode9 = 9;
    private static byte cmdCode64 = 64;
    private static byte cmdCode102 = 102;
    private static byte cmdCode104 = 104;
    private static byte cmdDeviceState = 99;
    private static byte cmdCode7 = 7;
    private static byte cmdCode11 = 11;
    private static byte cmdCode13 = 13;
    private static byte cmdCode14 = 14;
    private static byte cmdCode5 = 5;
    private static byte cmdCode32 = 32;
    /**
     * cmdQuery has the same value, 7, as cmdCode7, so the two names cannot be told apart on the
     * wire.
     */
    private static byte cmdQuery = 7;
    private static byte cmdCode105 = 105;
    private static byte cmdCode103 = 103;

    /**
     * Returns its own copy of the literal rather than reading ENCODED_VALUE, so both must be kept
     * equal if either changes.
     */
    public static String getEncodedValue() {
        return "gck0y5tTttyDfUZittKtwMqZtsKtTYtytu1tPcTvfXC=";
    }
}
