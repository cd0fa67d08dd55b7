package com.branoro.air.ui.message.notification.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the message server: "yyyy-MM-dd HH:mm:ss" in UTC, shown in the phone's time zone.
 */
public class NotificationUtil {

    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** The server time in local time as "yyyy-MM-dd HH:mm"; "" for an empty time. */
    public static String formatTime(String utcTime) {
        return formatTime(utcTime, DEFAULT_PATTERN);
    }

    /** The server time in local time in this pattern; "" for an empty time, as sent if unreadable. */
    public static String formatTime(String utcTime, String pattern) {
        if (TextUtils.isEmpty(utcTime)) {
            return "";
        }
        Date date = parseUTC(utcTime);
        if (date == null) {
            return utcTime;
        }
        SimpleDateFormat local = new SimpleDateFormat(pattern, Locale.getDefault());
        local.setTimeZone(TimeZone.getDefault());
        return local.format(date);
    }

    /** The server time as a date, or null when it is empty or unreadable. */
    public static Date parseUTC(String utcTime) {
        if (TextUtils.isEmpty(utcTime)) {
            return null;
        }
        SimpleDateFormat server = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return server.parse(utcTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
