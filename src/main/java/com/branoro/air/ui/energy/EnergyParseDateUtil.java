/*
 * Turns "yyyy-MM-dd" strings into a month, year or day number, or an "M.d" label, and maps a month
 * number to a name from a string resource array. Each parser builds its own SimpleDateFormat. On a
 * parse failure it prints the stack trace and returns a fallback: month 1, year 2024, day 1 or an
 * empty label. SimpleDateFormat is lenient by default, so an out-of-range day such as 02-30 rolls
 * into the next month.
 */
package com.branoro.air.ui.energy;

import android.content.Context;

import com.branoro.air.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EnergyParseDateUtil {

    public static int parseMonth(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        int month = 1;

        try {
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // January is 0, February is 1, and so on.
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return month;
    }

    public static int parseYear(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        int year = 2024;

        try {
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return year;
    }

    /**
     * A failed parse returns 1, so the activity's gap fill treats an unreadable date as the first
     * day of the month.
     */
    public static int parseDay(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        int day = 1;

        try {
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Month and day are not zero-padded: "yyyy-09-05" gives "9.5".
     */
    public static String parseMonthAndDay(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = "";

        try {
            Date d = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            date = String.format(Locale.ENGLISH, "%d.%d", month, day);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Integer.parseInt throws on non-numeric text, since nothing here catches it; numbers outside
     * 1..12 fall back to the first entry.
     */
    public static String parseMonth(Context context, String month) {
        String[] monthArray = context.getResources().getStringArray(R.array.month_array);

        int index = Integer.parseInt(month);
        if (index >= 1 && index <= 12) {
            return monthArray[index - 1];
        } else {
            return monthArray[0];
        }
    }

}
