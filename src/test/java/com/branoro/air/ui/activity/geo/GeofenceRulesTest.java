package com.branoro.air.ui.activity.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The geofence radius rule the auto on/off rests on: between the picker's count of kilometers or
 * miles and the meters the cloud and the fence keep.
 */
public class GeofenceRulesTest {

    @Test
    public void theRadiusGoesToMetersByItsUnitAndBackToTheNearestCountOfAtLeastOne() {
        // unit 0 is kilometers, any other unit miles
        assertEquals(3000, GeoDistanceTransformUtil.transformMeter(3, 0));
        assertEquals(1609, GeoDistanceTransformUtil.transformMeter(1, 1));
        assertEquals(16093, GeoDistanceTransformUtil.transformMeter(10, 2));
        // back: the stored meters become the picker's count
        assertEquals(3, GeoDistanceTransformUtil.transformMileOrKilometer(3000, 0));
        assertEquals(1, GeoDistanceTransformUtil.transformMileOrKilometer(1600, 1));
        assertEquals(10, GeoDistanceTransformUtil.transformMileOrKilometer(16093, 1));
        // nothing stored yet still gives the picker's first value
        assertEquals(1, GeoDistanceTransformUtil.transformMileOrKilometer(0, 0));
    }
}
