/*
 * Converts date and time strings between MM/dd/yyyy, month/day and HH:mm:ss forms and shorter
 * labels. The month and day parsers fall back to default values on bad input, while parseDate and
 * parseTime let exceptions escape.
 */
package com.branoro.air.ui.capacity;

import com.branoro.air.ui.energy.EnergyParseDateUtil;
import com.branoro.util.ContextUtil;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CapacityDateUtil  {

    public static String getToday(){
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date);
    }

    public static String parseDate(String s) {
        String[] data = s.split("/");//由于格式是[11/20],需要用/分割成[11]和[20]，进行两次转换

        // A string without a slash throws ArrayIndexOutOfBoundsException here; "11/20" yields the
        // label for "11" followed by " 20".
        return EnergyParseDateUtil.parseMonth(ContextUtil.getApplicationContext(),data[0]) + " " +data[1];
    }

    public static int parseMonth(String s){
        try {
            return Integer.parseInt(s.split("/")[0]);
        } catch (Exception e) {
            // Any failure, such as "ab/3" or a null string, gives month 1.
            return 1;
        }
    }

    public static String parseMonthAndDay(String s) {
        //将字符串转换成日期格式
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        try {
            Date date = format.parse(s);

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            int month = c.get(Calendar.MONTH) + 1;//月份是从0-11，1月份为0
            int day = c.get(Calendar.DATE);

            // Month and day carry no leading zeros, so input 03/07 in this pattern gives "3.7";
            // unparseable input returns an empty string instead.
            return String.format(Locale.ENGLISH,"%d.%d",month,day);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int parseDay(String s){
        //将字符串转换成日期格式
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH);
        try {
            Date date = format.parse(s);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return c.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Seconds are dropped, not rounded, so "08:05:59" becomes "08:05"; input that does not match
     * HH:mm:ss throws DateTimeParseException.
     */
    public static String parseTime(String s){
        DateTimeFormatter formatterSrc = DateTimeFormatter.ofPattern("HH:mm:ss");
        LocalTime time = LocalTime.parse(s,formatterSrc);
        DateTimeFormatter formatterDest = DateTimeFormatter.ofPattern("HH:mm");
        return time.format(formatterDest);
    }

}
