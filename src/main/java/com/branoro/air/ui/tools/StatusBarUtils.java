/*
 * Returns the status bar height from the platform's dimension resource, falling back to a
 * density-scaled estimate.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏尺寸
 */
public class StatusBarUtils {

    /**
     * 状态栏高度（px），系统没有提供时按 24dp 计
     */
    public static int getHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // Rounds to the nearest pixel: at density 1.33, 24 × 1.33 = 31.92, plus 0.5 truncates to
        // 32.
        return (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }
}
