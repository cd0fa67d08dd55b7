/*
 * Plain holder for a dehumidifier's setting in a schedule or scene: a mode string, a target
 * humidity and a fan speed, read and written only through getters and setters.
 */
package com.branoro.air.ui.schedule.bean;

/**
 * 除湿机设置参数。Gson 直接把它写成日程的 setting json，所以字段名就是
 * ScheduleDataChangeUtils 的 "mode"、"humidity"、"windSpeed"。
 */
public class ScheduleSettingDehuBean {

    /**
     * 日程里是 ScheduleEntity.A1Mode 的值；场景里是模式编号的字符串（"1"、"2"...）。null 表示未选模式。
     */
    private String mode;
    /**
     * Both ints default to 0 when never set, and Gson writes primitive fields regardless, so the
     * json then carries 0 rather than leaving the key out.
     */
    private int humidity;//目标湿度 35~85
    private int windSpeed;//风速

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public String toString() {
        return "ScheduleSettingDehuBean{" +
                "mode='" + mode + '\'' +
                ", humidity=" + humidity +
                ", windSpeed=" + windSpeed +
                '}';
    }
}
