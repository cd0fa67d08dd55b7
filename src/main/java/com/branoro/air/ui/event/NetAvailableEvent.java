package com.branoro.air.ui.event;

/**
 * 网络恢复可用
 */
public class NetAvailableEvent {
}
