/*
 * Keeps static caches of existing schedule labels, one set for each of two schedule kinds, and
 * checks a new label against them so that edit screens can refuse duplicate names.
 */
package com.branoro.air.ui.timer;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.util.ContextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * brief:定时名字帮助类
 */
@Deprecated
public class ScheduleHelper {

    /**
     * 缓存的空调定时名字列表
     */
    public static Set<String> sACScheduleNameList;

    /**
     * 刷新空调定时名字列表
     */
    public static void refreshACScheduleNameList(List<Schedule> scheduleList) {
        // Each refresh replaces the whole set, so a null or empty list leaves an empty set rather
        // than null; a null label is stored like any other.
        sACScheduleNameList = new HashSet<>();
        if (scheduleList == null || scheduleList.size() <= 0) {
            return;
        }
        for (Schedule schedule : scheduleList) {
            sACScheduleNameList.add(schedule.getLabel());
        }
    }

    /**
     * 判断空调定时名字是否已经存在
     */
    public static boolean isACScheduleContainSameName(String newLabel) {
        // Returns false when the cache is null or empty, and always returns false for the
        // localized "unnamed" label, so that label can be used many times.
        if (sACScheduleNameList == null || sACScheduleNameList.isEmpty()) {
            return false;
        }
        boolean isSystemDefaultLabel = ContextUtil.getApplicationContext().getString(R.string.unnamed).equals(newLabel);
        // 如果新的定时名字是系统默认名字，则可保存
        return !isSystemDefaultLabel && sACScheduleNameList.contains(newLabel);
    }

    /**
     * 缓存的除湿机定时名字列表
     */
    public static Set<String> sDHScheduleNameList;

    /**
     * 刷新除湿机定时名字列表
     */
    public static void refreshDHScheduleNameList(List<Schedule> scheduleList) {
        // Works the same way as refreshACScheduleNameList, but fills the second set.
        sDHScheduleNameList = new HashSet<>();
        if (scheduleList == null || scheduleList.size() <= 0) {
            return;
        }
        for (Schedule schedule : scheduleList) {
            sDHScheduleNameList.add(schedule.getLabel());
        }
    }

    /**
     * 判断除湿机定时名字是否已经存在
     */
    public static boolean isDHScheduleContainSameName(String newLabel) {
        // Same rules as isACScheduleContainSameName, checked against the second set.
        if (sDHScheduleNameList == null || sDHScheduleNameList.isEmpty()) {
            return false;
        }
        boolean isSystemDefaultLabel = ContextUtil.getApplicationContext().getString(R.string.unnamed).equals(newLabel);
        // 如果新的定时名字是系统默认名字，则可保存
        return !isSystemDefaultLabel && sDHScheduleNameList.contains(newLabel);
    }
}
