package com.branoro.air.ui.lua.zone;

import java.util.List;

/**
 * One weekly schedule of the zone controller as the zone data query lists it. Days are the
 * device's numbering (1 = Monday .. 7 = Sunday), rooms are zone numbers, the wind speed is the Lua
 * value, and an end hour/minute of 255 means the schedule has only a start time.
 */
public class ZoneScheduleResponse {

    public String id;
    public String name;
    /**
     * 1 the schedule is on, 0 off
     */
    public int whetherOpen;
    public int mode;
    public float temperature;
    public int windSpeed;
    public int beginHour;
    public int beginMin;
    public int endHour;
    public int endMin;
    /**
     * 1 repeats on repeatDays, 0 runs once
     */
    public int whetherRepeat;
    public List<Integer> repeatDays;
    public List<Integer> rooms;
}
