/*
 * Builds the sleep reminder text from a time string. The time is converted with
 * TimerUtil.toLOCALTime and switched to 12-hour form when the system is not set to 24-hour. It is
 * then prefixed with the "turn off at" label when the sleep curve is open, or with the "sleep mode
 * on until" label otherwise. An empty or null time returns null.
 */
package com.branoro.air.ui.version4.activity.air.util;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.util.ContextUtil;

public class SleepCurveUtil {

    public static String generateReminderTip(String time, boolean sleepCurveOpen) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        Context applicationContext = ContextUtil.getApplicationContext();
        boolean is24HourFormat = DateFormatUtil.is24HourFormat(applicationContext);
        String localTime = TimerUtil.toLOCALTime(time);
        if (!is24HourFormat)
            localTime = TimerUtil.convertTo12HourFormat(localTime);
        if (sleepCurveOpen) {
            return String.format("%s %s", applicationContext.getString(R.string.Turn_off_at), localTime);
        } else {
            return String.format("%s %s", applicationContext.getString(R.string.Sleep_mode_on_until), localTime);
        }
    }
}
