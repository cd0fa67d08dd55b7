package com.branoro.air.ui.activity.geo;

/**
 * Converts the geofence radius between the picker's count of kilometers or miles (unit 0 is
 * kilometers, any other value miles) and the meters the cloud and the geofence keep.
 */
public class GeoDistanceTransformUtil {

    public static final int METERS_PER_KILOMETER = 1000;
    public static final double METERS_PER_MILE = 1609.344;

    /**
     * count kilometers or miles in whole meters, e.g. 1 mile gives 1609.
     */
    public static int transformMeter(int count, int unit) {
        if (unit == 0) {
            return count * METERS_PER_KILOMETER;
        }
        return (int) (count * METERS_PER_MILE);
    }

    /**
     * meters as the nearest whole count of kilometers or miles, at least 1 (the picker's first
     * value), e.g. 1600 meters in miles gives 1.
     */
    public static int transformMileOrKilometer(int meters, int unit) {
        double count = unit == 0 ? meters / (double) METERS_PER_KILOMETER : meters / METERS_PER_MILE;
        return Math.max(1, (int) Math.round(count));
    }
}
