package com.branoro.api.model;

import java.io.Serializable;

/**
 * One electricity reading of a period: its date key (day or month number) and the value in kWh.
 */
public class QueryElecCell implements Serializable {

    private int dateKey;
    private double elecValue;

    public int getDateKey() {
        return dateKey;
    }

    public void setDateKey(int dateKey) {
        this.dateKey = dateKey;
    }

    public double getElecValue() {
        return elecValue;
    }

    public void setElecValue(double elecValue) {
        this.elecValue = elecValue;
    }
}
