package com.branoro.iot.msmart.entity;

/**
 * Authentication state a BLE module reports (one byte): 1 = the user must confirm on the device
 * (check), 2 = the module waits for the confirmation.
 */
public enum MSDeviceAuthType {
    MSDeviceAuthCheck((byte) 1),
    MSDeviceAuthenticWait((byte) 2);

    public final byte value;

    MSDeviceAuthType(byte value) {
        this.value = value;
    }

    /** The type of a reported byte, or null for a byte of no known type. */
    public static MSDeviceAuthType getAuthType(byte value) {
        for (MSDeviceAuthType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
