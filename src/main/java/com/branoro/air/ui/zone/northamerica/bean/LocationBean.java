package com.branoro.air.ui.zone.northamerica.bean;

/**
 * Body of the weather-location upload (/orac-airapp/us-north/thermostat/save/device/cityno): the
 * device and the place (decimal degrees, as text) whose city the thermostat shows weather for.
 */
public class LocationBean {

    private String applianceId;
    private String latitude;
    private String longitude;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
