package com.branoro.air.ui.version4.activity.waterheater;

/**
 * One weekday row (index 0..6 in the week_day array's order, and its name) of the schedule and disinfection
 * weekday lists.
 */
public class WHWeekDayBean {

    private int index;
    private String name;

    public WHWeekDayBean(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
