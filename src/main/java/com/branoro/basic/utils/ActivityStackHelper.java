package com.branoro.basic.utils;

import android.app.Activity;

import com.branoro.basic.BaseApplication;

import java.util.List;

/**
 * 对 BaseApplication 中 Activity 栈的查询与操作
 */
public class ActivityStackHelper {

    /**
     * 栈顶（最近创建且未销毁）的 Activity，没有时返回 null
     */
    public static Activity getTopActivity() {
        List<Activity> stack = BaseApplication.getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static int getStackLength() {
        return BaseApplication.getActivityStack().size();
    }

    /**
     * 结束栈中所有该类的 Activity；className 为 Class.toString() 或类的全名
     */
    public static void finishActivityByClass(String className) {
        if (className == null) {
            return;
        }
        for (Activity activity : BaseApplication.getActivityStack()) {
            Class<?> cls = activity.getClass();
            if (className.equals(cls.toString()) || className.equals(cls.getName())) {
                activity.finish();
            }
        }
    }
}
