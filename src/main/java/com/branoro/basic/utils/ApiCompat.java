package com.branoro.basic.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 不同系统版本间 API 差异的兼容封装
 */
public class ApiCompat {

    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Serializable> T getSerializableExtraCompat(Intent intent, String key, Class<T> clazz) {
        if (intent == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(key, clazz);
        }
        Serializable value = intent.getSerializableExtra(key);
        return clazz.isInstance(value) ? (T) value : null;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Parcelable> T getParcelableExtraCompat(Intent intent, String key, Class<T> clazz) {
        if (intent == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(key, clazz);
        }
        Parcelable value = intent.getParcelableExtra(key);
        return clazz.isInstance(value) ? (T) value : null;
    }

    @SuppressWarnings("deprecation")
    public static PackageInfo getPackageInfoCompat(PackageManager manager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return manager.getPackageInfo(packageName, flags);
    }
}
