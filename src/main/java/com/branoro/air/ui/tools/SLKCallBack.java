/*
 * A callback with one no-argument method, so callers can pass a lambda.
 */
package com.branoro.air.ui.tools;

/**
 * 设备附加数据（除湿机数据、水位、定时表达式等）的一次请求结束，无论成功与否
 */
public interface SLKCallBack {

    void onSlkDone();
}
