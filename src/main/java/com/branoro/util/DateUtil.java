/*
 * Converts and compares wall-clock times: minute differences between "yyyy-MM-dd HH:mm:ss"
 * strings, compact timestamps, "HH:mm" shifts between local time and UTC using the default
 * Calendar's zone and DST offsets, weekday shifts that follow those time shifts, month arithmetic
 * and relative "ago" text. The HH:mm converters normalise input through enSureFormat and set the
 * hour and minute on today's date, so the offsets applied are today's. Parse failures are mostly
 * caught and printed, leaving a default result.
 */
package com.branoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理
 *
 */
public class DateUtil {
    public DateUtil(){}

    /**
     * 时间格式："yyyy-MM-dd HH:mm:ss"  !!!!!!!
     * 获取两个时间的差
     * @param currentTime 被减的时间
     * @param timeSheet 减去的时间
     * @return 两个时间相差的分钟数，解析失败时为0
     */
    public static int getTimeSheetinMinutes(String currentTime,String timeSheet){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        int timeSheetinMinutes = 0;
        try {
            Date strCurrentTime = sdf.parse(currentTime);
            Date strTimeSheet = sdf.parse(timeSheet);
            long res = strCurrentTime.getTime()-strTimeSheet.getTime();
            // Milliseconds become whole minutes, truncated toward zero: 90 seconds gives 1 and -90
            // seconds gives -1. A null or unparsable string leaves 0, the same as equal times.
            res /= 1000l*60l;
            timeSheetinMinutes = (int)res;
        } catch (Exception e) {
        }
        return timeSheetinMinutes;
    }

    /**
     * 获得当前时间字符串，月份从0开始
     *
     * @return String
     */
    public static String getTimeStamp()
    {
            String ds = "";

            Date timestamp = new Date(System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTime(timestamp);
            int year = cal.get(Calendar.YEAR);
            // MONTH is zero-based and used as is, so January prints as 00; the result is the year
            // followed by five two-digit parts.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int seconds = cal.get(Calendar.SECOND);

            ds += year + formatDate(month) + formatDate(day) + formatDate(hour)
                            + formatDate(minute) + formatDate(seconds);

            return ds;
    }

    private static String formatDate(int date) {
            String formatt = "" + date;
            // Pads single digits, so 7 becomes "07" while 12 stays "12".
            if (date < 10) {

                    formatt = "0" + date;

            }
            return formatt;
    }

    /**
     * 将本地时间转换成UTC时间
     * @param srcTime  时间格式 hh:mm
     * @return 时间格式 hh:mm
     */
    public static String toUTCTime(String srcTime) {
            srcTime =enSureFormat(srcTime);
            Calendar calendar = Calendar.getInstance();
            // The given hour and minute are set on today's date, so the zone and DST offsets used
            // are those in force today; the seconds are kept but dropped by the HH:mm format.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            String[] times = srcTime.split(":");
            try{
                    date.setHours(Integer.valueOf(times[0]));
                    date.setMinutes(Integer.valueOf(times[1]));

                    calendar.setTime(date);

            }catch(Exception e){
                    // If a part is not a number, setTime is skipped and the calendar's current
                    // time is converted instead.
                    e.printStackTrace();
            }

            // Subtracting the zone and DST offsets turns local wall time into UTC wall time: with
            // +8 hours, "09:30" becomes "01:30" and "03:00" wraps to "19:00", since only HH:mm is
            // printed.
            calendar.add(Calendar.MILLISECOND, - (calendar.get(Calendar.ZONE_OFFSET) +calendar.get(Calendar.DST_OFFSET)));
            return dataFormat.format(calendar.getTime());
    }

    private static String enSureFormat(String srcTime) {
            StringBuilder finalStr = new StringBuilder();
            try{
                    String[] s = srcTime.split(":");
                    // Pads hour and minute to two digits, so "9:5" becomes "09:05"; parts after
                    // the second are dropped and the digits are not checked.
                    if(s[0].length() == 1){
                            finalStr.append("0");
                    }
                    finalStr.append(s[0] + ":");
                    if(s[1].length() == 1){
                            finalStr.append("0");
                    }
                    finalStr.append(s[1]);

            }catch(Exception e){
                    // Null input or input without a colon lands here and is replaced by the
                    // current hour and minute, which always contain a colon, so the recursion
                    // stops after one more call.
                    e.printStackTrace();
                    Date now = new Date(System.currentTimeMillis());
                    srcTime = now.getHours() + ":" + now.getMinutes();
                    return enSureFormat(srcTime);
            }

            return finalStr.toString();
    }

    /**
     * 将UTC时间转换成本地时间
     * @param srcTime  时间格式 hh:mm
     * @return 时间格式 hh:mm
     */
    public static String toLOCALTime(String srcTime) {
            srcTime = enSureFormat(srcTime);
            Calendar localTime = Calendar.getInstance();
            SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Date date = new Date(System.currentTimeMillis());

            String[] times = srcTime.split(":");
            try{
                    date.setHours(Integer.valueOf(times[0]));
                    date.setMinutes(Integer.valueOf(times[1]));

                    localTime.setTime(date);

            }catch(Exception e){
                    e.printStackTrace();
            }

            // Adding the offsets reverses toUTCTime: with +8 hours, "01:30" becomes "09:30".
            localTime.add(Calendar.MILLISECOND,(localTime.get(Calendar.ZONE_OFFSET) +localTime.get(Calendar.DST_OFFSET)));

            return dataFormat.format(localTime.getTime());

    }

    /**
     * 判断是否此时间是否已过去
     * @param srcTime 时间格式 hh:mm
     * @return true：srcTime在当前时间之前。false：srcTime在当前时间之后
     */
    public static boolean isBeforeCurrTime(String srcTime){
            Date currentDate = new Date(System.currentTimeMillis());
            // srcDate keeps the current seconds and milliseconds and is read no earlier than
            // currentDate, so a time in the current minute returns false; an unparsable hour
            // leaves srcDate at the current time, which also returns false.
            Date srcDate = new Date(System.currentTimeMillis());
            try{
                    srcDate.setHours(Integer.valueOf(srcTime.split(":")[0]));
                    srcDate.setMinutes(Integer.valueOf(srcTime.split(":")[1]));
            }catch(Exception e){
                    e.printStackTrace();
            }
            return srcDate.before(currentDate);
    }

    /**
     * 当前的星期（UTC）
     * @return 对应于java.util.Calendar类中的星期标识值
     */
    public static int getWeekType(){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            // Shifting now back by the offsets makes the local fields show UTC wall time, so the
            // weekday returned is the UTC one: with +8 hours, local Monday 03:00 gives SUNDAY.
            calendar.add(Calendar.MILLISECOND,-(calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET)));
            return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 当前的星期，时间已过去时取下一天
     * @param srcTime 时间格式 hh:mm
     * @return 对应于java.util.Calendar类中的星期标识值
     */
    public static int getWeekType(String srcTime){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            // A time already passed today refers to tomorrow, so the weekday moves forward one
            // day, with Saturday rolling into Sunday, before toUTCWeekType adjusts it for the
            // hour's offset.
            if(isBeforeCurrTime(srcTime)){
                    calendar.add(Calendar.DAY_OF_WEEK, 1);
            }
            return toUTCWeekType(srcTime, calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 根据时区偏移计算给定星期的前一天
     * @param weekType 星期标识值
     * @return 对应于java.util.Calendar类中的星期标识值
     */
    public static int getNextWeekType(int weekType){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int zOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // The weekday is set within the current week at the current time of day, then shifted
            // by the offsets and back one day, so the result depends on that time: with +8 hours
            // at 10:00, MONDAY becomes Monday 02:00 and then SUNDAY, while at 06:00 it becomes
            // Sunday 22:00 and then SATURDAY.
            calendar.set(Calendar.DAY_OF_WEEK, weekType);
            calendar.add(Calendar.MILLISECOND,-(zOffset+dstOffset));
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 将本地时间的星期转换成UTC时间的星期
     * @param srcTime 本地时间
     * @param weekType 对应于java.util.Calendar类中的星期标识值
     * @return 对应于java.util.Calendar类中的星期标识值
     */
    public static int toUTCWeekType(String srcTime,int weekType){
            Calendar calendar = Calendar.getInstance();
            String[] arr = srcTime.split(":");
            int zOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // diff is the hour converted to UTC relative to the start of its local day; minutes
            // are ignored and today's offsets are used. With +8 hours, "05:30" gives -3 hours, so
            // MONDAY becomes SUNDAY; with -5 hours, "21:00" gives 26 hours and the next day.
            int diff = Integer.valueOf(arr[0])*60*60*1000-zOffset-dstOffset;
            if(diff<0){
                    weekType--;
            }else if(diff>=24*60*60*1000){
                    weekType++;
            }
            // Wraps past either end of the week, so 8 becomes SUNDAY (1) and 0 becomes SATURDAY
            // (7).
            if(weekType>7){
                    weekType = Calendar.SUNDAY;
            }else if(weekType<1){
                    weekType = Calendar.SATURDAY;
            }
            return weekType;
    }

    /**
     * 将UTC时间的星期转换成本地时间的星期
     * @param srcTime 时间格式 hh:mm
     * @param weekType 对应于java.util.Calendar类中的星期标识值
     * @return 对应于java.util.Calendar类中的星期标识值
     */
    public static int toLocalWeekType(String srcTime,int weekType){
            Calendar calendar = Calendar.getInstance();
            String[] arr = srcTime.split(":");
            int zOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // The zone offset in milliseconds goes to L, which writes only when one of its
            // switches is on.
            L.i("JUNE", "zoneOffset" + zOffset);
            // Same offset test as toUTCWeekType on the local srcTime, with the day shift reversed.
            int diff = Integer.valueOf(arr[0])*60*60*1000-zOffset-dstOffset;
            if(diff<0){
                    weekType++;
            }else if(diff>=24*60*60*1000){
                    weekType--;
            }
            if(weekType>7){
                    weekType = Calendar.SUNDAY;
            }else if(weekType<1){
                    weekType = Calendar.SATURDAY;
            }
            return weekType;
    }

    /**
     * 根据格式：yyyy-MM-dd     月份从0开始， 如0代表1月
     * @param yearMonthDate 格式：yyyy-MM-dd
     * @return 格式：yyyy-MM-dd
     */
    public static String getNextMonth(String yearMonthDate){
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            try {
                    calendar.setTime(dataFormat.parse(yearMonthDate));
                    calendar.add(Calendar.MONTH, 1);
            } catch (ParseException e) {
                    e.printStackTrace();
            }
            // MONTH is read zero-based and unpadded and the day is fixed at 01, so a month part of
            // 03 parses to March, moves to April and prints as 3, while December moves into the
            // next year with month 0. If parsing fails, the current month is printed with nothing
            // added.
            String nextMonthDay = calendar.get(Calendar.YEAR)+"-"+calendar.get(Calendar.MONTH)+"-01";
            L.d("DateUtil", "getNextMonth " + nextMonthDay);
            return nextMonthDay;
    }


    /**
     * 根据格式：yyyy-MM-dd  获取当月最大天数
     * @param yearMonthDate 格式: yyyy-MM-dd
     * @return 返回指定日期下的最大日数
     */
    public static int getDayOfMonth(String yearMonthDate) {
        int days = 0;
        try {
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date srcData = dataFormat.parse(yearMonthDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(srcData);
            // Gives the length of the parsed month, such as 29 for month 02 in a leap year; a
            // parse failure returns 0.
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Describes how long ago time, in epoch milliseconds, was, as English text such as "2 minutes
     * ago".
     */
    public static String getStandardDate(long time) {
        StringBuffer sb = new StringBuffer();

        long t = System.currentTimeMillis() - time;
        // t / 1000 is integer division, so ceil changes nothing and seconds is rounded down; the
        // later units end with a float division, so partial units round up.
        long seconds = (long) Math.ceil(t / 1000);

        long min = t / 60;
        long l_min = (long) Math.ceil(min / 1000f);
        long hour = (long) Math.ceil(min / 60 / 1000f);
        long day = (long) Math.ceil(t / 24 / 60 / 60 / 1000f);

        // Each branch needs more than one whole unit. Example: t = 90000 gives seconds 90, l_min
        // 2, hour 1 and day 1, so the minutes branch yields "2 minutes ago"; t = 30000 yields
        // "moment ago", and anything under 2000 ms, including any future time, yields " now".
        if (day - 1 > 0) {
            sb.append(day + " days");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append(" 1 day");
            } else {
                sb.append(hour + " hours");
            }
        } else if (l_min - 1 > 0) {
            if (l_min == 60) {
                sb.append(" 1 hour");
            } else {
                sb.append(l_min + " minutes");
            }
        } else if (seconds - 1 > 0) {
            if (seconds == 60) {
                sb.append(" 1 minute");
            } else {
                sb.append("moment");
            }
        } else {
            sb.append(" now");
        }

        // Only the exact " now" text skips the suffix, so every other text, some with a leading
        // space, ends in " ago".
        if (!sb.toString().equals(" now"))
            sb.append(" ago");
        return sb.toString();
    }
}
