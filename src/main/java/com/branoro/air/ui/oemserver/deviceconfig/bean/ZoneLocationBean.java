package com.branoro.air.ui.oemserver.deviceconfig.bean;

/**
 * Where a time zone lies: its country code.
 */
public class ZoneLocationBean {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
