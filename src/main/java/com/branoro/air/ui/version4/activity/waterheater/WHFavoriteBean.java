package com.branoro.air.ui.version4.activity.waterheater;

import com.branoro.air.ui.tools.TemperatureUnit;

import java.io.Serializable;

/**
 * Serializable favourite preset. mode is 2 unless set otherwise.
 */
public class WHFavoriteBean implements Serializable {
    private String temperature;
    private int mode = 2;
    private long expressRunId;
    private String applianceId;

    public WHFavoriteBean() {
    }

    public WHFavoriteBean(String temperature, int mode) {
        this.temperature = temperature;
        this.mode = mode;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }

    /**
     * Converts sourceTemp from the previous unit to the new unit and rounds it.
     *
     * @param isPreFahrenheit   whether sourceTemp is in Fahrenheit
     * @param isAfterFahrenheit whether the result should be in Fahrenheit
     * @param sourceTemp        the temperature to convert
     * @return the rounded temperature in the new unit
     */
    public static int calculateValidateTemp(boolean isPreFahrenheit, boolean isAfterFahrenheit, String sourceTemp) {
        // sourceTemp must parse as a double. A null value or non-numeric text throws. Math.round
        // rounds half up, so "45.5" in the same unit gives 46. Math.round returns a long, cast
        // here to int.
        int result;
        if (isAfterFahrenheit == isPreFahrenheit) {
            result = (int) Math.round(Double.parseDouble(sourceTemp));
        } else if (isPreFahrenheit) {
            double fahrenheit = Double.parseDouble(sourceTemp);
            double celsius = TemperatureUnit.FtoC(fahrenheit);
            result = (int) Math.round(celsius);
        } else {
            double celsius = Double.parseDouble(sourceTemp);
            double fahrenheit = TemperatureUnit.CtoF(celsius);
            result = (int) Math.round(fahrenheit);
        }
        return result;
    }
}
