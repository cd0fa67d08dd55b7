/*
 * Short static wrappers for reading a colour or a string, optionally formatted, from resources.
 * The colour goes through ContextCompat so it resolves on every API level.
 */
package com.branoro.air.ui.version4.view.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * 资源读取的简写
 */
public class ResourseUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getResources().getString(stringRes);
    }

    public static String getString(Context context, int stringRes, Object... formatArgs) {
        return context.getResources().getString(stringRes, formatArgs);
    }
}
