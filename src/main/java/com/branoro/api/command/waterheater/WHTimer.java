package com.branoro.api.command.waterheater;

import java.io.Serializable;

/**
 * 定时：one of the water heater's six timers as WHTimerControlModel carries it (6 bytes: start hour, start minute,
 * end hour, end minute, set temperature, mode), with its enable flag and its slot index.
 */
public class WHTimer implements Serializable {

    private int startTimeHour;
    private int startTimeMin;
    private int endTimeHour;
    private int endTimeMin;
    private int tempSet;
    private int mode;
    private boolean enable;
    private int index;

    public WHTimer(byte startTimeHour, byte startTimeMin, byte endTimeHour, byte endTimeMin, byte tempSet, byte mode,
                   boolean enable, int index) {
        this.startTimeHour = startTimeHour & 0xFF;
        this.startTimeMin = startTimeMin & 0xFF;
        this.endTimeHour = endTimeHour & 0xFF;
        this.endTimeMin = endTimeMin & 0xFF;
        this.tempSet = tempSet & 0xFF;
        this.mode = mode & 0xFF;
        this.enable = enable;
        this.index = index;
    }

    /**
     * The timer edited on the schedule edit screen (which edits timers as WHSchedule).
     */
    public WHTimer(WHSchedule schedule) {
        this.startTimeHour = schedule.getStartTimeHour();
        this.startTimeMin = schedule.getStartTimeMin();
        this.endTimeHour = schedule.getEndTimeHour();
        this.endTimeMin = schedule.getEndTimeMin();
        this.tempSet = schedule.getTempSet();
        this.mode = schedule.getMode();
        this.enable = schedule.isEnable();
        this.index = schedule.getIndex();
    }

    public int getStartTimeHour() {
        return startTimeHour;
    }

    public int getStartTimeMin() {
        return startTimeMin;
    }

    public int getEndTimeHour() {
        return endTimeHour;
    }

    public int getEndTimeMin() {
        return endTimeMin;
    }

    /** Start as minutes of the day. */
    public int getStartMin() {
        return startTimeHour * 60 + startTimeMin;
    }

    /** End as minutes of the day. */
    public int getEndMin() {
        return endTimeHour * 60 + endTimeMin;
    }

    public int getTempSet() {
        return tempSet;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A slot never set: all six bytes zero (a delete writes such a slot).
     */
    public boolean isEmptyConfig() {
        return startTimeHour == 0 && startTimeMin == 0 && endTimeHour == 0 && endTimeMin == 0
                && tempSet == 0 && mode == 0;
    }

    @Override
    public String toString() {
        return "WHTimer{" + index + ": " + startTimeHour + ":" + startTimeMin + "-" + endTimeHour + ":" + endTimeMin
                + ", temp=" + tempSet + ", mode=" + mode + ", enable=" + enable + "}";
    }
}
