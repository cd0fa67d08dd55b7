/*
 * Writes debug lines to the Android error log under tag "hecp", prefixed by the simple class name
 * of log's caller, but only while enabled is true.
 */
package com.branoro.iot.sdk;

import android.util.Log;

public class HecpLog {

    public static boolean enabled;

    public static void log(String info) {
        if (!enabled) return;
        Log.e("hecp", getCallerName() + "-> " + info);
    }

    public static String getCallerName() {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        String callerClazzName = sts[2].getClassName();

        if (callerClazzName == null || callerClazzName.equals(""))
            return "";
        return callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
    }
}
