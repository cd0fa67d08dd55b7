/*
 * The two constants are named like the strings PreferencesModel stores, "CELSIUS" and
 * "FAHRENHEIT".
 */
package com.branoro.air.ui.version4.activity.weather;

/**
 * 天气温度单位
 */
public enum TemperatureUnitEnum {
    CELSIUS,
    FAHRENHEIT
}
