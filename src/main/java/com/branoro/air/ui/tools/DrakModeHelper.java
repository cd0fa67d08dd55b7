/*
 * Reports whether dark mode is available (Android 10 and later) and whether the user switched it
 * on in the app.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.os.Build;

/**
 * 深色模式：系统是否支持，以及用户在应用内的开关（偏好 IS_DRAK_MODE）
 */
public class DrakModeHelper {

    /** 用户开关的偏好键 */
    public static final String KEY_DRAK_MODE = "IS_DRAK_MODE";

    /**
     * 系统是否提供深色主题（Android 10 起）
     */
    public static boolean hasDrakMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 应用内的深色模式是否打开
     */
    public static boolean getLocalDrakModeSwitch(Context context) {
        // Below Android 10 this is false whatever the stored value; false is passed as the
        // preference default.
        return hasDrakMode() && (boolean) SharedPreferencesTool.getObj(context, KEY_DRAK_MODE, false);
    }
}
