package com.branoro.iot.msmart.config;

import java.io.Serializable;

/**
 * One Wi-Fi channel range of the user's country, sent to the device with the router settings.
 */
public class MSCountryChannel implements Serializable {

    public byte first_channel;
    public byte num_of_channel;
    public byte max_tx_power;
    public boolean isDFS;

    public MSCountryChannel(byte firstChannel, byte numOfChannel, byte maxTxPower, boolean isDFS) {
        this.first_channel = firstChannel;
        this.num_of_channel = numOfChannel;
        this.max_tx_power = maxTxPower;
        this.isDFS = isDFS;
    }

    @Override
    public String toString() {
        return "MSCountryChannel{" + first_channel + "," + num_of_channel + "," + max_tx_power + "," + isDFS + "}";
    }
}
