package com.branoro.air.ui.version4.activity.weather;

/**
 * The temperature unit of the weather card and page. Its name is the value the preference
 * service stores ("CELSIUS" / "FAHRENHEIT").
 */
public enum TemperatureUnitEnum {
    CELSIUS,
    FAHRENHEIT
}
