/*
 * Integer codes that BLE connection failures are reported with, one constant per failure. The
 * private constructor keeps the class from being instantiated.
 */
package com.branoro.iot.msmart.ble.constants;

/**
 * Error codes of the BLE connection layer.
 */
public final class ErrorCodes {

    public static final int MAC_EMPTY = 0x4a00;
    public static final int GATT_ERROR = 0x4a01;
    public static final int INIT_UUID_FAIL = 0x4a02;
    public static final int PUBLIC_KEY_CHECK_FAIL = 0x4a03;
    public static final int PRIVATE_KEY_CHECK_FAIL = 0x4a04;

    private ErrorCodes() {
    }
}
