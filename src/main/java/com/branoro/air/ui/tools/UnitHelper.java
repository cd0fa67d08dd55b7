/*
 * Converts dp to pixels with the current display density; at density 3, 8 dp gives 24.0 px.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class UnitHelper {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
