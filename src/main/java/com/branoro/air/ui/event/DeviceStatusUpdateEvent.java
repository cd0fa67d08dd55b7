package com.branoro.air.ui.event;

/**
 * 设备状态改变事件
 */

public class DeviceStatusUpdateEvent {
}
