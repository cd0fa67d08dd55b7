/*
 * Converts and labels the clock times and weekdays used by timers. Times move between local and
 * UTC as "HH:mm" strings by shifting a Calendar by the device's zone and DST offsets, after
 * formatTime pads the input; weekdays use the INDEX_ numbering and shift by one day when the
 * offset crosses midnight. The hour helpers map between 24-hour values, 12-hour display hours and
 * 0-based picker indices with a separate AM/PM index. All methods are static and read the device's
 * current time and default zone, so results depend on when they run.
 */
package com.branoro.air.ui.tools;

import android.content.Context;

import com.branoro.ac.oversea.beans.Appoint;
import com.branoro.air.ui.R;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 定时工具类
 */
public class TimerUtil {
    public static final String TAG = "TimerUtil";

    public final static String H12= "12H";
    public static final String H24="24H";

    public final static String AM = "AM";
    public final static String PM = "PM";

    public final static String ON = "On";
    public static final String OFF = "Off";

    /**
     * 1 to 7 run Monday to Sunday, the numbering getUTCWeek produces; 0 and 8 select the every-day
     * and weekdays labels.
     */
    public final static int INDEX_EVERYDAY = 0;
    public final static int INDEX_MON = 1;
    public final static int INDEX_TUS = 2;
    public final static int INDEX_WED = 3;
    public final static int INDEX_THU = 4;
    public final static int INDEX_FRI = 5;
    public final static int INDEX_SAT = 6;
    public final static int INDEX_SUN = 7;
    public final static int INDEX_WORKDAY = 8; // 周一到周五

    public static final String lable_hour = "hour";
    public static final String lable_min = "mins";
    public static final String lable_ampm = "ampm";
    public static final String lable_startstop = "startstop";
    public static final String lable_onoff = "onoff";

    /**
     * Unless isNzAc is set or the text is empty or lacks a colon (then the input is returned as
     * is), hours above 11 become PM and lose 12 except 12 itself, and hour 0 becomes 12 AM. So
     * "13:05" gives "1:05 PM", "00:30" gives "12:30 AM" and "12:10" gives "12:10 PM"; the hour is
     * not zero-padded, and a non-numeric hour throws NumberFormatException.
     */
    public static String getTimeStr(boolean isNzAc,String time) {
        String timeStr = time;
        String am = PM;
        if (!isNzAc && StringUtils.isNotEmpty(time) && time.contains(":")) {
            String[] hour = time.split(":");
            int hours = Integer.valueOf(hour[0]);
            if (hours > 11) {
                am = PM;
            } else {
                am = AM;
            }

            if (PM.equals(am)) {
                if (hours == 12) {
                    hours = 12;
                } else {
                    hours = hours - 12;
                }
                timeStr = String.valueOf(hours) + ":" + hour[1] + " " + am;
            } else {
                if (hours == 0) {
                    hours = 12;
                }
                timeStr = String.valueOf(hours) + ":" + hour[1] + " " + am;
            }
        }
        return timeStr;
    }

    public final static String getDayOfWeek(Context context, int day) {
        String result = null;
        // Any code outside the listed cases falls to the default branch and gets the every-day
        // label.
        switch (day) {
            case INDEX_EVERYDAY:
            default:
                result = context.getResources().getString(R.string.Everyday);
                break;
            case INDEX_MON:
                result = context.getResources().getString(R.string.Mon);
                break;
            case INDEX_TUS:
                result = context.getResources().getString(R.string.Tues);
                break;
            case INDEX_WED:
                result = context.getResources().getString(R.string.Wed);
                break;
            case INDEX_THU:
                result = context.getResources().getString(R.string.Thur);
                break;
            case INDEX_FRI:
                result = context.getResources().getString(R.string.Fri);
                break;
            case INDEX_SAT:
                result = context.getResources().getString(R.string.Sat);
                break;
            case INDEX_SUN:
                result = context.getResources().getString(R.string.Sun);
                break;
            case INDEX_WORKDAY:
                result = context.getResources().getString(R.string.weekdays);
                break;
        }

        return result;
    }
    /**
     * label:周一周二周三...
     *
     * @param choices
     * @return
     */
    public final static String getWeekStr(Context context, int[] choices) {
        // Labels are joined in array order with no separator; a null array gives an empty string,
        // and no every-day or weekdays grouping is applied.
        StringBuilder sBuilder = new StringBuilder("");
        if (choices != null) {
            for (int i : choices) {
                sBuilder.append(getDayOfWeek(context, i));
            }
        }
        return sBuilder.toString();
    }

    /**
     * label:周一周二周三...
     *
     * @param choices
     * @return
     */
    public final static String getWeekStr(Context context, List<Integer> choices) {
        StringBuilder sBuilder = new StringBuilder("");
        if (choices != null) {
            // Grouping looks only at the list size, so seven or more entries, repeated or not,
            // give the every-day label; five entries without 6 or 7 give the weekdays label.
            if (choices.size() >= 7) {
                sBuilder.append(getDayOfWeek(context, 0));
            } else if (choices.size() == 5 && !choices.contains(6) && !choices.contains(7)) {//周一-周五
                sBuilder.append(getDayOfWeek(context, 8));
            } else {
                for (int i : choices) {
                    sBuilder.append(getDayOfWeek(context, i));
                }
            }
        }
        return sBuilder.toString();
    }

    /**
     * 将本地时间转换为UTC时间24制
     *
     * @param strLocalTime
     * @return
     */
    public static String toUTCTime(String strLocalTime) {

        // The padded hour and minute are set on today's date, the zone and DST offsets for that
        // moment are subtracted, and only "HH:mm" is kept, so a day change is dropped. At UTC+8,
        // "9:5" becomes "09:05" and then "01:05", and "05:00" becomes "21:00". If the hour cannot
        // be parsed, the Calendar stays at the current time and that is converted instead.
        strLocalTime = formatTime(strLocalTime);
        Calendar cal = Calendar.getInstance();// 获取当前日期
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String[] time = strLocalTime.split(":");
        try {
            date.setHours(Integer.valueOf(time[0]));
            date.setMinutes(Integer.valueOf(time[1]));
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));

        return formatter.format(cal.getTime());
    }

    /**
     * Pads each side of the colon to two digits, so "7:3" becomes "07:03"; longer parts stay as
     * they are and anything after a second colon is dropped. A null string or one without a colon
     * throws, and the current hour and minute are formatted instead; that retry always has a
     * colon, so the recursion stops after one step.
     */
    public static String formatTime(String time) {
        String formatStr = null;
        try {
            StringBuilder formatBuilder = new StringBuilder();
            String[] timeStr = time.split(":");
            if (timeStr[0].length() == 1) {
                formatBuilder.append("0");
            }
            formatBuilder.append(timeStr[0] + ":");
            if (timeStr[1].length() == 1) {
                formatBuilder.append("0");
            }
            formatBuilder.append(timeStr[1]);
            formatStr = formatBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();

            java.util.Date date = new java.util.Date(System.currentTimeMillis());
            formatStr = formatTime(date.getHours() + ":" + date.getMinutes());
        }
        return formatStr;
    }

    public static String getCurrentTimeStr(){
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        return formatTime(date.getHours() + ":" + date.getMinutes());
    }

    /**
     * 将UTC时间24制转换为本地时间24制
     *
     * @param strLocalTime
     * @return
     */
    public static String toLOCALTime(String strLocalTime) {
        // Mirrors toUTCTime with the offsets added: at UTC+8, "20:30" becomes "04:30" and the
        // change to the next day is dropped.
        String returnTime = null;
        strLocalTime = formatTime(strLocalTime);
        Calendar cal = Calendar.getInstance();// 获取当前日期
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        String[] time = strLocalTime.split(":");
        try {
            date.setHours(Integer.valueOf(time[0]));
            date.setMinutes(Integer.valueOf(time[1]));
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        cal.add(java.util.Calendar.MILLISECOND, +(zoneOffset + dstOffset));
        returnTime = formatter.format(cal.getTime());

        return returnTime;
    }

    /**
     * Takes today's weekday, or tomorrow's when the given local time has already passed today.
     * Calendar counts Sunday 1 to Saturday 7, so subtracting 1 and turning 0 into 7 gives Monday 1
     * to Sunday 7 before toUTCWeek shifts it.
     */
    public static int getUTCWeek(String localTime) {
        Calendar local = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        local.setTime(date);
        boolean isBeforeCurrtime = isBeforeCurrTime(localTime);
        if (isBeforeCurrtime) {
            local.add(Calendar.DAY_OF_WEEK, 1);
        }
        int week = local.get(Calendar.DAY_OF_WEEK) - 1;
        if(week < 1){
            week = 7;
        }
        return toUTCWeek(localTime, week);
    }

    /**
     * Only hour and minute are replaced, so both dates keep the current seconds and milliseconds;
     * a time in the current minute is therefore not before now, as the second date is taken no
     * earlier than the first. If the hour cannot be parsed the date stays at now and false is
     * returned.
     */
    public static boolean isBeforeCurrTime(String hourMin) {
        java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        try {
            String[] time = hourMin.split(":");
            date.setHours(Integer.valueOf(time[0]));
            date.setMinutes(Integer.valueOf(time[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.before(curDate);
    }

    /**
     * Hour and minutes are used. At UTC+8, "05:00" gives 5h - 8h = -3h, which is below 0, so the
     * day moves back one. A Monday result of 0 wraps to 7.
     */
    public static int toUTCWeek(String strLocalTime, int week) {
        int resultweek = week;
        Calendar cal = Calendar.getInstance();// 获取当前日期
        String[] time = strLocalTime.split(":");
        // These offsets belong to the current instant, not to the given time of day.
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        int localtime = Integer.valueOf(time[0]) * 60 * 60 * 1000 + Integer.valueOf(time[1]) * 60 * 1000;
        int utctime = localtime + (-(zoneOffset + dstOffset));
        // At UTC-5, "22:00" gives 27 hours, a full day or more, so the week moves forward and
        // Sunday 7 wraps to 1; the shift is never more than one day.
        if (utctime < 0) {
            resultweek--;
        } else if (utctime >= (24 * 60 * 60 * 1000)) {
            resultweek++;
        }
        if (resultweek > 7) {
            resultweek = 1;
        } else if (resultweek < 1) {
            resultweek = 7;
        }
        return resultweek;
    }

    /**
     * Subtracts the zone and DST offsets just as toUTCWeek does but moves the day the other way:
     * below zero the week goes up, at 24 hours or more it goes down. At UTC+8, "05:00" gives -3
     * hours, so Sunday 7 becomes 8 and wraps to 1.
     */
    public static int toLocalWeek(String strLocalTime, int week) {
        int resultweek = week;
        Calendar cal = Calendar.getInstance();// 获取当前日期
        String[] time = strLocalTime.split(":");
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        int utctime = Integer.valueOf(time[0]) * 60 * 60 * 1000 + Integer.valueOf(time[1]) * 60 * 1000;
        int localtime = utctime + (-(zoneOffset + dstOffset));
        if (localtime < 0) {
            resultweek++;
        } else if (localtime >= (24 * 60 * 60 * 1000)) {
            resultweek--;
        }
        if (resultweek > 7) {
            resultweek = 1;
        } else if (resultweek < 1) {
            resultweek = 7;
        }
        return resultweek;
    }

    /**
     * 获取当前时间字符串
     *
     * @return
     */
    public static String getCurrentDate() {
        // Year, month and day are joined with the 年, 月 and 日 markers and no padding.
        return getCurrentDateMonth() + getCurrentDay() + "日";
    }

    public static String getCurrentDateMonth() {
        String result = null;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so index 2 is shown as 3.
        int month = c.get(Calendar.MONTH);
        month = month + 1;
        result = year + "年" + month + "月";
        return result;
    }

    /**
     * 获取当前天
     *
     * @return 1,2,3,4,5,6,...
     */
    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static int getCurrentTimer() {
        // Returns the day of the month, the same value as getCurrentDay.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前时间与UTC时间相差多少个小时
     *
     * @return
     */
    public static int getCurrentTimeZone() {

        int timezone = 0;
        try {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            // Raw offset in whole hours without DST; integer division truncates toward zero, so
            // UTC+5:30 gives 5 and UTC-3:30 gives -3.
            timezone = cal.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
            L.d(TAG, "getCurrentTimeZone : " + timezone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timezone;
    }

    public static String getCurrentTimeZoneId() {
        TimeZone timeZoneDefault = TimeZone.getDefault();
        L.d(TAG, "getCurrentTimeZoneId");
        L.d(TAG, timeZoneDefault.toString());
        L.d(TAG, timeZoneDefault.getID());
        L.d(TAG, timeZoneDefault.getDisplayName());
        return timeZoneDefault.getID();
    }

    /**
     * 24小时格式时间转12小时格式
     * @param dateStr
     * @return AM,PM
     */
    public static String convertTo12HourFormat(String dateStr) {
        // English formats keep the suffix AM or PM: "13:05" gives "01:05 PM" and "00:15" gives
        // "12:15 AM". Text that does not parse is logged and null is returned.
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        Date _24HourDt;
        String _12HourStr = null;
        try {
            _24HourDt = _24HourSDF.parse(dateStr);
            _12HourStr = _12HourSDF.format(_24HourDt);
            return _12HourStr;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * TimeZone.getTimeZone returns GMT for an unknown ID instead of throwing, so such input gives
     * 0; the device's offset survives only when the lookup throws. DST is excluded.
     */
    public static int getTimeZone(String timeZoneStr) {
        int timeZone = getCurrentTimeZone();
        try {
            TimeZone cal = TimeZone.getTimeZone(timeZoneStr);
            timeZone = cal.getRawOffset() / 60 / 60 / 1000;
            L.d(TAG, "timezone: " + timeZone);
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
            L.d(TAG, "timezone: " + timeZone);
        }
        return timeZone;
    }

    /**
     * 0 for hours below 12, 1 for everything else, including values above 23.
     */
    public static final int get12HourAMPMIndex(int userhour){
        int ampmIdx=0;
        if(userhour<12){//上午
            ampmIdx=0;
        }else{
            ampmIdx=1;
        }
        return ampmIdx;
    }

    /**
     * 12到24小时转换
     * @param userhour
     * @param is24h
     * @param ampmIdx
     * @return
     */
    public static final int get24Hour(int userhour,boolean is24h,int ampmIdx){
        // userhour here is a 0-based picker index, so adding 1 gives clock hours 1 to 12. With
        // ampmIdx 0, 1 to 11 stay and 12 becomes 0; with any other ampmIdx, 1 to 11 gain 12 and 12
        // stays. Index 0 with PM gives 13, index 11 with AM gives 0, and an index outside 0 to 11
        // gives 0.
        if(is24h)
            return userhour;
        int hour=0;
        userhour=userhour+1;
        if(ampmIdx==0){//上午
            switch(userhour){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    hour=userhour;
                    break;
                case 12:
                    hour=0;
                    break;
            }
        }else{//下午
            switch(userhour){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    hour=userhour+12;
                    break;
                case 12:
                    hour=12;
                    break;
            }
        }
        return hour;
    }

    /**
     * 24到12小时转换
     *
     * @param index
     * @return
     */
    public static int getHour(int index,boolean is24h) {
        // 0 and 12 both show as 12, and 13 to 23 lose 12, so 15 gives 3; the AM/PM side is not
        // returned here.
        if (is24h)
            return index;
        // 超出 0-23 范围的小时返回 0
        if (index < 0 || index > 23)
            return 0;
        if (index < 12) {
            if (index == 0)
                return 12;
            else
                return index;
        } else {
            if (index == 12)
                return 12;
            else
                return index - 12;

        }
    }

    /**
     * Reverses get24Hour in 12-hour mode: 1 to 11 and 13 to 23 map to indices 0 to 10, and 0 and
     * 12 to 11. For 15 the index is 2, get12HourAMPMIndex gives 1, and get24Hour(2, false, 1)
     * returns 15. Values outside 0 to 23 give 0.
     */
    public static final int getHourIndex(int userhour,boolean is24h){
        int index = 0;
        if(is24h)
            return userhour;
        switch(userhour){
            case 0:
                index=11;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                index=userhour-1;
                break;
            case 12:
                index=11;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                index=userhour-13;
                break;
        }
        return index;
    }

    /**
     * Returns the given Appoint unchanged; nothing is converted.
     */
    public static final Appoint updateToUTC(Appoint userAppoint){
        return userAppoint;
    }
}
