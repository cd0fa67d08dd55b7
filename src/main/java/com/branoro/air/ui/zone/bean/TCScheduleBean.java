package com.branoro.air.ui.zone.bean;

import com.branoro.air.ui.lua.zone.ZoneScheduleResponse;
import com.branoro.air.ui.zone.util.ScheduleRepeatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分区控制器定时
 * <p>
 * status: 1 off, 2 on. repeat: 0 not set, 1 once, 2 every day, 3 weekdays, 4 custom days.
 * week: Calendar day numbers (1 = Sunday .. 7 = Saturday). fan_speed is the Lua wind speed,
 * temperature the model temperature (Celsius).
 */
public class TCScheduleBean implements Serializable {

    /**
     * End hour/minute the device uses for a schedule that has only a start time.
     */
    public static final int INVALID_END_TIME = 255;

    private String id;
    private String name;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private boolean onlyStartTime;
    private int mode = 1;
    private int fan_speed;
    private float temperature = 24f;
    private int status = 2;
    private int repeat;
    private List<Integer> week = new ArrayList<>();
    private List<Integer> zoneIdList = new ArrayList<>();
    private List<ZoneBean> selectedZoneList;
    /**
     * Refresh marks: hadSetup on a kept entry that the new list updated, hadBeSetup on a new
     * entry that updated a kept one.
     */
    private boolean hadSetup;
    private boolean hadBeSetup;
    /**
     * The phone's time zone (offset and id) when the end time was last set.
     */
    private int timezone;
    private String timezoneName;

    public TCScheduleBean() {
    }

    /**
     * True when the end time (hh:mm) lies before the start time, i.e. on the following day.
     */
    public static boolean isEndTimeInNextDay(int startHour, int startMin, int endHour, int endMin) {
        return endHour * 60 + endMin < startHour * 60 + startMin;
    }

    /**
     * Fills this bean from the schedule list entry: device days (1 = Monday .. 7 = Sunday) become
     * Calendar days, an end of 255 means start time only.
     */
    public void convertEntity(ZoneScheduleResponse response) {
        id = response.id;
        name = response.name;
        startHour = response.beginHour;
        startMin = response.beginMin;
        onlyStartTime = response.endHour == INVALID_END_TIME;
        endHour = onlyStartTime ? response.beginHour : response.endHour;
        endMin = onlyStartTime ? response.beginMin : response.endMin;
        mode = response.mode;
        fan_speed = response.windSpeed;
        temperature = response.temperature;
        status = response.whetherOpen == 1 ? 2 : 1;
        week = new ArrayList<>();
        if (response.repeatDays != null) {
            for (Integer day : response.repeatDays) {
                week.add(day % 7 + 1);
            }
        }
        repeat = ScheduleRepeatUtil.convertToUIFlag(response.whetherRepeat == 1, week);
        zoneIdList = response.rooms == null ? new ArrayList<>() : new ArrayList<>(response.rooms);
    }

    /**
     * Takes every value of the other bean (the refresh keeps this object).
     */
    public void setup(TCScheduleBean other) {
        id = other.id;
        name = other.name;
        startHour = other.startHour;
        startMin = other.startMin;
        endHour = other.endHour;
        endMin = other.endMin;
        onlyStartTime = other.onlyStartTime;
        mode = other.mode;
        fan_speed = other.fan_speed;
        temperature = other.temperature;
        status = other.status;
        repeat = other.repeat;
        week = other.week == null ? new ArrayList<>() : new ArrayList<>(other.week);
        zoneIdList = other.zoneIdList == null ? new ArrayList<>() : new ArrayList<>(other.zoneIdList);
        selectedZoneList = other.selectedZoneList;
        timezone = other.timezone;
        timezoneName = other.timezoneName;
    }

    /**
     * "hh:mm", 24-hour
     */
    public String getStartTime() {
        return String.format(Locale.US, "%02d:%02d", startHour, startMin);
    }

    public String getEndTime() {
        return String.format(Locale.US, "%02d:%02d", endHour, endMin);
    }

    /**
     * The start time of day in milliseconds, the order of the schedule list.
     */
    public long getTimeInMillis() {
        return (startHour * 60L + startMin) * 60_000L;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public boolean isOnlyStartTime() {
        return onlyStartTime;
    }

    public void setOnlyStartTime(boolean onlyStartTime) {
        this.onlyStartTime = onlyStartTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFan_speed() {
        return fan_speed;
    }

    public void setFan_speed(int fan_speed) {
        this.fan_speed = fan_speed;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public List<Integer> getZoneIdList() {
        return zoneIdList;
    }

    public void setZoneIdList(List<Integer> zoneIdList) {
        this.zoneIdList = zoneIdList;
    }

    public List<ZoneBean> getSelectedZoneList() {
        return selectedZoneList;
    }

    public void setSelectedZoneList(List<ZoneBean> selectedZoneList) {
        this.selectedZoneList = selectedZoneList;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public boolean isHadSetup() {
        return hadSetup;
    }

    public void setHadSetup(boolean hadSetup) {
        this.hadSetup = hadSetup;
    }

    public boolean isHadBeSetup() {
        return hadBeSetup;
    }

    public void setHadBeSetup(boolean hadBeSetup) {
        this.hadBeSetup = hadBeSetup;
    }

    @Override
    public String toString() {
        return "TCScheduleBean{id='" + id + "', name='" + name + "', " + getStartTime()
                + (onlyStartTime ? "" : "-" + getEndTime()) + ", mode=" + mode + ", fan_speed=" + fan_speed
                + ", temperature=" + temperature + ", status=" + status + ", repeat=" + repeat
                + ", week=" + week + ", zoneIdList=" + zoneIdList + '}';
    }
}
