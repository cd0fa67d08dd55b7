/*
 * Mutable holder filled through setters; until they are called, day is null and power is 0.0.
 */
package com.branoro.air.ui.beans;

/**
 * 一天（或一个月）的用电量：day 为日期 "yyyy-MM-dd"（按月统计时为月份），power 为电量（kWh）
 */
public class EnergyPowerBean {

    private String day;
    private double power;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }
}
