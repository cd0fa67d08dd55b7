package com.branoro.air.ui.timezonelist;

import java.io.Serializable;

/**
 * A device's time zone as the cloud keeps it: the device, the zone id (e.g. "Europe/Paris") and the
 * zone's offset from GMT in hours (e.g. 5.5).
 */
public class TimeZoneBean implements Serializable {

    private String applianceId;
    private String zoneId;
    private float timezoneOffSet;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public float getTimezoneOffSet() {
        return timezoneOffSet;
    }

    public void setTimezoneOffSet(float timezoneOffSet) {
        this.timezoneOffSet = timezoneOffSet;
    }
}
