/*
 * Fetches per-appliance location settings from the server, caches them in GeoCache, notifies the
 * UI through EventBus and registers geofences with GeofenceManager for locations that are switched
 * on. queryDeviceLbsConfig does this work inside an asynchronous response callback, so the cache
 * fills only after the response arrives. hasGeoLocationStatusOn then reads that cache.
 */
package com.branoro.air.ui.activity.geo;

import android.text.TextUtils;

import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.api.BusinessApi;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GeoHelper {


    /**
     * Returns true unconditionally, so the guard in queryDeviceLbsConfig lets every call through.
     */
    public static boolean hasEnableGeoFunction() {
        return true;
    }

    public static void queryDeviceLbsConfig(String tag, List<String> applianceIds, boolean isForceChangeAdd) {
        if (!hasEnableGeoFunction()) return;
        try {
            BusinessApi.getInstance().getLbsDeviceConfig(applianceIds, Content.userInfo.getId(), s -> {

                L.i(tag, "queryDeviceLbsConfig()  json = " + s);

                if (!TextUtils.isEmpty(s)) {
                    // Only responses containing "errMsg" are parsed, and only an errCode of "0"
                    // leads to conversion. A missing errCode makes getString throw, and the outer
                    // catch in this callback logs it.
                    if (s.contains("errMsg")) {
                        try {
                            JSONObject baseResponse = new JSONObject(s);
                            if (!TextUtils.isEmpty(baseResponse.getString("errCode"))) {
                                String errCode = baseResponse.getString("errCode");
                                if ("0".equals(errCode)) {
                                    List<GeoLocation> geoLocationList = HttpResponseConvertUtil.convertArray(GeoLocation.class, s);
                                    if (geoLocationList != null && !geoLocationList.isEmpty()) {
                                        // Each bean is cached under its appliance ID, replacing
                                        // any earlier entry. One GeoLocationEvent is posted per
                                        // bean, not once per response.
                                        for (GeoLocation bean : geoLocationList) {
                                            // cache data
                                            GeoCache.getInstance().putGeoLocation(bean.getApplianceId(), bean);

                                            // notify ui update
                                            EventBus.getDefault().post(new GeoLocationEvent());

                                            // add geo fence
                                            if (bean.getStatus() == 1
                                                    && !TextUtils.isEmpty(bean.getLat()) && !TextUtils.isEmpty(bean.getLng())
                                                    && (!GeofenceManager.getInstance().hasAddedGeofence(bean.getApplianceId()) || isForceChangeAdd)) {
                                                // Reached only when status is 1 and both coordinates
                                                // are present, and either the appliance has no
                                                // geofence yet or isForceChangeAdd is set, which
                                                // re-adds it.
                                                L.i(tag, "add geo location " + s);
                                                try {
                                                    // A range of zero or below falls back to 1600, and
                                                    // GeofenceInfo takes longitude before latitude. A
                                                    // bad coordinate string is caught here, so the loop
                                                    // goes on with the next bean.
                                                    int range = bean.getRange() > 0 ? bean.getRange() : 1600;
                                                    GeofenceInfo info = new GeofenceInfo(Double.parseDouble(bean.getLng()),
                                                            Double.parseDouble(bean.getLat()), range, bean.getApplianceId());
                                                    GeofenceManager.getInstance().addGeofence(info);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    L.i(tag, e.getMessage());
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.i(tag, e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while starting the request. Failures inside the callback
            // are caught separately.
            e.printStackTrace();
            L.i(tag, e.getMessage());
        }
    }

    public static boolean hasGeoLocationStatusOn() {
        // Becomes true at the first cached location with status 1. A null or empty cache gives
        // false.
        boolean ret = false;
        Map<String, GeoLocation> map = GeoCache.getInstance().getGeoLocationMap();
        if (map != null && !map.isEmpty()) {
            for (GeoLocation geoLocation : map.values()) {
                if (geoLocation.getStatus() == 1) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

}
