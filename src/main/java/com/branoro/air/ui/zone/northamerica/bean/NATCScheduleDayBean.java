package com.branoro.air.ui.zone.northamerica.bean;

/**
 * A target row of the schedule copy pages: day 0..6 is Monday..Sunday, 8 the "select all" row.
 */
public class NATCScheduleDayBean {

    private int day;
    private boolean select;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
