/*
 * Declares what every page provides: setup hooks, refresh, toasts and logging. Because it extends
 * View.OnClickListener, every implementer is also a click listener.
 */
package com.branoro.air.ui.activity.base;

import android.view.View;

/**
 * 页面的基本动作：初始化顺序（loadData → initBar → initView）、刷新、提示与日志
 */
public interface IBaseAction extends View.OnClickListener {

    void loadData();

    void initBar();

    void initView();

    void refresh();

    void showToast(String msg);

    void showToast(int msgRes);

    /**
     * 可在任意线程调用，切到主线程提示
     */
    void postShowToast(String msg);

    void postShowToast(int msgRes);

    void printLog(String msg);

    void printLog(String tag, String msg);
}
