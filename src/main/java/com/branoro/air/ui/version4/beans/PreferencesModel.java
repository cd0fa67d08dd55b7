/*
 * Holds the unit as plain text. Nothing here checks that it is one of the two names, and it stays
 * null until set.
 */
package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

/** The user's preferences: the temperature unit ("CELSIUS" / "FAHRENHEIT"). */
public class PreferencesModel implements Serializable {

    private String temperatureUnit;

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }
}
