/*
 * Holds one preset climate setting (temperature, fan level, mode and an optional raw wind speed)
 * for an appliance and turns it into the values a device command uses. Several getters and
 * converters repair out-of-range fields in place, so calling getWind, toMode or
 * toTemperature(boolean) can change the stored state. The per-device minimum limits must be set
 * before toTemperature(boolean) is called for them to apply.
 */
package com.branoro.ac.oversea.beans;

import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.TemUtil;

import java.io.Serializable;

public class Express implements Serializable {
    public static  int MODE = 4;
    public static  int TEMPERATURE = 17;
    public static  int WIND_SPEED = 40;
    public static  int NATC_TEMPERATURE = 26;
    public static  int NATC_MODE = 1;
    public static  int NATC_WIND_SPEED = 102;
    /**
     * Read through getExpressRunId, which resets a negative value to 0 and keeps that reset in the
     * field.
     */
    private long expressRunId;
    private float temperature = 17;
    private int wind = 1;
    private int mode = 4;
    private String applianceId;
    /**
     * -1 means no raw wind speed; hasValidWindSpeed accepts only values above 0, and update fills
     * this from a schedule.
     */
    private int windSpeed = -1;

    /**
     * -1 means unset; toTemperature(boolean) uses a limit only when it is above 0, else it falls
     * back to 16 or 60.
     */
    private int minTemperatureCelsiusLimitCurrentDevice = -1;
    private int minTemperatureFahrenheitLimitCurrentDevice = -1;

    public boolean hasValidWindSpeed(){
        return windSpeed>0;
    }
    public long getExpressRunId() {
        if (expressRunId < 0) {
            expressRunId = 0;
        }
        return expressRunId;
    }

    public void setExpressRunId(long expressRunId) {
        this.expressRunId = expressRunId;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        // Any level outside 1..5 is overwritten with 4, so wind holds a valid level after this
        // call.
        if (wind != 1 && wind != 2 && wind != 3 && wind != 4 && wind != 5) {
            this.wind = 4;
        }
        return this.wind;
    }
    public int getWindSpeed(){
        return windSpeed;
    }
    public void setWindSpeed(int windSpeed){
        this.windSpeed = windSpeed;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public float toTemperature() {
        return getTemperature();
    }

    /**
     * Rewrites the stored value into the requested unit and keeps it: under 31 with isFahrenheit
     * true is taken as Celsius, over 59 with isFahrenheit false as Fahrenheit. For example 25.0f
     * becomes "25.0", is stripped and passed to TemUtil.centigrade2Fahrenheit, and the integer
     * result replaces the field.
     */
    public float toTemperature(boolean isFahrenheit) {
        getTemperature();

        if (isFahrenheit && getTemperature() < 31) {
            String tem = NumberFormatUtil.stripTrailingZeros(String.valueOf(getTemperature()));
            setTemperature(Integer.valueOf(TemUtil.centigrade2Fahrenheit(tem)));
        } else if (!isFahrenheit && getTemperature() > 59) {
            String tem = NumberFormatUtil.stripTrailingZeros(String.valueOf(getTemperature()));
            setTemperature(Integer.valueOf(TemUtil.fahrenheit2CentigradeInt(tem)));
        }
        // A stored 0 is never returned: the device minimum is used when set, else 16 or 60. The
        // field itself stays 0.
        if (getTemperature() == 0 && isFahrenheit == false) {
            if (minTemperatureCelsiusLimitCurrentDevice > 0){
                return minTemperatureCelsiusLimitCurrentDevice;
            }
            return 16;
        }
        if (getTemperature() == 0 && isFahrenheit == true) {
            if (minTemperatureFahrenheitLimitCurrentDevice > 0){
                return minTemperatureFahrenheitLimitCurrentDevice;
            }
            return 60;
        }
        return getTemperature();
    }

    /**
     * Modes 1..5 pass through; any other value is rewritten to 2 both in the field and in the
     * result.
     */
    public byte toMode() {
        switch (getMode()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                setMode(2);
                return 2;
        }
    }

    /**
     * Level to device speed: 1→40, 2→60, 3→80, 4→102, 5→100.
     */
    public byte toFanSpeed() {
        switch (getWind()) {
            case 1:
                return 40;
            case 2:
                return 60;
            case 3:
                return 80;
            case 4:
                return 102;
            case 5:
                return 100;
            default:
                return 102;
        }
    }

    /**
     * Inverse of toFanSpeed; any speed not in that table, such as 50, maps to level 1.
     */
    public static int toWindInt(int fanSpeed) {
        switch (fanSpeed) {
            case 40:
                return 1;
            case 60:
                return 2;
            case 80:
                return 3;
            case 102:
                return 4;
            case 100:
                return 5;
            default:
                return 1;
        }
    }

    @Override
    public String toString() {
        return "Express{" +
                "expressRunId='" + expressRunId + '\'' +
                ", temperature=" + temperature +
                ", wind=" + wind +
                ", mode=" + mode +

                '}';
    }

    /**
     * A null schedule changes nothing. The schedule's wind value goes into windSpeed, not wind, so
     * toFanSpeed still uses the old level.
     */
    public void update(ExpressSchedule schedule) {
        if (schedule != null) {
            setTemperature(schedule.getTemperature());
            setMode(schedule.getMode());
            setWindSpeed(schedule.getWind());
        }
    }

    public void setMinTemperatureCelsiusLimitCurrentDevice(int minTemperatureCelsiusLimitCurrentDevice){
        this.minTemperatureCelsiusLimitCurrentDevice = minTemperatureCelsiusLimitCurrentDevice;
    }

    public void setMinTemperatureFahrenheitLimitCurrentDevice(int fahrenheit){
        this.minTemperatureFahrenheitLimitCurrentDevice = fahrenheit;
    }
}
