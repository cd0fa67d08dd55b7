package com.branoro.iot.sdk;

/**
 * A device type the cloud knows: its code ("0xAC") and display name.
 */
public class DeviceLookupResult {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
