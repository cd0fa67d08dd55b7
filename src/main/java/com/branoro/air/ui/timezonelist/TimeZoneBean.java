package com.branoro.air.ui.timezonelist;

import java.io.Serializable;

/** A device's time zone as the cloud keeps it: the device and the zone id (e.g. "Europe/Paris"). */
public class TimeZoneBean implements Serializable {

    private String applianceId;
    private String zoneId;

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
}
