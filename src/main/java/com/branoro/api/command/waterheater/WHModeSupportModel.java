/*
 * Reads which operating modes a device supports from the first byte of the array it is given: bit
 * 0 means economy mode and bit 1 electric heating mode. An empty array leaves both false. Unlike
 * the frame parsers in this package, it strips no header.
 */
package com.branoro.api.command.waterheater;

import com.branoro.util.L;

/**
 * 模式支持
 */
public class WHModeSupportModel {
    
    private static final String TAG = WHModeSupportModel.class.getSimpleName();
    
    private boolean economyModeEnable;
    private boolean eHeatingModeEnable;

    @Override
    public String toString() {
        return " WHModeSupportModel { " +
                "economyModeEnable : " + economyModeEnable +
                " eHeatingModeEnable : " + eHeatingModeEnable +
                '}';
    }

    public boolean isEconomyModeEnable() {
        return economyModeEnable;
    }

    public boolean iseHeatingModeEnable() {
        return eHeatingModeEnable;
    }
    
    public WHModeSupportModel toModel(byte[] bytes){

        if(bytes.length != 0) {
            economyModeEnable = (bytes[0]&0x01) == 0x01;
            eHeatingModeEnable = ((bytes[0]&0x02)>>1) == 0x01;
        }
        L.d(TAG, toString());
        return this;
    }
}
