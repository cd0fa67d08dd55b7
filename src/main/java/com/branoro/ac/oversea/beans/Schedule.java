/*
 * Holds one timed schedule as a serializable bean. Both short constructors keep the defaults set
 * on the fields. The copy constructor duplicates every field and gives the copy its own week list,
 * so editing the copy's days leaves the original unchanged. Getters and setters pass values
 * straight through without checks, so keeping the codes and ranges valid is up to the caller.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One schedule of the older schedule API: a timed switch (switcher 1/2 on/off for air
 * conditioners, 3/4 for dehumidifiers) with the mode, temperature and fan it sets, a label, the
 * time in UTC with the user's time zone, the week days (1..7) it repeats on (repeat 1 once,
 * 2 weekly), status (1 on, 2 off) and type (0 a user schedule). scheduleId is -1 until the cloud
 * has stored it.
 */
public class Schedule implements Serializable {

    /**
     * Both non-copy constructors leave this at -1, so a fresh schedule reads as unstored until
     * setScheduleId runs.
     */
    private long scheduleId = -1;
    private long applianceId;
    private String userId;
    private String appId;
    private String label;
    private String time;
    /**
     * Set separately from timezoneName; the bean does not derive one from the other.
     */
    private int timezone;
    private String timezoneName;
    /**
     * Starts empty rather than null, but setWeek may store null, and the copy constructor then
     * keeps null.
     */
    private List<Integer> week = new ArrayList<>();
    /**
     * With repeat 1, switcher 1 and status 1, a new schedule is an enabled one-time switch-on.
     * Mode, temperature, wind and type start at 0, and type 0 makes it a user schedule.
     */
    private int repeat = 1;
    private int switcher = 1;
    private int mode;
    /**
     * Holds whole numbers only, so a value such as 24.5 cannot be stored here.
     */
    private int temperature;
    private int wind;
    private int status = 1;
    private int type;

    public Schedule() {
    }

    public Schedule(long applianceId) {
        this.applianceId = applianceId;
    }

    /**
     * A copy; the week list is copied too.
     */
    public Schedule(Schedule other) {
        this.scheduleId = other.scheduleId;
        this.applianceId = other.applianceId;
        this.userId = other.userId;
        this.appId = other.appId;
        this.label = other.label;
        this.time = other.time;
        this.timezone = other.timezone;
        this.timezoneName = other.timezoneName;
        // The list is copied rather than shared, so adding a day to the copy leaves other.week as
        // it was; a null list stays null.
        this.week = other.week == null ? null : new ArrayList<>(other.week);
        this.repeat = other.repeat;
        this.switcher = other.switcher;
        this.mode = other.mode;
        this.temperature = other.temperature;
        this.wind = other.wind;
        this.status = other.status;
        this.type = other.type;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(long applianceId) {
        this.applianceId = applianceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this schedule.
     */
    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
