/*
 * Reports whether the device uses 24-hour time, via the platform DateFormat.
 */
package com.branoro.basic.utils;

import android.content.Context;
import android.text.format.DateFormat;

public class DateFormatUtil {

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

}
