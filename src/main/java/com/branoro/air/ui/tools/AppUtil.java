/*
 * Static helpers that read the app's package name, label and version, check whether a package is
 * installed, find the current process, classify a package's process as foreground, background or
 * absent, and bind this process's traffic to Wi-Fi. Package lookups go through ApiCompat and turn
 * NameNotFoundException into a fallback value; process checks read ActivityManager's
 * running-process list. No state is kept between calls.
 */
package com.branoro.air.ui.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Process;

import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;

import java.util.List;

/**
 * 应用信息与进程状态
 */
public class AppUtil {

    /** isAppAlive: 应用没有在运行的界面 */
    public static final int APP_NOT_ALIVE = 0;
    /** isAppAlive: 应用界面在前台 */
    public static final int APP_FOREGROUND = 1;
    /** isAppAlive: 应用界面在后台 */
    public static final int APP_BACKGROUND = 2;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = pm.getApplicationLabel(info);
        // A null label becomes an empty string, never null.
        return label == null ? "" : label.toString();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = ApiCompat.getPackageInfoCompat(context.getPackageManager(), context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty version name instead of an exception.
            return "";
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            ApiCompat.getPackageInfoCompat(context.getPackageManager(), packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前进程是否为应用主进程（进程名等于包名）
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // When the process name can't be found the process counts as main, e.g. a null process
        // list makes this return true.
        return name == null || name.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // The list may hold several processes, so the entry is picked by this process's pid; no
        // match gives null.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * @return APP_NOT_ALIVE / APP_FOREGROUND / APP_BACKGROUND
     */
    public static int isAppAlive(Context context, String packageName) {
        // For its own package, an empty activity stack means not alive even while the process
        // itself is still in the running list.
        if (context.getPackageName().equals(packageName) && ActivityStackHelper.getStackLength() == 0) {
            return APP_NOT_ALIVE;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return APP_NOT_ALIVE;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches a process whose name equals the package, so only the main process counts;
            // IMPORTANCE_FOREGROUND gives 1, any other importance 2.
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        ? APP_FOREGROUND : APP_BACKGROUND;
            }
        }
        return APP_NOT_ALIVE;
    }

    /**
     * 配网时让本进程的网络请求走 Wi-Fi（设备热点没有外网，系统会改走移动数据）
     */
    public static void setDataConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        // Takes the first network reporting Wi-Fi transport and stops; with no Wi-Fi network the
        // process binding is left as it was.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // The binding applies to all of this process's network traffic until it is bound
                // to null or another network.
                cm.bindProcessToNetwork(network);
                return;
            }
        }
    }
}
