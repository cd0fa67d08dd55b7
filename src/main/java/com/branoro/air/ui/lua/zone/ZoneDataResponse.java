/*
 * Plain holder for one zone's name, number, on/off state, temperature unit, opening and set
 * temperature.
 */
package com.branoro.air.ui.lua.zone;

public class ZoneDataResponse {

    public String name;

    public boolean hasSubController;
    public int number;
    public boolean powerOn;
    public int temperatureUnit;
    public int opening;
    /**
     * Stored as a float and not rounded here.
     */
    public float settingTemperature;

}
