/*
 * Holds a sensor's title, integer code and room id in public fields; the two-argument constructor
 * leaves roomId at 0.
 */
package com.branoro.air.ui.zone.bean;

/**
 * 温湿度传感器
 */
public class TempSensorBean {

    public String title;
    public int code;
    public int roomId;

    public TempSensorBean(String title, int code) {
        this.title = title;
        this.code = code;
    }

    public TempSensorBean(String title, int code, int roomId) {
        this.title = title;
        this.code = code;
        this.roomId = roomId;
    }
}
