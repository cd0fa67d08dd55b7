/*
 * Small calendar conversions in the default time zone and locale: days in a month, a local
 * date-time to epoch milliseconds, millisecond text to a date string or a same-day test, and month
 * abbreviations. Methods that take a month expect 1 to 12 and subtract one for Calendar's 0-based
 * months. The two text-parsing methods return an empty string or false instead of throwing.
 */
package com.branoro.air.ui.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期换算：某月天数、时间戳与日期串、月份缩写
 */
public class DateHelper {

    /**
     * year 年 month 月（1~12）的天数
     */
    public static int getDaysOfMonth(int year, int month) {
        // Starting from day 1 keeps the month from rolling over; February gives 29 in a leap year
        // and 28 otherwise.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 本地时间的毫秒时间戳（月份 1~12）
     */
    public static long date2Long(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so the result carries no seconds or milliseconds from
        // the current time.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 毫秒时间戳（文本）转 "yyyy-MM-dd"；无法解析时返回空串
     */
    public static String timestamp2Date(String timestamp) {
        try {
            long ts = Long.parseLong(timestamp.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(ts));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /**
     * 毫秒时间戳（文本）是否与现在是同一天（本地时间）
     */
    public static boolean isSameDayWithTimestamp(String timestamp) {
        try {
            long ts = Long.parseLong(timestamp.trim());
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(ts);
            Calendar now = Calendar.getInstance();
            return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * 第 month 月（1~12）按当前语言的缩写，如英文 3 → "Mar"
     */
    public static String getMonthAbbr(int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before the month so that, on the 31st, moving to a 30-day month does not
        // roll into the next month and return the wrong abbreviation.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.getTime());
    }
}
