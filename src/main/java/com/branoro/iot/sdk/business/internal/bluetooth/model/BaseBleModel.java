package com.branoro.iot.sdk.business.internal.bluetooth.model;

import java.io.Serializable;

/**
 * What the Bluetooth manager tells its observers about, tagged with the device's MAC.
 */
public class BaseBleModel implements Serializable {

    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
