/*
 * Formats a time string by the 12/24-hour choice stored in the shared SpHelper file, reading the
 * preference on every call.
 */
package com.branoro.air.ui.tools;

import android.content.Context;

/**
 * 按用户选择的 12/24 小时制显示时间（偏好 time_system_type：1 为 12 小时制，2 为 24 小时制）
 */
public class TimerHelper {

    public static final String KEY_TIME_SYSTEM_TYPE = "time_system_type";
    public static final int TYPE_12_HOUR = 1;
    public static final int TYPE_24_HOUR = 2;

    /**
     * @param time "HH:mm"
     */
    public static String formatTimeByTimeType(Context context, String time) {
        if (time == null) {
            return "";
        }
        // With no stored choice, 24-hour is used and the input is returned as it is; any value
        // other than 1 also leaves it unchanged.
        int type = SpHelper.init(context).getIntValue(KEY_TIME_SYSTEM_TYPE, TYPE_24_HOUR);
        return type == TYPE_12_HOUR ? TimerUtil.convertTo12HourFormat(time) : time;
    }
}
