/*
 * Schedules and cancels a repeating alarm that starts a given service with a given action. It also
 * sends start and stop commands to PollingService, setting that service's static sIsPolling flag.
 * A stopPolling call matches the alarm from startPolling only when both use the same service class
 * and action, because cancel compares PendingIntents built in the same way. Session commands are
 * sent only while isBackground reports the app's process as foreground.
 */
package com.branoro.air.ui.tools;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.branoro.air.ui.service.PollingService;
import com.branoro.util.L;

import java.util.List;

/**
 * description:轮询操作，调用PollingService
 */

public class PollingUtils {

    /**
     * 定时启动服务
     *
     * @param ctx
     * @param time         执行间隔时间(s)
     * @param serviceClass
     * @param type         Intent action
     */
    public static void startPolling(Context ctx, int time, Class<?> serviceClass, String type) {
        if (ctx == null) {
            return;
        }
        L.i("li_y", "start polling ------------------");
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(ctx, serviceClass);
        intent.setAction(type);

        // Request code 0 with this component and action gives one alarm per class-action pair.
        // Calling startPolling again for the same pair replaces the existing schedule.
        PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is due immediately. ELAPSED_REALTIME counts from boot and does not wake a
        // sleeping device.
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The interval arrives in seconds, so 30 becomes 30000 ms. The int product overflows for
        // intervals above about 2,147,483 seconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, time * 1000,
                pendingIntent);
    }


    public static void stopPolling(Context ctx, Class<?> serviceClass, String action) {
        if (ctx == null) {
            return;
        }
        L.i("li_y", "stop polling ------------------");
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(ctx, serviceClass);
        intent.setAction(action);

        // Rebuilt identically to startPolling so the alarm manager treats it as the scheduled
        // intent and cancels it.
        PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }


    public static void startUpdateSession(Context context) {
        if (context == null) return;
        // In the background nothing is sent and sIsPolling keeps its old value.
        if (isBackground(context)) {
            return;
        }

        try {
            // The flag is set before startService, so it stays true even if the start throws.
            PollingService.sIsPolling = true;
            Intent intent = new Intent(context, PollingService.class);
            // PollingService reads the Command extra; 2110 is sent with sIsPolling true, and 2111
            // below with false.
            intent.putExtra("Command", 2110);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("PollingUtils", e.getMessage());
        }
    }

    public static void stopUpdateSession(Context context) {
        if (context == null) return;
        if (isBackground(context)) {
            return;
        }
        try {
            PollingService.sIsPolling = false;
            Intent intent = new Intent(context, PollingService.class);
            intent.putExtra("Command", 2111);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("PollingUtils", e.getMessage());
        }
    }

    /**
     * The first process whose name equals the package name decides the result: any importance
     * other than IMPORTANCE_FOREGROUND counts as background. A null context, a missing service, a
     * null list or no matching process all return false.
     */
    public static boolean isBackground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        L.i("JUNE", "处于后台" + appProcess.processName);
                        return true;
                    } else {
                        L.i("JUNE", "处于前台" + appProcess.processName);
                        return false;
                    }
                }
            }
        }
        return false;
    }

}
