/*
 * Holds one appointment with each value as the caller set it. GetAppointListResponse fills it from
 * the cloud list, converting the UTC time and week days to local ones and each 0/1 flag to a
 * boolean before storing. Nothing here checks the time or week format, so code that writes these
 * fields must already give them in local form.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * One on/off appointment of an appliance: time "H:mm" in local time, week days ("1,2,3"...),
 * switcher true = turn on, status = enabled, start = running.
 */
public class DeviceAppoint implements Serializable {

    private String applianceId;
    private String applianceAppointId;
    private String week;
    /**
     * Null when the listed entry had no time; the week is then kept exactly as the reply sent it.
     */
    private String time;
    /**
     * GetAppointListResponse sets this flag and the next two to true only when the reply holds
     * exactly 1; 0, 2 or a missing key all give false.
     */
    private boolean switcher;
    private boolean status;
    private boolean start;
    private String deviceType;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceAppointId() {
        return applianceAppointId;
    }

    public void setApplianceAppointId(String applianceAppointId) {
        this.applianceAppointId = applianceAppointId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
