package com.branoro.air.ui.version4.beans.weather;

import java.io.Serializable;

/**
 * The weather now: temperature (°C, as text), humidity (%), the weather's text and its icon number
 * (drawable weather_icon_n).
 */
public class WeatherObserveBean implements Serializable {

    public String temperature;
    public String wetness;
    public String weatherText;
    public String weatherStatusIcon;
}
