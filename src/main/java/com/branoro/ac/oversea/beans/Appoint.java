/*
 * Holds one on/off appointment as a plain serializable bean. The no-argument and id constructors
 * keep the defaults set on the fields, and setters change fields one at a time without checks. The
 * copy constructor gives the copy its own week list, so editing the copy's days leaves the source
 * untouched.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One on/off appointment of the older appointment API: switcher 1 on / 2 off, the time, the week
 * days (1..7) it repeats on (repeat 1 once, 2 weekly) and status (1 on, 2 off).
 */
public class Appoint implements Serializable {

    private long applianceId;
    /**
     * Both non-copy constructors leave this at -1, and only setAppointId or the copy constructor
     * replace it.
     */
    private long appointId = -1;
    private String time;
    /**
     * Starts empty rather than null, but setWeek may store null, and a copy of such an appointment
     * keeps null too.
     */
    private List<Integer> week = new ArrayList<>();
    /**
     * With repeat 1, switcher 1 and status 1, a new appointment is an enabled one-time switch-on.
     */
    private int repeat = 1;
    private int switcher = 1;
    private int status = 1;

    public Appoint() {
    }

    public Appoint(long applianceId) {
        this.applianceId = applianceId;
    }

    /**
     * A copy; the week list is copied too.
     */
    public Appoint(Appoint other) {
        this.applianceId = other.applianceId;
        this.appointId = other.appointId;
        this.time = other.time;
        // The list is copied rather than shared, so adding a day to the copy leaves other.week as
        // it was; a null list stays null.
        this.week = other.week == null ? null : new ArrayList<>(other.week);
        this.repeat = other.repeat;
        this.switcher = other.switcher;
        this.status = other.status;
    }

    public long getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(long applianceId) {
        this.applianceId = applianceId;
    }

    public long getAppointId() {
        return appointId;
    }

    public void setAppointId(long appointId) {
        this.appointId = appointId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this appointment.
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
