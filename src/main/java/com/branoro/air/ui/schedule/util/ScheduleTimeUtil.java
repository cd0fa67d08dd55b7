/*
 * Date and time helpers for schedules that work in the default calendar and time zone and in
 * yyyy-MM-dd strings. Times of day are handled as minutes since midnight (h*60+m), compared with
 * the current minute to decide whether a one-time schedule moves to tomorrow, and split back with
 * getTimeH and getTimeM. The date checks validate the string shape with isDateFormat before
 * parsing and return false on any failure. It also formats time-zone offsets and builds a
 * seven-character weekday mask.
 */
package com.branoro.air.ui.schedule.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.branoro.air.ui.tools.DateHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleTimeUtil {

    /**
     * 判断时间格式是否为正确的日期格式
     * 2018-08-28
     *
     * @param onlyOnceDate
     * @return
     */
    public static boolean isDateFormat(String onlyOnceDate) {
        if (TextUtils.isEmpty(onlyOnceDate)) {
            return false;
        }

        // Checks shape only: four digits, two and two separated by dashes, so a single-digit month
        // fails while an impossible day number passes.
        if (onlyOnceDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return true;
        }

        return false;
    }

    /**
     * 生成缺省的 onlyOnceDate
     *
     * @return yyyy-MM-dd
     */
    public static String generateDefaultOnlyOnceDate(String onlyOnceDate, int h, int m) {
        // A valid date yields an empty string so the caller keeps its own; only a missing or
        // malformed one is replaced.
        if (!isDateFormat(onlyOnceDate)) {
            Calendar calendar = Calendar.getInstance();
            long ts = calendar.getTimeInMillis();
            // Example: 09:30 gives 570; at 10:00 (600) the time has passed and the date becomes
            // tomorrow, while at 09:00 (540) it stays today.
            int sumMin = h * 60 + m;
            //早于当前实现时间:定时时间正好是当前时刻的分钟数,定时时间小于当前时刻的分钟数
            if (sumMin <= ScheduleTimeUtil.getStartTimeSumMin()) {
                // A time at or before the current minute moves to tomorrow's calendar date.
                calendar.add(Calendar.DATE, 1);
                ts = calendar.getTimeInMillis();
            }
            return DateHelper.timestamp2Date(ts + "");
        }

        return "";
    }


    /**
     * 判断设置的date是否是今天
     *
     * @return
     */
    public static boolean checkIfSettingDateIsToady(String settingDate) {

        if (isDateFormat(settingDate)) {
            try {
                // Parsed in the default time zone, giving local midnight of that date, which
                // DateUtils.isToday then compares with today.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(settingDate);
                long longDate = date.getTime();

                //是否是今天
                return DateUtils.isToday(longDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 判断设置的date是否是明天
     *
     * @param settingDate
     * @return
     */
    public static boolean checkIfSettingDateIsTomorrow(String settingDate) {
        if (isDateFormat(settingDate)) {
            try {
                String tomorrowString = getTomorrowDateString();
                // A plain string comparison works because both sides use the same zero-padded
                // yyyy-MM-dd pattern.
                if (settingDate.equals(tomorrowString)) {//相等
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 判断设置的date，是否已经过了
     *
     * @return
     */
    public static boolean checkIfSettingDateHasGone(String settingDate) {

        if (isDateFormat(settingDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date settingDateDate = sdf.parse(settingDate);

                Calendar calendar = Calendar.getInstance();
                // Today's midnight is the cutoff, so today's date is not gone; only earlier dates
                // are.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                //早于当前
                if (settingDateDate.before(calendar.getTime())) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断设置的时间是否已经过了
     *
     * @param h
     * @param m
     * @return
     */
    public static boolean checkIfSettingTimeHasGone(int h, int m) {
        // Same rule as generateDefaultOnlyOnceDate: the current minute already counts as gone.
        return h * 60 + m <= getStartTimeSumMin();
    }

    /**
     * 获取当前时间总的分钟数
     */
    public static int getStartTimeSumMin() {
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        return h * 60 + m;
    }

    /**
     * 小时
     *
     * @return
     */
    public static int getTimeH(int startTimeSumMin) {
        // This is the inverse of h*60+m, for example 570 gives 9 here and 30 from getTimeM. Sums
        // outside the day wrap into it: 1445 gives 00:05 and -5 gives 23:55.
        return Math.floorMod(startTimeSumMin, 24 * 60) / 60;
    }

    /**
     * 分钟
     *
     * @return
     */
    public static int getTimeM(int startTimeSumMin) {
        // floorMod keeps the result in 0..59 even for negative sums, matching the wrapping in
        // getTimeH.
        return Math.floorMod(startTimeSumMin, 60);
    }

    //当前星期 Sunday为1
    public static int getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        // Ranges from 1 (Sunday) to 7 (Saturday).
        int w = calendar.get(Calendar.DAY_OF_WEEK); //星期
        return w;
    }

    /**
     * 获取明天的时间
     */
    public static String getTomorrowDateString() {
        Calendar dtomorrow = Calendar.getInstance();
        dtomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return formatter.format(dtomorrow.getTime());
    }


    /**
     * 例如+08:00
     *
     * @return
     */
    public static String parseTimeZoneOffsetToHHmm(float timeZoneOffset) {
        // The cast truncates toward zero: 5.5 gives 330 and "+05:30", while -3.5 gives -210, h -3
        // and m -30, printed as "-03:30" using the sign of the offset.
        int time = (int) (60 * timeZoneOffset);
        int h = time / 60;
        int m = time % 60;
        if (timeZoneOffset >= 0) {
            return String.format(Locale.ENGLISH, "+%02d:%02d", h, m);
        } else {
            return String.format(Locale.ENGLISH, "-%02d:%02d", Math.abs(h), Math.abs(m));
        }
    }

    /**
     * @param date yyyy-MM-dd
     * @return
     */
    public static String generateRepeatValueByDate(String date) {
        int week = com.branoro.air.ui.tools.DateUtils.getWeekDayIndex(date);
        StringBuilder sb = new StringBuilder();
        // Builds a seven-character mask with a single 1 at position week-1, so an index of 1 sets
        // the first character; an index outside 1..7 gives all zeros.
        for (int i = 0; i < 7; i++) {
            if (i == week - 1) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }
        return sb.toString();
    }

}
