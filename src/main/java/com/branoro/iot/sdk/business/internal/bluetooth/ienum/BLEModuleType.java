/*
 * Maps each module kind to the integer code that observers compare with the module-type value
 * parsed from advertisements.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.ienum;

public enum BLEModuleType {
    SINGLEBLE(0),
    BLEWIFI(1),
    ALL(2);

    public int value;

    private BLEModuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
