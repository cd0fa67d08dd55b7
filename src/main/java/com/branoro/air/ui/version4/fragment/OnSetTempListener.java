/*
 * Callback through which a temperature control page reports to the page that hosts it.
 */
package com.branoro.air.ui.version4.fragment;

/**
 * 温度控制页把用户设定的温度、以及是否正在操作（拖动中）告诉所在页面
 */
public interface OnSetTempListener {

    void onSetTemp(float temperature);

    void updateControlling(boolean isControlling);
}
