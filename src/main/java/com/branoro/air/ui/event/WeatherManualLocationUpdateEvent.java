package com.branoro.air.ui.event;

/**
 * 手动选择的天气位置已更新
 */
public class WeatherManualLocationUpdateEvent {
}
