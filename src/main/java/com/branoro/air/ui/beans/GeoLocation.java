/*
 * Holds one appliance's geofence settings as a mutable, serializable bean, with one Settings
 * object for entering the fence and one for leaving it. The two-argument equals compares every
 * field of two GeoLocation objects and hands enter and leave to sameSettings, which compares every
 * field of Settings. Settings is a non-static inner class, so each instance carries a reference to
 * its enclosing GeoLocation and is serialized together with it.
 */
package com.branoro.air.ui.beans;

import java.io.Serializable;
import java.util.Objects;

/**
 * 设备的地理围栏设置：围栏中心（经纬度、地址）、半径（米）与单位、总开关，
 * 以及离开 / 进入围栏时对设备的操作（Settings）
 */
public class GeoLocation implements Serializable {

    private String applianceId;
    private String userId;
    private int status;
    private String location;
    private int range;
    private int range_unit;
    /**
     * Latitude and longitude are kept as text and compared as text, so "30.5" and "30.50" count as
     * different.
     */
    private String lat;
    private String lng;
    /**
     * Either may be null; two nulls compare equal, while null against a set value does not.
     */
    private Settings enter;
    private Settings leave;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getRange_unit() {
        return range_unit;
    }

    public void setRange_unit(int range_unit) {
        this.range_unit = range_unit;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public Settings getEnter() {
        return enter;
    }

    public void setEnter(Settings enter) {
        this.enter = enter;
    }

    public Settings getLeave() {
        return leave;
    }

    public void setLeave(Settings leave) {
        this.leave = leave;
    }

    /**
     * 两份设置是否相同（用来判断用户是否改过）
     */
    public boolean equals(GeoLocation a, GeoLocation b) {
        // Compares only its two arguments, and the receiver's fields play no part. Object.equals
        // and hashCode are left as inherited, so collections still compare GeoLocation objects by
        // identity. The same instance, or two nulls, is equal.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Ints are compared with ==, and strings with Objects.equals, so two null strings match.
        return a.status == b.status && a.range == b.range && a.range_unit == b.range_unit
                && Objects.equals(a.applianceId, b.applianceId) && Objects.equals(a.userId, b.userId)
                && Objects.equals(a.location, b.location) && Objects.equals(a.lat, b.lat)
                && Objects.equals(a.lng, b.lng) && sameSettings(a.enter, b.enter) && sameSettings(a.leave, b.leave);
    }

    /**
     * Uses the same null rules as equals: the same reference or both null gives true, and exactly
     * one null gives false.
     */
    private static boolean sameSettings(Settings a, Settings b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // The temperatures and limits are strings, so "26" and "26.0" differ even though they are
        // the same number.
        return a.enable == b.enable && a.wind_speed == b.wind_speed && Objects.equals(a.power, b.power)
                && Objects.equals(a.mode, b.mode) && Objects.equals(a.temperature, b.temperature)
                && Objects.equals(a.temperature_unit, b.temperature_unit) && Objects.equals(a.ptc, b.ptc)
                && Objects.equals(a.separate_ptc_mode_switch, b.separate_ptc_mode_switch)
                && Objects.equals(a.control_function_set_temperature_upper_limit, b.control_function_set_temperature_upper_limit)
                && Objects.equals(a.control_function_set_temperature_lower_limit, b.control_function_set_temperature_lower_limit);
    }

    /**
     * 离开或进入围栏时的操作：是否启用、开/关机（"on"/"off"）、模式、风速、温度及单位（"0" 摄氏 / "1" 华氏）、
     * 电辅热等
     */
    public class Settings implements Serializable {

        /**
         * Fields stay at 0 or null until assigned, so two freshly made Settings are equal under
         * sameSettings.
         */
        private int enable;
        private String power;
        private String mode;
        private int wind_speed;
        private String temperature;
        private String temperature_unit;
        private String ptc;
        private String separate_ptc_mode_switch;
        private String control_function_set_temperature_upper_limit;
        private String control_function_set_temperature_lower_limit;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public int getWind_speed() {
            return wind_speed;
        }

        public void setWind_speed(int wind_speed) {
            this.wind_speed = wind_speed;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getTemperature_unit() {
            return temperature_unit;
        }

        /**
         * The temperatures are kept in Celsius unless temperature_unit is "1" (Fahrenheit).
         */
        public boolean isDataCelsius() {
            // A null or unset unit therefore counts as Celsius, as does "0"; only exactly "1"
            // gives false.
            return !"1".equals(temperature_unit);
        }

        public void setTemperature_unit(String temperature_unit) {
            this.temperature_unit = temperature_unit;
        }

        public String getPtc() {
            return ptc;
        }

        public void setPtc(String ptc) {
            this.ptc = ptc;
        }

        public String getSeparate_ptc_mode_switch() {
            return separate_ptc_mode_switch;
        }

        public void setSeparate_ptc_mode_switch(String separate_ptc_mode_switch) {
            this.separate_ptc_mode_switch = separate_ptc_mode_switch;
        }

        public String getControl_function_set_temperature_upper_limit() {
            return control_function_set_temperature_upper_limit;
        }

        public void setControl_function_set_temperature_upper_limit(String control_function_set_temperature_upper_limit) {
            this.control_function_set_temperature_upper_limit = control_function_set_temperature_upper_limit;
        }

        public String getControl_function_set_temperature_lower_limit() {
            return control_function_set_temperature_lower_limit;
        }

        public void setControl_function_set_temperature_lower_limit(String control_function_set_temperature_lower_limit) {
            this.control_function_set_temperature_lower_limit = control_function_set_temperature_lower_limit;
        }

    }
}
