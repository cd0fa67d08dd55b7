package com.branoro.basic;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用基类：持有全局的 Activity 栈（由子类在 Activity 生命周期回调中维护）
 */
public abstract class BaseApplication extends Application {

    private static final List<Activity> sActivityStack = new CopyOnWriteArrayList<>();

    private static BaseApplication sBaseInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sBaseInstance = this;
    }

    /**
     * 当前存活的 Activity，按创建顺序排列，最后一个在栈顶
     */
    public static List<Activity> getActivityStack() {
        return sActivityStack;
    }

    public static BaseApplication getBaseInstance() {
        return sBaseInstance;
    }
}
