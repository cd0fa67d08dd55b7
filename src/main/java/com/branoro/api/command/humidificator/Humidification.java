/*
 * Holds a humidifier's power, fan speed, measured humidity and target humidity as plain ints. The
 * copy constructor duplicates another instance. getDeviceBean yields null and toBytes yields an
 * empty array.
 */
package com.branoro.api.command.humidificator;

import com.branoro.bean.base.DeviceBean;

/**
 * Humidifier (0xFD) status: power, fan speed, measured and target humidity.
 */
public class Humidification extends DeviceBean {

    public int powerMode;
    public int windSpeed;
    public int humidity;
    public int humidity_set;

    public Humidification() {
    }

    /**
     * A null source leaves every field at zero, the same as the no-argument constructor.
     */
    public Humidification(Humidification other) {
        if (other == null) {
            return;
        }
        powerMode = other.powerMode;
        windSpeed = other.windSpeed;
        humidity = other.humidity;
        humidity_set = other.humidity_set;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public String toString() {
        return "Humidification{" +
                "powerMode=" + powerMode +
                ", windSpeed=" + windSpeed +
                ", humidity=" + humidity +
                ", humidity_set=" + humidity_set +
                '}';
    }
}
