package com.branoro.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 检测 Root 权限工具类
 */
public class RootUtil {

    /**
     * 检测设备是否 Root
     * 
     * 检测方式：
     * 1. 检查是否安装了 Root 管理应用
     * 2. 检查是否存在 su 或 busybox 二进制文件
     * 3. 通过 which su 命令查找 su
     * 
     * @param context 上下文
     * @return true 表示设备已 Root，false 表示未 Root
     */
    public static boolean isDeviceRooted(Context context) {
        // The checks short-circuit, so a command is run only if the package and file checks find
        // nothing.
        return isRootedByApps(context) || isRootedByBinary() || isRootedByCommand();
    }

    /**
     * 检查是否安装了常见的 Root 管理应用
     * 
     * @param context 上下文
     * @return true 表示检测到 Root 应用
     */
    public static boolean isRootedByApps(Context context) {
        // On Android 11 and later, packages not visible to this app are reported as not installed.
        String[] rootApps = {
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk"
        };

        for (String app : rootApps) {
            if (isPackageInstalled(context, app)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查应用包是否已安装
     * 
     * @param context 上下文
     * @param packageName 包名
     * @return true 表示应用已安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查是否存在 su 或 busybox 二进制文件
     * 
     * @return true 表示存在其中之一
     */
    public static boolean isRootedByBinary() {
        return checkForBinary("su") || checkForBinary("busybox");
    }

    /**
     * 在常见路径中查找指定的二进制文件
     * 
     * @param filename 文件名
     * @return true 表示找到文件
     */
    private static boolean checkForBinary(String filename) {
        // Only existence is checked: a file with this name in any listed directory counts,
        // executable or not.
        String[] searchPaths = {
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"
        };

        for (String path : searchPaths) {
            File file = new File(path + filename);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过 which su 命令查找 su
     * 
     * @return true 表示找到 su
     */
    public static boolean isRootedByCommand() {
        // Both which locations are tried. Either one printing a line counts as finding su.
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su");
    }

    /**
     * 执行指定的命令
     * 
     * @param command 命令
     * @return true 表示命令有输出且正常结束
     */
    private static boolean canExecuteCommand(String command) {
        boolean executed = false;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            // The exit code is not consulted; any first output line means found. Any exception,
            // including a missing which binary, yields false.
            executed = reader.readLine() != null;
            process.waitFor();
        } catch (Exception e) {
            executed = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return executed;
    }
}
