package com.branoro.air.ui.activity.geo;

/**
 * 设备的地理围栏数据已更新：功能页刷新其地理围栏状态
 */
public class GeoLocationEvent {
}
