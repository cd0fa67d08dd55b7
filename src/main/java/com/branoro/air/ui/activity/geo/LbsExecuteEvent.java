package com.branoro.air.ui.activity.geo;

/**
 * 地理围栏执行后：首页重新加载设备列表
 */
public class LbsExecuteEvent {
}
