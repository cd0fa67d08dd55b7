package com.branoro.air.ui.event;

/**
 * 需要重新请求天气
 */
public class WeatherRequestUpdateEvent {
}
