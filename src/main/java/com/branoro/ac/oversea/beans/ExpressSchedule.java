/*
 * A plain bean of the three settings an express run applies; every field is 0 until set.
 */
package com.branoro.ac.oversea.beans;

/**
 * The settings an express run applies: mode, fan speed, temperature.
 */
public class ExpressSchedule {

    private int mode;
    private int wind;
    /**
     * Unlike the int temperature in Schedule, this float can hold fractional values such as 24.5.
     */
    private float temperature;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
