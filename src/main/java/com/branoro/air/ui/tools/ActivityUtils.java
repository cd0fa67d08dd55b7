/*
 * Process-wide singleton map from name to Activity, guarded by synchronized methods.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按名字登记的一组页面（配网流程的各步），流程结束时按名字把它们一起关闭
 */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();

    /**
     * Entries stay until delActivity removes them by name.
     */
    private final Map<String, Activity> mActivities = new LinkedHashMap<>();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 登记页面；同名的旧页面被替换
     */
    public synchronized void addActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }

    /**
     * 关闭并移除该名字的页面（没有时什么也不做）
     */
    public synchronized void delActivity(String name) {
        Activity activity = mActivities.remove(name);
        // Skips finish() on a page that is already closing; the entry is removed either way.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
