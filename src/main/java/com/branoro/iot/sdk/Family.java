/*
 * Holds one family's identity, descriptive text, location and creation time as strings, exposed
 * through getters only.
 */
package com.branoro.iot.sdk;

/**
 * A family (home) as stored locally in family mode.
 */
public class Family {

    private String id;
    private String number;
    private String name;
    private String description;
    private String address;
    private String background;
    private String coordinate;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getBackground() {
        return background;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getCreateTime() {
        return createTime;
    }
}
