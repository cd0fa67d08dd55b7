package com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean;

import java.io.Serializable;

/**
 * A time-of-use period as the season screens show and edit it: start and end hour and minute, price in
 * currency units per kWh, and the period's slot index.
 */
public class WHTimerBean implements Serializable {

    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private float price;
    private int index;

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
