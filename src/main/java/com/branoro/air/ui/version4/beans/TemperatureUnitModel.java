package com.branoro.air.ui.version4.beans;

import java.io.Serializable;

/**
 * The user's preferences as the preference service keeps them: preferences is a JSON text
 * (see PreferencesModel).
 */
public class TemperatureUnitModel implements Serializable {

    private String userId;
    private String preferences;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }
}
