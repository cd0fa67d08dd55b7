/*
 * Carries one vacation temperature setting as string fields with preset defaults, read and written
 * only through getters and setters that store values as given, without parsing or validation. The
 * fields group into a record count and position, an id and mode, a set point with an upper/lower
 * pair, four reserve slots, and a begin and end time each split into year, month, day, hour and
 * minute. Unlike the schedule request, it implements no interface, so it is not Serializable and
 * has no diff-data methods.
 */
package com.branoro.air.ui.zone.northamerica.lua;

public class NATCVacationRequest{

    /**
     * Total defaults to "1", and index and id default to "255", the same defaults as the schedule
     * request. No code here checks the index against the total.
     */
    private String vacation_data_total = "1";
    private String vacation_data_index = "255";
    private String vacation_id = "255";
    private String vacation_mode = "0";
    private String vacation_setting_temperature = "0";// 设定值
    /**
     * Declared upper before lower, the reverse of the schedule request's order, so code that
     * copies values between the two classes must pair fields by name, not by position. Neither
     * class checks that lower is below upper.
     */
    private String vacation_setting_double_zone_upper = "0";
    private String vacation_setting_double_zone_lower = "0";
    /**
     * The reserve fields carry no logic and stay "0" unless a setter replaces them.
     */
    private String reserve_2207_11 = "0";
    private String reserve_2207_12 = "0";
    private String reserve_2207_13 = "0";
    private String reserve_2207_14 = "0";
    /**
     * Every time part starts at "0". A caller that sets only the hour and minute leaves year,
     * month and day at "0", and a month or day of "0" is stored without complaint.
     */
    private String vacation_begin_time_year = "0";
    private String vacation_begin_time_month = "0";
    private String vacation_begin_time_day = "0";
    private String vacation_begin_time_hour = "0";//时
    private String vacation_begin_time_min = "0";//分
    /**
     * Nothing compares end with begin, so an end earlier than the begin time is kept as given. A
     * period that crosses a year boundary needs both year fields set separately, since each part
     * is an independent string.
     */
    private String vacation_end_time_year = "0";
    private String vacation_end_time_month = "0";
    private String vacation_end_time_day = "0";
    private String vacation_end_time_hour = "0";//时
    private String vacation_end_time_min = "0";//分

    public String getVacation_data_total() {
        return vacation_data_total;
    }

    /**
     * Like every setter here, it stores null as readily as text, after which the getter returns
     * null instead of the default.
     */
    public void setVacation_data_total(String vacation_data_total) {
        this.vacation_data_total = vacation_data_total;
    }

    public String getVacation_data_index() {
        return vacation_data_index;
    }

    public void setVacation_data_index(String vacation_data_index) {
        this.vacation_data_index = vacation_data_index;
    }

    public String getVacation_id() {
        return vacation_id;
    }

    public void setVacation_id(String vacation_id) {
        this.vacation_id = vacation_id;
    }

    public String getVacation_mode() {
        return vacation_mode;
    }

    public void setVacation_mode(String vacation_mode) {
        this.vacation_mode = vacation_mode;
    }

    public String getVacation_setting_temperature() {
        return vacation_setting_temperature;
    }

    public void setVacation_setting_temperature(String vacation_setting_temperature) {
        this.vacation_setting_temperature = vacation_setting_temperature;
    }

    public String getVacation_setting_double_zone_upper() {
        return vacation_setting_double_zone_upper;
    }

    public void setVacation_setting_double_zone_upper(String vacation_setting_double_zone_upper) {
        this.vacation_setting_double_zone_upper = vacation_setting_double_zone_upper;
    }

    public String getVacation_setting_double_zone_lower() {
        return vacation_setting_double_zone_lower;
    }

    public void setVacation_setting_double_zone_lower(String vacation_setting_double_zone_lower) {
        this.vacation_setting_double_zone_lower = vacation_setting_double_zone_lower;
    }

    public String getReserve_2207_11() {
        return reserve_2207_11;
    }

    public void setReserve_2207_11(String reserve_2207_11) {
        this.reserve_2207_11 = reserve_2207_11;
    }

    public String getReserve_2207_12() {
        return reserve_2207_12;
    }

    public void setReserve_2207_12(String reserve_2207_12) {
        this.reserve_2207_12 = reserve_2207_12;
    }

    public String getReserve_2207_13() {
        return reserve_2207_13;
    }

    public void setReserve_2207_13(String reserve_2207_13) {
        this.reserve_2207_13 = reserve_2207_13;
    }

    public String getReserve_2207_14() {
        return reserve_2207_14;
    }

    public void setReserve_2207_14(String reserve_2207_14) {
        this.reserve_2207_14 = reserve_2207_14;
    }

    public String getVacation_begin_time_year() {
        return vacation_begin_time_year;
    }

    public void setVacation_begin_time_year(String vacation_begin_time_year) {
        this.vacation_begin_time_year = vacation_begin_time_year;
    }

    public String getVacation_begin_time_month() {
        return vacation_begin_time_month;
    }

    public void setVacation_begin_time_month(String vacation_begin_time_month) {
        this.vacation_begin_time_month = vacation_begin_time_month;
    }

    public String getVacation_begin_time_day() {
        return vacation_begin_time_day;
    }

    public void setVacation_begin_time_day(String vacation_begin_time_day) {
        this.vacation_begin_time_day = vacation_begin_time_day;
    }

    public String getVacation_begin_time_hour() {
        return vacation_begin_time_hour;
    }

    public void setVacation_begin_time_hour(String vacation_begin_time_hour) {
        this.vacation_begin_time_hour = vacation_begin_time_hour;
    }

    public String getVacation_begin_time_min() {
        return vacation_begin_time_min;
    }

    public void setVacation_begin_time_min(String vacation_begin_time_min) {
        this.vacation_begin_time_min = vacation_begin_time_min;
    }

    public String getVacation_end_time_year() {
        return vacation_end_time_year;
    }

    public void setVacation_end_time_year(String vacation_end_time_year) {
        this.vacation_end_time_year = vacation_end_time_year;
    }

    public String getVacation_end_time_month() {
        return vacation_end_time_month;
    }

    public void setVacation_end_time_month(String vacation_end_time_month) {
        this.vacation_end_time_month = vacation_end_time_month;
    }

    public String getVacation_end_time_day() {
        return vacation_end_time_day;
    }

    public void setVacation_end_time_day(String vacation_end_time_day) {
        this.vacation_end_time_day = vacation_end_time_day;
    }

    public String getVacation_end_time_hour() {
        return vacation_end_time_hour;
    }

    public void setVacation_end_time_hour(String vacation_end_time_hour) {
        this.vacation_end_time_hour = vacation_end_time_hour;
    }

    public String getVacation_end_time_min() {
        return vacation_end_time_min;
    }

    public void setVacation_end_time_min(String vacation_end_time_min) {
        this.vacation_end_time_min = vacation_end_time_min;
    }
}
