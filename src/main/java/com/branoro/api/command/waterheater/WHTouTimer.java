package com.branoro.api.command.waterheater;

import java.io.Serializable;

/**
 * One time-of-use period as WHTouControlModel carries it: start and end as minutes of the day (10-minute steps
 * on the wire) and the price in cents per kWh; start equal to end marks an unused slot.
 */
public class WHTouTimer implements Serializable {

    private int startMin;
    private int endMin;
    private int price;
    private int index;

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "WHTouTimer{" + index + ": " + startMin + "-" + endMin + ", price=" + price + "}";
    }
}
