package com.branoro.iot.msmart.config;

/**
 * Function set the module runs in, sent as one byte (TLV 06 of the Wi-Fi config message).
 */
public enum MSFunctionType {
    INLAND((byte) 0),
    OVERSEAS((byte) 1);

    public final byte value;

    MSFunctionType(byte value) {
        this.value = value;
    }
}
