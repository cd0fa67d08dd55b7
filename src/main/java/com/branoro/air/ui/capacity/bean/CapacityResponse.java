/*
 * Holds capacity figures in six categories: cooling, heating, auto cooling, auto heating, dry
 * cooling and auto dry cooling. Each category has one total and one list of PerDayBean entries,
 * each pairing a day string with a capacity value. All members are plain getters and setters with
 * no checks or conversions, so values stay exactly as they were set.
 */
package com.branoro.air.ui.capacity.bean;

import java.util.List;

public class CapacityResponse {

    /**
     * Totals are primitive doubles, so any total that is never set reads as 0 rather than null.
     */
    private double coolingCapacity;
    private double heatingCapacity;
    private double autoCoolingCapacity;
    private double autoHeatingCapacity;
    private double dryCoolingCapacity;
    private double autoDryCoolingCapacity;
    /**
     * The per-day lists are object references and stay null until set, so callers must check them
     * before iterating.
     */
    private List<PerDayBean> coolingCapacityPerDay;
    private List<PerDayBean> heatingCapacityPerDay;
    private List<PerDayBean> autoCoolingCapacityPerDay;
    private List<PerDayBean> autoHeatingCapacityPerDay;
    private List<PerDayBean> dryCoolingCapacityPerDay;
    private List<PerDayBean> autoDryCoolingCapacityPerDay;

    public double getCoolingCapacity() {
        return coolingCapacity;
    }

    public void setCoolingCapacity(double coolingCapacity) {
        this.coolingCapacity = coolingCapacity;
    }

    public double getHeatingCapacity() {
        return heatingCapacity;
    }

    public void setHeatingCapacity(double heatingCapacity) {
        this.heatingCapacity = heatingCapacity;
    }

    public double getAutoCoolingCapacity() {
        return autoCoolingCapacity;
    }

    public void setAutoCoolingCapacity(double autoCoolingCapacity) {
        this.autoCoolingCapacity = autoCoolingCapacity;
    }

    public double getAutoHeatingCapacity() {
        return autoHeatingCapacity;
    }

    public void setAutoHeatingCapacity(double autoHeatingCapacity) {
        this.autoHeatingCapacity = autoHeatingCapacity;
    }

    public double getDryCoolingCapacity() {
        return dryCoolingCapacity;
    }

    public void setDryCoolingCapacity(double dryCoolingCapacity) {
        this.dryCoolingCapacity = dryCoolingCapacity;
    }

    public double getAutoDryCoolingCapacity() {
        return autoDryCoolingCapacity;
    }

    public void setAutoDryCoolingCapacity(double autoDryCoolingCapacity) {
        this.autoDryCoolingCapacity = autoDryCoolingCapacity;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list also change this
     * object.
     */
    public List<PerDayBean> getCoolingCapacityPerDay() {
        return coolingCapacityPerDay;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCoolingCapacityPerDay(List<PerDayBean> coolingCapacityPerDay) {
        this.coolingCapacityPerDay = coolingCapacityPerDay;
    }

    public List<PerDayBean> getHeatingCapacityPerDay() {
        return heatingCapacityPerDay;
    }

    public void setHeatingCapacityPerDay(List<PerDayBean> heatingCapacityPerDay) {
        this.heatingCapacityPerDay = heatingCapacityPerDay;
    }

    public List<PerDayBean> getAutoCoolingCapacityPerDay() {
        return autoCoolingCapacityPerDay;
    }

    public void setAutoCoolingCapacityPerDay(List<PerDayBean> autoCoolingCapacityPerDay) {
        this.autoCoolingCapacityPerDay = autoCoolingCapacityPerDay;
    }

    public List<PerDayBean> getAutoHeatingCapacityPerDay() {
        return autoHeatingCapacityPerDay;
    }

    public void setAutoHeatingCapacityPerDay(List<PerDayBean> autoHeatingCapacityPerDay) {
        this.autoHeatingCapacityPerDay = autoHeatingCapacityPerDay;
    }

    public List<PerDayBean> getDryCoolingCapacityPerDay() {
        return dryCoolingCapacityPerDay;
    }

    public void setDryCoolingCapacityPerDay(List<PerDayBean> dryCoolingCapacityPerDay) {
        this.dryCoolingCapacityPerDay = dryCoolingCapacityPerDay;
    }

    public List<PerDayBean> getAutoDryCoolingCapacityPerDay() {
        return autoDryCoolingCapacityPerDay;
    }

    public void setAutoDryCoolingCapacityPerDay(List<PerDayBean> autoDryCoolingCapacityPerDay) {
        this.autoDryCoolingCapacityPerDay = autoDryCoolingCapacityPerDay;
    }

    /**
     * One day's entry in any of the six per-day lists; the same type serves every category.
     */
    public static class PerDayBean {

        /**
         * The day is kept as the string it was set to; nothing in this class parses or checks its
         * format.
         */
        private String day;
        /**
         * A primitive, so a day whose capacity was never set reads as 0.
         */
        private double capacity;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public double getCapacity() {
            return capacity;
        }

        public void setCapacity(double capacity) {
            this.capacity = capacity;
        }
    }
}
