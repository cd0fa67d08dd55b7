package com.branoro.air.ui.zone.northamerica.event;

/**
 * 刷新自定义预设列表
 */
public class RefreshComforPresetsListEvent {
}
