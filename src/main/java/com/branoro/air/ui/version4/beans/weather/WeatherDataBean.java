package com.branoro.air.ui.version4.beans.weather;

import java.io.Serializable;
import java.util.List;

/**
 * The weather of a place: where (location), now (observe) and the coming days (days, today first).
 */
public class WeatherDataBean implements Serializable {

    public WeatherLocationBean location;
    public WeatherObserveBean observe;
    public List<Day> days;

    /** One day's forecast: the day's high and the night's low (°C, as text). */
    public static class Day implements Serializable {
        public String date;
        public String dayHighTemperature;
        public String nightLowTemperature;
    }
}
