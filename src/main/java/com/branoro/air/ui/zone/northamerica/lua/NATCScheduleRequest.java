/*
 * Holds one weekly temperature-control timing entry as a set of string fields, each with a preset
 * default. The getters and setters store whatever string they are given, with no parsing, trimming
 * or range checks. The fields fall into groups: a record count and position, an entry id and mode,
 * a set point with a lower/upper pair, four reserve slots, a start hour and minute, eight
 * repeat-day flags, a cover flag and a name. The class also implements Serializable and the
 * diff-data interface, and both interface methods return null whatever the fields hold.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class structure.
 * Adding, removing or renaming a field changes it, and instances serialized before the change can
 * then no longer be read.
 */
public class NATCScheduleRequest implements IBaseDiffData, Serializable {

    /**
     * Defaults to "1", the only field here whose default is neither "0" nor "255". Nothing in the
     * class counts entries, so a caller sending several entries must set this itself.
     */
    private String temperature_control_weekly_timing_data_total = "1";
    /**
     * Index and id both start as "255", and the class never compares either one with the total, so
     * an index beyond the total is stored unchanged.
     */
    private String temperature_control_weekly_timing_data_index = "255";
    private String temperature_control_weekly_timing_id = "255";
    private String temperature_control_weekly_timing_mode = "0";
    /**
     * Kept as text, so the caller chooses the formatting: "22" and "22.0" are stored as different
     * strings.
     */
    private String temperature_control_weekly_timing_set_temperature = "0";// 设定值
    /**
     * Lower and upper have independent setters with no check that lower stays below upper, so
     * lower "25" with upper "20" is kept exactly as given.
     */
    private String weekly_timing_setting_double_zone_lower = "0";
    private String weekly_timing_setting_double_zone_upper = "0";
    /**
     * The four reserve fields have no logic attached and keep "0" unless a setter replaces it.
     */
    private String reserve_2205_9 = "0";
    private String reserve_2205_10 = "0";
    private String reserve_2205_11 = "0";
    private String reserve_2205_12 = "0";
    /**
     * Hour and minute are separate strings with no padding or bounds. A start time of 7:30 set as
     * "7" and "30" is stored that way, "07" would be kept as a different value, and "25" or "61"
     * is accepted.
     */
    private String temperature_control_weekly_timing_begin_time_hour = "0";//时
    private String temperature_control_weekly_timing_begin_time_min = "0";//分
    // 重复执行日标志
    private String temperature_control_repeat_execution_day1 = "0";
    /**
     * Each of the eight day flags is its own field with default "0" and its own accessor pair. No
     * code here links them, limits how many are set or derives one from another.
     */
    private String temperature_control_repeat_execution_day2 = "0";
    private String temperature_control_repeat_execution_day3 = "0";
    private String temperature_control_repeat_execution_day4 = "0";
    private String temperature_control_repeat_execution_day5 = "0";
    private String temperature_control_repeat_execution_day6 = "0";
    private String temperature_control_repeat_execution_day7 = "0";
    private String temperature_control_repeat_execution_day8 = "0";
    /**
     * Like every field, the cover flag is a string, and the class attaches no meaning to "0"
     * versus any other value.
     */
    private String is_covered = "0";//是否覆盖定时
    /**
     * Starts as "0" rather than an empty string, so the getter returns "0" for an entry that was
     * never named.
     */
    private String temperature_control_weekly_timing_name = "0";

    public String getIs_covered() {
        return is_covered;
    }

    /**
     * Setters accept null as well as any text. After setIs_covered(null) the getter returns null
     * instead of the "0" default, and the same holds for every setter in the class.
     */
    public void setIs_covered(String is_covered) {
        this.is_covered = is_covered;
    }

    public String getTemperature_control_weekly_timing_data_total() {
        return temperature_control_weekly_timing_data_total;
    }

    public void setTemperature_control_weekly_timing_data_total(String temperature_control_weekly_timing_data_total) {
        this.temperature_control_weekly_timing_data_total = temperature_control_weekly_timing_data_total;
    }

    public String getTemperature_control_weekly_timing_data_index() {
        return temperature_control_weekly_timing_data_index;
    }

    public void setTemperature_control_weekly_timing_data_index(String temperature_control_weekly_timing_data_index) {
        this.temperature_control_weekly_timing_data_index = temperature_control_weekly_timing_data_index;
    }

    public String getTemperature_control_weekly_timing_id() {
        return temperature_control_weekly_timing_id;
    }

    public void setTemperature_control_weekly_timing_id(String temperature_control_weekly_timing_id) {
        this.temperature_control_weekly_timing_id = temperature_control_weekly_timing_id;
    }

    public String getTemperature_control_weekly_timing_mode() {
        return temperature_control_weekly_timing_mode;
    }

    public void setTemperature_control_weekly_timing_mode(String temperature_control_weekly_timing_mode) {
        this.temperature_control_weekly_timing_mode = temperature_control_weekly_timing_mode;
    }

    public String getTemperature_control_weekly_timing_set_temperature() {
        return temperature_control_weekly_timing_set_temperature;
    }

    public void setTemperature_control_weekly_timing_set_temperature(String temperature_control_weekly_timing_set_temperature) {
        this.temperature_control_weekly_timing_set_temperature = temperature_control_weekly_timing_set_temperature;
    }

    public String getWeekly_timing_setting_double_zone_lower() {
        return weekly_timing_setting_double_zone_lower;
    }

    public void setWeekly_timing_setting_double_zone_lower(String weekly_timing_setting_double_zone_lower) {
        this.weekly_timing_setting_double_zone_lower = weekly_timing_setting_double_zone_lower;
    }

    public String getWeekly_timing_setting_double_zone_upper() {
        return weekly_timing_setting_double_zone_upper;
    }

    public void setWeekly_timing_setting_double_zone_upper(String weekly_timing_setting_double_zone_upper) {
        this.weekly_timing_setting_double_zone_upper = weekly_timing_setting_double_zone_upper;
    }

    public String getReserve_2205_9() {
        return reserve_2205_9;
    }

    public void setReserve_2205_9(String reserve_2205_9) {
        this.reserve_2205_9 = reserve_2205_9;
    }

    public String getReserve_2205_10() {
        return reserve_2205_10;
    }

    public void setReserve_2205_10(String reserve_2205_10) {
        this.reserve_2205_10 = reserve_2205_10;
    }

    public String getReserve_2205_11() {
        return reserve_2205_11;
    }

    public void setReserve_2205_11(String reserve_2205_11) {
        this.reserve_2205_11 = reserve_2205_11;
    }

    public String getReserve_2205_12() {
        return reserve_2205_12;
    }

    public void setReserve_2205_12(String reserve_2205_12) {
        this.reserve_2205_12 = reserve_2205_12;
    }

    public String getTemperature_control_weekly_timing_begin_time_hour() {
        return temperature_control_weekly_timing_begin_time_hour;
    }

    public void setTemperature_control_weekly_timing_begin_time_hour(String temperature_control_weekly_timing_begin_time_hour) {
        this.temperature_control_weekly_timing_begin_time_hour = temperature_control_weekly_timing_begin_time_hour;
    }

    public String getTemperature_control_weekly_timing_begin_time_min() {
        return temperature_control_weekly_timing_begin_time_min;
    }

    public void setTemperature_control_weekly_timing_begin_time_min(String temperature_control_weekly_timing_begin_time_min) {
        this.temperature_control_weekly_timing_begin_time_min = temperature_control_weekly_timing_begin_time_min;
    }

    public String getTemperature_control_repeat_execution_day1() {
        return temperature_control_repeat_execution_day1;
    }

    public void setTemperature_control_repeat_execution_day1(String temperature_control_repeat_execution_day1) {
        this.temperature_control_repeat_execution_day1 = temperature_control_repeat_execution_day1;
    }

    public String getTemperature_control_repeat_execution_day2() {
        return temperature_control_repeat_execution_day2;
    }

    public void setTemperature_control_repeat_execution_day2(String temperature_control_repeat_execution_day2) {
        this.temperature_control_repeat_execution_day2 = temperature_control_repeat_execution_day2;
    }

    public String getTemperature_control_repeat_execution_day3() {
        return temperature_control_repeat_execution_day3;
    }

    public void setTemperature_control_repeat_execution_day3(String temperature_control_repeat_execution_day3) {
        this.temperature_control_repeat_execution_day3 = temperature_control_repeat_execution_day3;
    }

    public String getTemperature_control_repeat_execution_day4() {
        return temperature_control_repeat_execution_day4;
    }

    public void setTemperature_control_repeat_execution_day4(String temperature_control_repeat_execution_day4) {
        this.temperature_control_repeat_execution_day4 = temperature_control_repeat_execution_day4;
    }

    public String getTemperature_control_repeat_execution_day5() {
        return temperature_control_repeat_execution_day5;
    }

    public void setTemperature_control_repeat_execution_day5(String temperature_control_repeat_execution_day5) {
        this.temperature_control_repeat_execution_day5 = temperature_control_repeat_execution_day5;
    }

    public String getTemperature_control_repeat_execution_day6() {
        return temperature_control_repeat_execution_day6;
    }

    public void setTemperature_control_repeat_execution_day6(String temperature_control_repeat_execution_day6) {
        this.temperature_control_repeat_execution_day6 = temperature_control_repeat_execution_day6;
    }

    public String getTemperature_control_repeat_execution_day7() {
        return temperature_control_repeat_execution_day7;
    }

    public void setTemperature_control_repeat_execution_day7(String temperature_control_repeat_execution_day7) {
        this.temperature_control_repeat_execution_day7 = temperature_control_repeat_execution_day7;
    }

    public String getTemperature_control_repeat_execution_day8() {
        return temperature_control_repeat_execution_day8;
    }

    public void setTemperature_control_repeat_execution_day8(String temperature_control_repeat_execution_day8) {
        this.temperature_control_repeat_execution_day8 = temperature_control_repeat_execution_day8;
    }

    public String getTemperature_control_weekly_timing_name() {
        return temperature_control_weekly_timing_name;
    }

    public void setTemperature_control_weekly_timing_name(String temperature_control_weekly_timing_name) {
        this.temperature_control_weekly_timing_name = temperature_control_weekly_timing_name;
    }

    /**
     * Returns null for every instance, whatever the id field holds, so this object supplies no id
     * string through the diff-data interface.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    /**
     * Ignores the object passed in and returns null, so no change Bundle is produced whatever the
     * two objects contain.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newDate) {
        return null;
    }
}
