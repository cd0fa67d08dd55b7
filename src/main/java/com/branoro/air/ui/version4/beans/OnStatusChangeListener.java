/*
 * A single callback that receives the new status as a DeviceBean.
 */
package com.branoro.air.ui.version4.beans;

import com.branoro.bean.base.DeviceBean;

/**
 * 设备状态变化（查询应答或推送）的监听，由 Device 通知
 */
public interface OnStatusChangeListener {

    void onStatusChange(DeviceBean status);
}
