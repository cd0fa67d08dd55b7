/*
 * A plain data holder for one weekly timing entry, where every field is a String preset to "0".
 * Each getter and setter shown reads or writes exactly one field, with no checks, conversion or
 * logic that links fields. A caller creates the object, sets the fields it needs and passes it on.
 * Any field it never sets still reads "0", so even a partly filled request has a value in every
 * field. Numbers such as hours or temperatures travel as text, so the caller formats them and
 * whoever reads them must parse them.
 */
package com.branoro.air.ui.lua.zone;

/**
 * The fields and the accessors are declared in different orders, and that order means nothing.
 * Accessor names keep the field's underscores and only capitalise the first letter, so field
 * weekly_timing_mode pairs with getWeekly_timing_mode and setWeekly_timing_mode. The object is
 * mutable and unsynchronised, so fill it on one thread before another reads it.
 */
public class ZoneScheduleRequest {
    //是否重复执行
    private String whether_repeat = "0";

    //定时编号
    private String weekly_timing_id_2010 = "0";

    //定时开机时间
    private String weekly_timing_begin_time_hour = "0";
    private String weekly_timing_begin_time_min = "0";


    //定时关机时间
    private String weekly_timing_end_time_hour = "0";
    private String weekly_timing_end_time_min = "0";

    //定时开关机
    private String weekly_timing_whether_open = "0";

    //目标值
    private String weekly_timing_device_target_value = "0";

    //开机动作
    private String weekly_timing_device_action = "0";

    //模式
    private String weekly_timing_mode = "0";

    //设定温度
    private String weekly_timing_set_temperature = "0";

    //名称
    private String weekly_timing_name = "0";

    //预留字节
    private String reserve_byte0_2010 = "0";
    private String reserve_byte1_2010 = "0";
    private String reserve_byte10_2010 = "0";
    private String reserve_byte11_2010 = "0";
    private String reserve_byte12_2010 = "0";
    private String reserve_byte13_2010 = "0";
    private String reserve_byte14_2010 = "0";

    //执行周
    private String repeat_execution_day1 = "0";
    private String repeat_execution_day2 = "0";
    private String repeat_execution_day3 = "0";
    private String repeat_execution_day4 = "0";
    private String repeat_execution_day5 = "0";
    private String repeat_execution_day6 = "0";
    private String repeat_execution_day7 = "0";
    private String repeat_execution_day8 = "0";

    ///////////////房间选择开始//////////////////
    private String room0_whether_select = "0";
    private String room1_whether_select = "0";
    private String room2_whether_select = "0";
    private String room3_whether_select = "0";
    private String room4_whether_select = "0";
    private String room5_whether_select = "0";
    private String room6_whether_select = "0";
    private String room7_whether_select = "0";
    private String room8_whether_select = "0";
    private String room9_whether_select = "0";
    private String room10_whether_select = "0";
    private String room11_whether_select = "0";
    private String room12_whether_select = "0";
    private String room13_whether_select = "0";
    private String room14_whether_select = "0";
    private String room15_whether_select = "0";
    private String room16_whether_select = "0";
    private String room17_whether_select = "0";
    private String room18_whether_select = "0";
    private String room19_whether_select = "0";
    private String room20_whether_select = "0";
    private String room21_whether_select = "0";
    private String room22_whether_select = "0";
    private String room23_whether_select = "0";
    private String room24_whether_select = "0";
    private String room25_whether_select = "0";
    private String room26_whether_select = "0";
    private String room27_whether_select = "0";
    private String room28_whether_select = "0";
    private String room29_whether_select = "0";
    private String room30_whether_select = "0";
    private String room31_whether_select = "0";
    ///////////////房间选择结束///////////////////

    //风速
    private String weekly_timing_set_wind_speed = "0";

    /**
     * Accessors for day 7. Like every setter here, the setter stores its argument as is, so
     * passing null replaces the "0" default with null.
     */
    public String getRepeat_execution_day7() {
        return repeat_execution_day7;
    }

    public void setRepeat_execution_day7(String repeat_execution_day7) {
        this.repeat_execution_day7 = repeat_execution_day7;
    }

    /**
     * Accessors for day 8, the last slot; it is handled the same way as days 1 to 7.
     */
    public String getRepeat_execution_day8() {
        return repeat_execution_day8;
    }

    public void setRepeat_execution_day8(String repeat_execution_day8) {
        this.repeat_execution_day8 = repeat_execution_day8;
    }

    /**
     * Reserved slot 11 is read and written as is; nothing here gives the value a meaning.
     */
    public String getReserve_byte11_2010() {
        return reserve_byte11_2010;
    }

    public void setReserve_byte11_2010(String reserve_byte11_2010) {
        this.reserve_byte11_2010 = reserve_byte11_2010;
    }

    public String getRoom3_whether_select() {
        return room3_whether_select;
    }

    public void setRoom3_whether_select(String room3_whether_select) {
        this.room3_whether_select = room3_whether_select;
    }

    public String getRoom28_whether_select() {
        return room28_whether_select;
    }

    public void setRoom28_whether_select(String room28_whether_select) {
        this.room28_whether_select = room28_whether_select;
    }

    public String getRoom7_whether_select() {
        return room7_whether_select;
    }

    public void setRoom7_whether_select(String room7_whether_select) {
        this.room7_whether_select = room7_whether_select;
    }

    /**
     * The getter returns the stored text unchanged; any conversion to a number happens in the
     * caller.
     */
    public String getWeekly_timing_set_temperature() {
        return weekly_timing_set_temperature;
    }

    public void setWeekly_timing_set_temperature(String weekly_timing_set_temperature) {
        this.weekly_timing_set_temperature = weekly_timing_set_temperature;
    }

    public String getRoom18_whether_select() {
        return room18_whether_select;
    }

    public void setRoom18_whether_select(String room18_whether_select) {
        this.room18_whether_select = room18_whether_select;
    }

    public String getRoom27_whether_select() {
        return room27_whether_select;
    }

    public void setRoom27_whether_select(String room27_whether_select) {
        this.room27_whether_select = room27_whether_select;
    }

    public String getWeekly_timing_begin_time_min() {
        return weekly_timing_begin_time_min;
    }

    public void setWeekly_timing_begin_time_min(String weekly_timing_begin_time_min) {
        this.weekly_timing_begin_time_min = weekly_timing_begin_time_min;
    }

    public String getReserve_byte12_2010() {
        return reserve_byte12_2010;
    }

    public void setReserve_byte12_2010(String reserve_byte12_2010) {
        this.reserve_byte12_2010 = reserve_byte12_2010;
    }

    public String getRoom17_whether_select() {
        return room17_whether_select;
    }

    public void setRoom17_whether_select(String room17_whether_select) {
        this.room17_whether_select = room17_whether_select;
    }

    public String getRoom26_whether_select() {
        return room26_whether_select;
    }

    public void setRoom26_whether_select(String room26_whether_select) {
        this.room26_whether_select = room26_whether_select;
    }

    /**
     * Name accessors; no length limit or trimming is applied.
     */
    public String getWeekly_timing_name() {
        return weekly_timing_name;
    }

    public void setWeekly_timing_name(String weekly_timing_name) {
        this.weekly_timing_name = weekly_timing_name;
    }

    /**
     * Returns "0" until setWhether_repeat is called, because of the field's initialiser.
     */
    public String getWhether_repeat() {
        return whether_repeat;
    }

    public void setWhether_repeat(String whether_repeat) {
        this.whether_repeat = whether_repeat;
    }

    public String getRoom0_whether_select() {
        return room0_whether_select;
    }

    public void setRoom0_whether_select(String room0_whether_select) {
        this.room0_whether_select = room0_whether_select;
    }

    public String getRoom16_whether_select() {
        return room16_whether_select;
    }

    public void setRoom16_whether_select(String room16_whether_select) {
        this.room16_whether_select = room16_whether_select;
    }

    public String getRoom4_whether_select() {
        return room4_whether_select;
    }

    public void setRoom4_whether_select(String room4_whether_select) {
        this.room4_whether_select = room4_whether_select;
    }

    public String getReserve_byte13_2010() {
        return reserve_byte13_2010;
    }

    public void setReserve_byte13_2010(String reserve_byte13_2010) {
        this.reserve_byte13_2010 = reserve_byte13_2010;
    }

    public String getRoom8_whether_select() {
        return room8_whether_select;
    }

    public void setRoom8_whether_select(String room8_whether_select) {
        this.room8_whether_select = room8_whether_select;
    }

    /**
     * The hour is returned without padding or parsing; it comes back exactly as it was set.
     */
    public String getWeekly_timing_begin_time_hour() {
        return weekly_timing_begin_time_hour;
    }

    public void setWeekly_timing_begin_time_hour(String weekly_timing_begin_time_hour) {
        this.weekly_timing_begin_time_hour = weekly_timing_begin_time_hour;
    }

    public String getRoom25_whether_select() {
        return room25_whether_select;
    }

    public void setRoom25_whether_select(String room25_whether_select) {
        this.room25_whether_select = room25_whether_select;
    }

    public String getRoom15_whether_select() {
        return room15_whether_select;
    }

    public void setRoom15_whether_select(String room15_whether_select) {
        this.room15_whether_select = room15_whether_select;
    }

    public String getRoom24_whether_select() {
        return room24_whether_select;
    }

    public void setRoom24_whether_select(String room24_whether_select) {
        this.room24_whether_select = room24_whether_select;
    }

    /**
     * The end minute is independent of the end hour; updating one leaves the other as it was.
     */
    public String getWeekly_timing_end_time_min() {
        return weekly_timing_end_time_min;
    }

    public void setWeekly_timing_end_time_min(String weekly_timing_end_time_min) {
        this.weekly_timing_end_time_min = weekly_timing_end_time_min;
    }

    public String getReserve_byte14_2010() {
        return reserve_byte14_2010;
    }

    public void setReserve_byte14_2010(String reserve_byte14_2010) {
        this.reserve_byte14_2010 = reserve_byte14_2010;
    }

    public String getRoom14_whether_select() {
        return room14_whether_select;
    }

    public void setRoom14_whether_select(String room14_whether_select) {
        this.room14_whether_select = room14_whether_select;
    }

    /**
     * On/off timing flag accessors; no other field is touched when this changes.
     */
    public String getWeekly_timing_whether_open() {
        return weekly_timing_whether_open;
    }

    public void setWeekly_timing_whether_open(String weekly_timing_whether_open) {
        this.weekly_timing_whether_open = weekly_timing_whether_open;
    }

    public String getWeekly_timing_device_target_value() {
        return weekly_timing_device_target_value;
    }

    public void setWeekly_timing_device_target_value(String weekly_timing_device_target_value) {
        this.weekly_timing_device_target_value = weekly_timing_device_target_value;
    }

    public String getRoom23_whether_select() {
        return room23_whether_select;
    }

    public void setRoom23_whether_select(String room23_whether_select) {
        this.room23_whether_select = room23_whether_select;
    }

    public String getRoom1_whether_select() {
        return room1_whether_select;
    }

    public void setRoom1_whether_select(String room1_whether_select) {
        this.room1_whether_select = room1_whether_select;
    }

    public String getRoom5_whether_select() {
        return room5_whether_select;
    }

    public void setRoom5_whether_select(String room5_whether_select) {
        this.room5_whether_select = room5_whether_select;
    }

    public String getRoom9_whether_select() {
        return room9_whether_select;
    }

    public void setRoom9_whether_select(String room9_whether_select) {
        this.room9_whether_select = room9_whether_select;
    }

    public String getRoom13_whether_select() {
        return room13_whether_select;
    }

    public void setRoom13_whether_select(String room13_whether_select) {
        this.room13_whether_select = room13_whether_select;
    }

    public String getRoom22_whether_select() {
        return room22_whether_select;
    }

    public void setRoom22_whether_select(String room22_whether_select) {
        this.room22_whether_select = room22_whether_select;
    }

    public String getRoom31_whether_select() {
        return room31_whether_select;
    }

    public void setRoom31_whether_select(String room31_whether_select) {
        this.room31_whether_select = room31_whether_select;
    }

    public String getReserve_byte1_2010() {
        return reserve_byte1_2010;
    }

    public void setReserve_byte1_2010(String reserve_byte1_2010) {
        this.reserve_byte1_2010 = reserve_byte1_2010;
    }

    public String getRoom12_whether_select() {
        return room12_whether_select;
    }

    public void setRoom12_whether_select(String room12_whether_select) {
        this.room12_whether_select = room12_whether_select;
    }

    /**
     * The id is returned as is; nothing here checks it for uniqueness across requests.
     */
    public String getWeekly_timing_id_2010() {
        return weekly_timing_id_2010;
    }

    public void setWeekly_timing_id_2010(String weekly_timing_id_2010) {
        this.weekly_timing_id_2010 = weekly_timing_id_2010;
    }

    public String getRoom21_whether_select() {
        return room21_whether_select;
    }

    public void setRoom21_whether_select(String room21_whether_select) {
        this.room21_whether_select = room21_whether_select;
    }

    public String getRoom30_whether_select() {
        return room30_whether_select;
    }

    public void setRoom30_whether_select(String room30_whether_select) {
        this.room30_whether_select = room30_whether_select;
    }

    public String getWeekly_timing_end_time_hour() {
        return weekly_timing_end_time_hour;
    }

    public void setWeekly_timing_end_time_hour(String weekly_timing_end_time_hour) {
        this.weekly_timing_end_time_hour = weekly_timing_end_time_hour;
    }

    public String getRoom2_whether_select() {
        return room2_whether_select;
    }

    public void setRoom2_whether_select(String room2_whether_select) {
        this.room2_whether_select = room2_whether_select;
    }

    public String getRoom11_whether_select() {
        return room11_whether_select;
    }

    public void setRoom11_whether_select(String room11_whether_select) {
        this.room11_whether_select = room11_whether_select;
    }

    public String getRoom6_whether_select() {
        return room6_whether_select;
    }

    public void setRoom6_whether_select(String room6_whether_select) {
        this.room6_whether_select = room6_whether_select;
    }

    public String getWeekly_timing_device_action() {
        return weekly_timing_device_action;
    }

    public void setWeekly_timing_device_action(String weekly_timing_device_action) {
        this.weekly_timing_device_action = weekly_timing_device_action;
    }

    public String getRoom20_whether_select() {
        return room20_whether_select;
    }

    public void setRoom20_whether_select(String room20_whether_select) {
        this.room20_whether_select = room20_whether_select;
    }

    /**
     * Mode accessors; any string is accepted, including one that no reader understands.
     */
    public String getWeekly_timing_mode() {
        return weekly_timing_mode;
    }

    public void setWeekly_timing_mode(String weekly_timing_mode) {
        this.weekly_timing_mode = weekly_timing_mode;
    }

    public String getRoom10_whether_select() {
        return room10_whether_select;
    }

    public void setRoom10_whether_select(String room10_whether_select) {
        this.room10_whether_select = room10_whether_select;
    }

    public String getReserve_byte10_2010() {
        return reserve_byte10_2010;
    }

    public void setReserve_byte10_2010(String reserve_byte10_2010) {
        this.reserve_byte10_2010 = reserve_byte10_2010;
    }

    /**
     * Day 1 accessors; the other day slots are not affected by calls here.
     */
    public String getRepeat_execution_day1() {
        return repeat_execution_day1;
    }

    public void setRepeat_execution_day1(String repeat_execution_day1) {
        this.repeat_execution_day1 = repeat_execution_day1;
    }

    public String getRepeat_execution_day2() {
        return repeat_execution_day2;
    }

    public void setRepeat_execution_day2(String repeat_execution_day2) {
        this.repeat_execution_day2 = repeat_execution_day2;
    }

    public String getRoom29_whether_select() {
        return room29_whether_select;
    }

    public void setRoom29_whether_select(String room29_whether_select) {
        this.room29_whether_select = room29_whether_select;
    }

    public String getRepeat_execution_day3() {
        return repeat_execution_day3;
    }

    public void setRepeat_execution_day3(String repeat_execution_day3) {
        this.repeat_execution_day3 = repeat_execution_day3;
    }

    public String getRepeat_execution_day4() {
        return repeat_execution_day4;
    }

    public void setRepeat_execution_day4(String repeat_execution_day4) {
        this.repeat_execution_day4 = repeat_execution_day4;
    }

    public String getRepeat_execution_day5() {
        return repeat_execution_day5;
    }

    public void setRepeat_execution_day5(String repeat_execution_day5) {
        this.repeat_execution_day5 = repeat_execution_day5;
    }

    public String getRepeat_execution_day6() {
        return repeat_execution_day6;
    }

    public void setRepeat_execution_day6(String repeat_execution_day6) {
        this.repeat_execution_day6 = repeat_execution_day6;
    }

    public String getRoom19_whether_select() {
        return room19_whether_select;
    }

    public void setRoom19_whether_select(String room19_whether_select) {
        this.room19_whether_select = room19_whether_select;
    }

    /**
     * Wind speed accessors; the value is stored as text with no range check.
     */
    public String getWeekly_timing_set_wind_speed() {
        return weekly_timing_set_wind_speed;
    }

    public void setWeekly_timing_set_wind_speed(String weekly_timing_set_wind_speed) {
        this.weekly_timing_set_wind_speed = weekly_timing_set_wind_speed;
    }
}
