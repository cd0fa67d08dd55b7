/*
 * Builds the date and time strings used in requests, in UTC or local time, and the day and month
 * numbers used for queries. Each formatting method builds its own SimpleDateFormat with an English
 * locale, so concurrent callers share no formatter state and digits stay ASCII whatever the device
 * language.
 */
package com.branoro.air.ui.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间：请求里用的时间串（UTC / 本地）与按日、月的查询日期
 */
public class DateUtils {

    /** 请求时间格式 */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 日期格式 */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 当前 UTC 时间，如 "2026-12-17 03:14:51"
     */
    public static String getUCT0() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
        // Only the formatter's zone changes; the Date itself has no zone, so the same instant
        // prints as UTC wall-clock time.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * 当前本地时间
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * 今天，如 "2026-12-17"
     */
    public static String getToday() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    /**
     * 本月第一天
     */
    public static String getStartDay() {
        Calendar calendar = Calendar.getInstance();
        // Only the day is reset; the time of day stays but is dropped by the date-only format.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(calendar.getTime());
    }

    /**
     * 当前月份 1~12
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 今天是本月第几天
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 今年第 month 月（1~12）的天数
     */
    public static int getLastDay(int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 goes in first so that setting the month from a 31st cannot overflow into the
        // following month; month 2 then yields 28 or 29 for the current year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-dd" 是星期几：星期日为 1 … 星期六为 7（同 Calendar.DAY_OF_WEEK）；无法解析时为 -1
     */
    public static int getWeekDayIndex(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            // Non-lenient parsing rejects impossible dates such as a 30th of February, which then
            // returns -1 instead of rolling into March.
            sdf.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            return calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
