/*
 * Pairs an appliance id with the bucket water level the cloud computed, and adds a toString for
 * logging.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Water level of a dehumidifier's bucket as the cloud computes it.
 */
public class DMWaterLevel implements Serializable {

    private String applianceId;
    /**
     * Stays 0 until it is set, so an unset level reads the same as a level of 0.
     */
    private int waterLevel;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    @Override
    public String toString() {
        return "DMWaterLevel{" +
                "applianceId='" + applianceId + '\'' +
                ", waterLevel=" + waterLevel +
                '}';
    }
}
