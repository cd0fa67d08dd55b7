/*
 * Formats schedule days and times for display and supplies current-time values for new schedules.
 * Days use the Calendar numbering 1 (Sunday) to 7 (Saturday); getDayOfWeek maps these to labels
 * and getCurrentWeek returns today's. getWeekStr collapses a full or weekday-only list into one
 * label. Times are minutes of the day: getStartTimeSumMin proposes a default start, and getTimeH
 * and getTimeM split such a sum back into hour and minute. getTimeStr rewrites H:mm text into
 * 12-hour form.
 */
package com.branoro.air.ui.zone.util;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.util.L;

import java.util.Calendar;
import java.util.List;

/**
 *
 * 定时任务工具类,用于格式化时间展示
 */
public class ZoneTimerUtil {
    public static final String TAG = ZoneTimerUtil.class.getSimpleName();

    public static final int INDEX_EVERYDAY = 0;
    /**
     * 8 lies outside Calendar's 1 to 7, so getDayOfWeek cannot mistake it for a real day.
     */
    public static final int INDEX_WORKDAY = 8;

    public ZoneTimerUtil() {
    }

    /**
     * Null gives an empty string. Otherwise, labels for individual days are joined in list order
     * with no separator, so [2, 4] gives the Monday label followed by the Wednesday label.
     */
    public static final String getWeekStr(Context mContext, List<Integer> phases) {
        StringBuilder weekBuilder = new StringBuilder("");
        if (phases != null){
            if (phases.size() >= 7) {//	0也是每天
                weekBuilder.append(getDayOfWeek(mContext, INDEX_EVERYDAY));
            } else if (phases.size() == 5 && !phases.contains(7) && !phases.contains(1)) {
                weekBuilder.append(getDayOfWeek(mContext, INDEX_WORKDAY));
            } else {
                for (Integer day : phases) {
                    weekBuilder.append(getDayOfWeek(mContext, day));
                }
            }
        }

        return weekBuilder.toString();
    }

    public static final String getDayOfWeek(Context mContext, int index) {
        switch (index) {
            case Calendar.SUNDAY:
                return mContext.getResources().getString(R.string.Sun);
            case Calendar.MONDAY:
                return mContext.getResources().getString(R.string.Mon);
            case Calendar.TUESDAY:
                return mContext.getResources().getString(R.string.Tues);
            case Calendar.WEDNESDAY:
                return mContext.getResources().getString(R.string.Wed);
            case Calendar.THURSDAY:
                return mContext.getResources().getString(R.string.Thur);
            case Calendar.FRIDAY:
                return mContext.getResources().getString(R.string.Fri);
            case Calendar.SATURDAY:
                return mContext.getResources().getString(R.string.Sat);
            case INDEX_WORKDAY:
                return mContext.getResources().getString(R.string.weekdays);
        }
        // Any index without a case, including INDEX_EVERYDAY (0), gets the everyday label.
        return mContext.getResources().getString(R.string.Everyday);
    }

    /*
        UI界面需要展示为时间转换为00：00 am，原时间为00：00格式
     */
    public static String getTimeStr(boolean is24Hour, String originTimeStr) {
        return getTimeStr(is24Hour, originTimeStr, false);
    }

    /**
     * hourLessThanTwenty only switches the AM/PM suffix to lower case. Example: 13:05 gives 01:05
     * PM, 00:30 gives 12:30 AM, and 12:00 gives 12:00 PM.
     */
    public static String getTimeStr(boolean is24Hour, String originTimeStr, boolean hourLessThanTwenty) {
        L.d(TAG, "getTimeStr origin: " + originTimeStr);
        // Text is returned unchanged for 24-hour display, when it is empty, or when it has no
        // colon.
        if (is24Hour || !StringUtils.isNotEmpty(originTimeStr) || !originTimeStr.contains(":")) {
            L.d(TAG, "getTimeStr result: " + originTimeStr);
            return originTimeStr;
        }
        String[] hAndMStr = originTimeStr.split(":");
        // The hour is parsed outside the try, so a non-numeric hour throws to the caller. A bad or
        // missing minute is caught below, and the input string is returned as it came.
        int h = Integer.valueOf(hAndMStr[0]);
        String hourType = h > 11 ? "PM" : "AM";
        if ("PM".equals(hourType)) {
            h = h == 12 ? 12 : h - 12;
        } else {
            h = h == 0 ? 12 : h;
        }
        String shownHourType = hourLessThanTwenty ? hourType.toLowerCase() : hourType;
        try {
            originTimeStr = String.format("%02d", h) + ":" + String.format("%02d", Integer.parseInt(hAndMStr[1])) + " " + shownHourType;
        } catch (Exception e) {
            L.d(TAG,"getTimeStr Exception: " + e.getMessage());
        }
        L.d(TAG, "getTimeStr result: " + originTimeStr);
        return originTimeStr;
    }

    /**
     * 获取默认StartTimeSumMin
     */
    public static int getStartTimeSumMin() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);
        // Rounds up to the next 10-minute mark after now: 14:37 gives 880 (14:40) and 14:50 gives
        // 900 (15:00). From 23:50 it wraps to 0 (00:00).
        return (60 * currentHour + (1 + currentMin / 10) * 10) % (24 * 60);
    }

    /**
     * Example: 880 gives 14 here and 40 from getTimeM.
     */
    public static int getTimeH(int sumMin) {
        return sumMin / 60;
    }

    public static int getTimeM(int sumMin) {
        return sumMin % 60;
    }

    /**
     * Reads the device clock in the default time zone. ScheduleConflictUtil uses this day as the
     * only day of a schedule whose repeat value is 1.
     */
    public static int getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
