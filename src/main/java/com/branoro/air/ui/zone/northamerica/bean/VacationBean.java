/*
 * Carries one vacation as separate year, month, day, hour and minute ints for its start and its
 * end, plus a preset. Nothing checks that the parts form a valid date or that the end comes after
 * the start. Because the class is Serializable, PresetBean must also be Serializable for a whole
 * bean to serialize.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.io.Serializable;

/**
 * One vacation of the thermostat as the vacation pages show and edit it: start (depart) and end
 * (return) date and time, the preset (mode and set points, in the display unit), and the device's
 * id/index of the vacation (empty for a new one).
 */
public class VacationBean implements Serializable {

    /**
     * Both stay null until set, so a freshly built bean has neither an id nor an index.
     */
    private String id;
    private String index;
    /**
     * No range is enforced on any date part, so start and end must use the same month and hour
     * conventions for comparisons to make sense.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;
    /**
     * End parts mirror the start parts one for one and are set independently of them.
     */
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    /**
     * Starts as a new PresetBean, so getPresetBean returns non-null unless setPresetBean(null) is
     * called.
     */
    private PresetBean presetBean = new PresetBean();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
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

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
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

    public PresetBean getPresetBean() {
        return presetBean;
    }

    public void setPresetBean(PresetBean presetBean) {
        // Stores the given object itself, so later changes to it show up in this bean.
        this.presetBean = presetBean;
    }
}
