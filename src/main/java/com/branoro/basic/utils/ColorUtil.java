/*
 * Converts color resources to #rrggbb strings, and rebuilds any color with an alpha of 25 out of
 * 255.
 */
package com.branoro.basic.utils;

import android.content.Context;
import android.graphics.Color;

public class ColorUtil {
    public static String getColorHexString(Context context, int colorRes) {
        String colorHexString = "#";
        String  hexColor1 = String.format("%08x", context.getResources().getColor(colorRes));
        // For 0xFF112233 the format gives ff112233, so dropping two characters yields #112233.
        colorHexString += hexColor1.substring(2);//strip alpha
        return colorHexString;
    }
    public static int getColorWith10PercentTransparency(int color) {
        return Color.argb((int) (0.1 * 255),Color.red(color),Color.green(color),Color.blue(color));
    }
}
