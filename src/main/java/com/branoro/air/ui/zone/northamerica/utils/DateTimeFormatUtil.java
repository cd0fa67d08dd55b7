/*
 * Builds the text labels the vacation screens show for dates, times and weekdays. It also checks a
 * VacationBean's start and end times against each other and against the clock. Month names come
 * from getMonthAbbr and are always English, while weekday names come from string resources of the
 * given Context. Each time check first turns a set of year, month, day, hour and minute fields
 * into one long with DateHelper.date2Long, then compares those longs.
 */
package com.branoro.air.ui.zone.northamerica.utils;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeFormatUtil {

    /**
     * @param year
     * @param month january starts from 1
     * @param day
     */
    public static String generateDateLabel(int year, int month, int day) {
        // Mar 12, 2021
        return String.format("%s %02d, %d", getMonthAbbr(month), day, year);
    }

    /**
     * In 24-hour mode, hour 14 and minute 5 give "14:05". Otherwise the same zero-padded string is
     * built first and handed to TimerUtil.convertTo12HourFormat for the 12-hour form.
     */
    public static String generateTimeLabel(int hour, int minute, boolean is24Hour) {
        if (is24Hour) {
            return String.format("%02d:%02d", hour, minute);
        }
        // 12 hour
        String defTimeFormat = String.format("%02d:%02d", hour, minute);
        return TimerUtil.convertTo12HourFormat(defTimeFormat);
    }

    /**
     * @param month 01
     * @param day   02
     */
    public static String generateDateLabel(int month, int day) {
        // Gives a numeric month/day label with no year: month 3 and day 7 give "03/07", in that
        // order whatever the locale.
        return String.format("%02d/%02d", month, day);
    }

    /**
     * start < end
     */
    public static boolean isStartTimeLessThanEndTime(VacationBean mData) {
        long STime = DateHelper.date2Long(mData.getStartYear(), mData.getStartMonth(),
                mData.getStartDay(), mData.getStartHour(), mData.getStartMin());
        long ETime = DateHelper.date2Long(mData.getEndYear(), mData.getEndMonth(),
                mData.getEndDay(), mData.getEndHour(), mData.getEndMin());
        // The comparison is strict, so a start equal to the end gives false.
        return STime < ETime;
    }

    /**
     * Return true if the time you set is less than the current time
     */
    public static boolean hasSetTimeLessThanCurrentTime(VacationBean mData) {
        long nowTime = System.currentTimeMillis();
        long startTime = DateHelper.date2Long(mData.getStartYear(), mData.getStartMonth(),
                mData.getStartDay(), mData.getStartHour(), mData.getStartMin());
        long endTime = DateHelper.date2Long(mData.getEndYear(), mData.getEndMonth(),
                mData.getEndDay(), mData.getEndHour(), mData.getEndMin());
        // Returns true when either endpoint is at or before now, inclusive. A vacation already
        // under way, with its start passed and its end still ahead, therefore also returns true.
        return startTime <= nowTime || endTime <= nowTime;
    }

    /**
     * monthIndex is 1-based, like the month parameter of generateDateLabel, so 3 gives "Mar". The
     * abbreviation is always formatted with Locale.ENGLISH, whatever the device language is.
     */
    public static String getMonthAbbr(int monthIndex) {
        String lang = Locale.getDefault().getLanguage();
        Locale locale = Locale.ENGLISH;

        Calendar calendar = Calendar.getInstance();
        // avoid rolling over into the next month when today's day does not exist in the target month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Calendar.MONTH, monthIndex - 1);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", locale);
        return sdf.format(calendar.getTime());
    }

    /**
     * Index 0 maps to Monday, up to 6 for Sunday. A null context or any other index yields an
     * empty string.
     */
    public static String getWeekDayAbbr(Context context, int index) {
        if(context == null) return "";
        switch (index) {
            case 0:
                return context.getString(R.string.Mon_);
            case 1:
                return context.getString(R.string.Tues_);
            case 2:
                return context.getString(R.string.Wed_);
            case 3:
                return context.getString(R.string.Thur_);
            case 4:
                return context.getString(R.string.Fri_);
            case 5:
                return context.getString(R.string.Sat_);
            case 6:
                return context.getString(R.string.Sun_);
            default:
                return "";
        }
    }
}
