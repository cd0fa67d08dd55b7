package com.branoro.api.command.waterheater;

import java.io.Serializable;

/**
 * 智能预约：one entry of a weekday's schedule as WHScheduleControlModel carries it (4 bytes: start and end time
 * in 10-minute steps of the day, set temperature, mode), with its enable flag and its slot index. The edit screen
 * also edits timers in this form (see WHTimer).
 */
public class WHSchedule implements Serializable {

    /** Minutes per step of a schedule time byte; the edit screen's time wheel steps 10 minutes for schedules. */
    public static final int TIME_STEP_MIN = 10;

    private int startMin;
    private int endMin;
    private int tempSet;
    private int mode;
    private boolean enable;
    private int index;

    public WHSchedule(byte startTime, byte endTime, byte tempSet, byte mode, boolean enable, int index) {
        this.startMin = (startTime & 0xFF) * TIME_STEP_MIN;
        this.endMin = (endTime & 0xFF) * TIME_STEP_MIN;
        this.tempSet = tempSet & 0xFF;
        this.mode = mode & 0xFF;
        this.enable = enable;
        this.index = index;
    }

    public WHSchedule(WHTimer timer) {
        this.startMin = timer.getStartMin();
        this.endMin = timer.getEndMin();
        this.tempSet = timer.getTempSet();
        this.mode = timer.getMode();
        this.enable = timer.isEnable();
        this.index = timer.getIndex();
    }

    /** Start as minutes of the day. */
    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int hour, int min) {
        this.startMin = hour * 60 + min;
    }

    /** End as minutes of the day. */
    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int hour, int min) {
        this.endMin = hour * 60 + min;
    }

    public int getStartTimeHour() {
        return startMin / 60;
    }

    public int getStartTimeMin() {
        return startMin % 60;
    }

    public int getEndTimeHour() {
        return endMin / 60;
    }

    public int getEndTimeMin() {
        return endMin % 60;
    }

    /** The start time byte: 10-minute steps of the day. */
    public byte getStartTime() {
        return (byte) (startMin / TIME_STEP_MIN);
    }

    /** The end time byte: 10-minute steps of the day. */
    public byte getEndTime() {
        return (byte) (endMin / TIME_STEP_MIN);
    }

    public int getTempSet() {
        return tempSet;
    }

    public void setTempSet(int tempSet) {
        this.tempSet = tempSet;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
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

    /**
     * A slot never set: start, end, temperature and mode all zero (a delete writes such a slot).
     */
    public boolean isEmptyConfig() {
        return startMin == 0 && endMin == 0 && tempSet == 0 && mode == 0;
    }

    @Override
    public String toString() {
        return "WHSchedule{" + index + ": " + startMin + "-" + endMin + ", temp=" + tempSet + ", mode=" + mode
                + ", enable=" + enable + "}";
    }
}
