package com.branoro.air.ui.zone.northamerica.bean;

import java.io.Serializable;

/**
 * One period of the thermostat's weekly schedule as the thermostat data query lists it
 * (schedule_list): day 0..6 is Monday..Sunday, the start hour/min, the mode, the heat and cool
 * set points (Fahrenheit), the name (Home, Away, Sleep or a custom one) and the device's index.
 */
public class NATCScheduleListBean implements Serializable {

    private int index;
    private int day;
    private int hour;
    private int min;
    private int mode;
    private int heatTemper;
    private int coolTemper;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHeatTemper() {
        return heatTemper;
    }

    public void setHeatTemper(int heatTemper) {
        this.heatTemper = heatTemper;
    }

    public int getCoolTemper() {
        return coolTemper;
    }

    public void setCoolTemper(int coolTemper) {
        this.coolTemper = coolTemper;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
