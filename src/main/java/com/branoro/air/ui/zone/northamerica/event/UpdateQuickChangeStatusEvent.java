package com.branoro.air.ui.zone.northamerica.event;

/**
 * 快恒变化事件
 */
public class UpdateQuickChangeStatusEvent {
}
