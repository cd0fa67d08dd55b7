/*
 * Holds one country's channel block in public byte fields, each set once from the camelCase
 * constructor arguments.
 */
package com.branoro.iot.sdk.openapi.common;

import java.io.Serializable;

/**
 * 国家码信道信息：起始信道、信道数、最大发射功率、是否 DFS 信道
 */
public class MSmartCountryChannel implements Serializable {

    /**
     * Java bytes are signed: values above 127 read back negative, so mask with 0xFF, e.g. -91 &
     * 0xFF gives 165.
     */
    public byte first_channel;
    public byte num_of_channel;
    public byte max_tx_power;
    public boolean isDFS;

    public MSmartCountryChannel(byte firstChannel, byte numOfChannel, byte maxTxPower, boolean isDFS) {
        this.first_channel = firstChannel;
        this.num_of_channel = numOfChannel;
        this.max_tx_power = maxTxPower;
        this.isDFS = isDFS;
    }
}
