/*
 * Keeps one day's label, fixed at construction, and a selected flag that starts false and changes
 * only through setSelected.
 */
package com.branoro.air.ui.schedule.bean;

/**
 * 自定义重复的某一天：标签（week_day_abbreviation 中的简称）和是否选中
 */
public class ScheduleDayBean {

    private String label;
    private boolean selected;

    public ScheduleDayBean(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
