/*
 * Takes one snapshot of the device's local date and time when the object is built and stores it in
 * final fields that the getters return. The same instance keeps reporting that moment, so a new
 * instance is needed to get the current time.
 */
package com.branoro.basic.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 创建时刻的本地日期时间（给设备同步时间用）；星期按设备的习惯：星期一为 1 … 星期日为 7
 */
public class DateInfoUtil {

    private final int year;
    private final int month;
    private final int day;
    private final int weekInCustom;
    private final int hour;
    private final int minute;

    public DateInfoUtil() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar numbers months 0 to 11, so adding 1 gives 1 to 12.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        int dow = c.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7. Sunday becomes 7 and every other day moves
        // down by one, so Monday's 2 becomes 1 and Saturday's 7 becomes 6.
        weekInCustom = dow == Calendar.SUNDAY ? 7 : dow - 1;
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    public int getYear() {
        return year;
    }

    /** 1~12 */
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
        return String.format(Locale.ENGLISH, "DateInfoUtil{%04d-%02d-%02d %02d:%02d week=%d}",
                year, month, day, hour, minute, weekInCustom);
    }
}
