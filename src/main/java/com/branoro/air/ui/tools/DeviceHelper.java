/*
 * Returns the screen width or height in pixels, read from the display metrics of the given
 * context's resources.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DeviceHelper {

    public static int screenWidthWithContext(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int screenHeightWithContext(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
