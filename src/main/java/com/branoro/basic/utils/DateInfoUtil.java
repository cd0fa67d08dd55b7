package com.branoro.basic.utils;

import java.util.Calendar;

/**
 * The phone's current date and time, read once when the object is made (for commands that set a
 * device's clock). Months run 1..12; the week day runs 0 (Sunday) .. 6 (Saturday), the order the
 * water heater's week days use.
 */
public class DateInfoUtil {

    private final int year;
    private final int month;
    private final int day;
    private final int weekInCustom;
    private final int hour;
    private final int minute;

    public DateInfoUtil() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        weekInCustom = now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeekInCustom() {
        return weekInCustom;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public String toString() {
        return "DateInfoUtil{" + year + "-" + month + "-" + day + " week " + weekInCustom + " " + hour + ":" + minute + "}";
    }
}
