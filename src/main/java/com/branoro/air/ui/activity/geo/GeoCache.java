package com.branoro.air.ui.activity.geo;

import com.branoro.air.ui.beans.GeoLocation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the geofence settings per appliance (as the cloud last returned them), and
 * of the appliance ids whose geofence was just registered: the first transition Play services
 * reports for such an id is the initial trigger of the registration, not a real enter/leave.
 */
public class GeoCache {

    private static final GeoCache INSTANCE = new GeoCache();

    private final Map<String, GeoLocation> mGeoLocationMap = new ConcurrentHashMap<>();

    private final Set<String> mAddGeofenceIds = Collections.synchronizedSet(new HashSet<>());

    private GeoCache() {
    }

    public static GeoCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cached settings of the appliance, or null when none were fetched yet.
     */
    public GeoLocation getGeoLocation(String applianceId) {
        return applianceId == null ? null : mGeoLocationMap.get(applianceId);
    }

    public void putGeoLocation(String applianceId, GeoLocation geoLocation) {
        if (applianceId == null || geoLocation == null) {
            return;
        }
        mGeoLocationMap.put(applianceId, geoLocation);
    }

    public Map<String, GeoLocation> getGeoLocationMap() {
        return mGeoLocationMap;
    }

    public void putGeoLocationForAddGeofence(String applianceId) {
        if (applianceId != null) {
            mAddGeofenceIds.add(applianceId);
        }
    }

    public boolean hasGeoLocationForAddGeofence(String applianceId) {
        return applianceId != null && mAddGeofenceIds.contains(applianceId);
    }

    public void removeGeoLocationForAddGeofence(String applianceId) {
        if (applianceId != null) {
            mAddGeofenceIds.remove(applianceId);
        }
    }
}
