/*
 * Sends the launcher badge broadcast with the count, package and launcher activity captured by
 * init; init must run first, or setBadgeNumber does nothing.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数角标（通过启动器的角标广播）
 */
public class DesktopCornerUtil {

    static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static String sPackageName;
    private static String sLauncherClassName;
    private static Context sContext;

    /**
     * @param launcherClassName 桌面图标对应的启动页类名
     */
    public static void init(String packageName, String launcherClassName, Context context) {
        sPackageName = packageName;
        sLauncherClassName = launcherClassName;
        // Only the application context is kept, so the static field holds no Activity.
        sContext = context.getApplicationContext();
    }

    /**
     * 设置角标数字，0 为清除；未 init 时不做任何事
     */
    public static void setBadgeNumber(int count) {
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        // Negative counts are sent as 0, which clears the badge.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", sPackageName);
        intent.putExtra("badge_count_class_name", sLauncherClassName);
        sContext.sendBroadcast(intent);
    }
}
