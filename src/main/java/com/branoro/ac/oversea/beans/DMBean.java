/*
 * Carries a dehumidifier's cloud record as three strings. isEu derives the region from location,
 * and toString prints all three fields for logging.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Basic information of a dehumidifier kept in the cloud: its location ("eu" / "us") and its
 * model (capacity code).
 */
public class DMBean implements Serializable {

    private String applianceId;
    private String location;
    private String model;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The comparison ignores case, so "EU" also counts; a null location or any other value, such
     * as "us", gives false.
     */
    public boolean isEu() {
        return "eu".equalsIgnoreCase(location);
    }

    @Override
    public String toString() {
        return "DMBean{" +
                "applianceId='" + applianceId + '\'' +
                ", location='" + location + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
