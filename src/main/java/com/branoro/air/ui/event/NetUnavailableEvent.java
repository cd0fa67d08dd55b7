package com.branoro.air.ui.event;

/**
 * 网络状态变更信息
 */

public class NetUnavailableEvent {
}
