package com.branoro.air.ui.zone.northamerica.event;

/**
 * 刷新日程页面列表
 */
public class RefreshScheduleListEvent {
}
