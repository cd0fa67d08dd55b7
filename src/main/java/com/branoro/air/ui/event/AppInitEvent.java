package com.branoro.air.ui.event;

/**
 * 隐私政策同意后，通知 App 完成初始化
 */
public class AppInitEvent {
}
