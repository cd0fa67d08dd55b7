package com.branoro.air.ui.activity.geo;

/**
 * One circular geofence: its centre (longitude first, as the callers pass it), radius in meters,
 * and the appliance id, which is also the geofence's request id.
 */
public class GeofenceInfo {

    private final double longitude;
    private final double latitude;
    private final int radius;
    private final String applianceId;

    public GeofenceInfo(double longitude, double latitude, int radius, String applianceId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.applianceId = applianceId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getRadius() {
        return radius;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
