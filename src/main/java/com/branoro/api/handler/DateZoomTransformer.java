package com.branoro.api.handler;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Turns a local appointment time ("H:mm") and its week days ("1,3,5" or "135", 1 = Monday .. 7 = Sunday)
 * into the cloud's UTC time and week days and back; a time that crosses midnight moves its days
 * too.
 */
public class DateZoomTransformer {

    private static DateZoomTransformer instance;

    public static synchronized DateZoomTransformer getInstance() {
        if (instance == null) {
            instance = new DateZoomTransformer();
        }
        return instance;
    }

    /**
     * Minutes to add to a local time to get UTC.
     */
    private int offsetToUtcMinutes() {
        return -TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60000;
    }

    /**
     * Day shift (-1, 0, 1) of the local time when moved to UTC.
     */
    public int dayShift(String localTime) {
        return dayShift(localTime, offsetToUtcMinutes());
    }

    public String toUtcTime(String localTime) {
        return shiftTime(localTime, offsetToUtcMinutes());
    }

    public String toUtcWeek(String week, String localTime) {
        return shiftWeek(week, dayShift(localTime, offsetToUtcMinutes()));
    }

    /**
     * The cloud's UTC time back in local time.
     */
    public String toLocalTime(String utcTime) {
        return shiftTime(utcTime, -offsetToUtcMinutes());
    }

    public String toLocalWeek(String week, String utcTime) {
        return shiftWeek(week, dayShift(utcTime, -offsetToUtcMinutes()));
    }

    private static int dayShift(String time, int offsetMinutes) {
        int minutes = toMinutes(time) + offsetMinutes;
        if (minutes < 0) {
            return -1;
        }
        if (minutes >= 24 * 60) {
            return 1;
        }
        return 0;
    }

    private static String shiftTime(String time, int offsetMinutes) {
        int minutes = toMinutes(time) + offsetMinutes;
        minutes = ((minutes % (24 * 60)) + 24 * 60) % (24 * 60);
        return (minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    private static String shiftWeek(String week, int shift) {
        if (week == null || week.trim().length() == 0) {
            return week;
        }
        // the timer screens write the days as digits in a row ("135"), others comma-separated
        String separator = week.contains(",") ? "," : "";
        StringBuilder builder = new StringBuilder();
        for (String day : week.split(separator)) {
            if (day.trim().length() == 0) {
                continue;
            }
            int d = Integer.parseInt(day.trim()) + shift;
            if (d < 1) {
                d = 7;
            } else if (d > 7) {
                d = 1;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(d);
        }
        return builder.toString();
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        return hours * 60 + minutes;
    }
}
