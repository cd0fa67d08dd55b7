package com.branoro.air.ui.event;

/**
 * 删除/ 添加 设备
 */

public class DeviceDeleteEvent {
}
