/*
 * Keeps per-device DeviceBean records in four static in-memory maps, one per device type string,
 * keyed by appliance id. Every operation routes through chooseCacheWithType to pick the map.
 * removeRecordByDevice first translates an appliance's hex type code into one of those type
 * strings. The records live only in memory for the life of the process.
 */
package com.branoro.cons;

import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 按设备类型缓存各设备的DeviceBean，以设备ID为key
 */

public class B5CacheHelper {

    public static final String TAG = "B5CacheHelper";

    public static final String TYPE_AC = "ac";
    public static final String TYPE_DEHUMI = "dehumi";
    public static final String TYPE_ATW = "atw";
    public static final String TYPE_ZONE = "zone";

    private static Map<String, DeviceBean> sAcB5Cache = new HashMap<>();
    private static Map<String, DeviceBean> sDehumiB5Cache = new HashMap<>();
    private static Map<String, DeviceBean> sATWB5Cache = new HashMap<>();
    private static Map<String, DeviceBean> sZoneB5Cache = new HashMap<>();


    public static void putRecord(String type, String applianceId, DeviceBean deviceBean) {
        // For a type other than the four constants the lookup yields null and a throwaway map is
        // used, so the record is not kept and a later getRecord for it returns null.
        Map<String, DeviceBean> cache = chooseCacheWithType(type);
        if (cache == null) {
            cache = new HashMap<>();
        }
        // A null deviceBean is stored as a value, so getRecord then returns null just as it does
        // for a missing id.
        cache.put(applianceId, deviceBean);
        L.d(TAG, "putRecord:" + applianceId);
        if (deviceBean != null) {
            L.d(TAG, deviceBean.toString());
        }
    }

    public static void removeRecord(String type, String applianceId) {
        Map<String, DeviceBean> cache = chooseCacheWithType(type);
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.remove(applianceId);
        L.d(TAG, "removeRecord:" + applianceId);
    }

    public static DeviceBean getRecord(String type, String applianceId) {
        Map<String, DeviceBean> cache = chooseCacheWithType(type);
        if (cache == null) {
            cache = new HashMap<>();
        }
        DeviceBean deviceBean = cache.get(applianceId);
        L.d(TAG, "getRecord:" + applianceId);
        if (deviceBean != null) {
            L.d(TAG, deviceBean.toString());
        }
        return deviceBean;
    }

    private static Map<String, DeviceBean> chooseCacheWithType(String type) {
        Map<String, DeviceBean> cache = null;
        // Switching on a String throws NullPointerException when type is null.
        switch (type) {
            case TYPE_AC:
                cache = sAcB5Cache;
                break;
            case TYPE_DEHUMI:
                cache = sDehumiB5Cache;
                break;
            case TYPE_ATW:
                cache = sATWB5Cache;
                break;
            case TYPE_ZONE:
                cache = sZoneB5Cache;
                break;
        }
        return cache;
    }

    /**
     * 删除设备对应的cache
     *
     * @param applianceInfo 设备本身
     */
    public static void removeRecordByDevice(ApplianceInfo applianceInfo) {
        try {
            int typeInt = 0;
            // The type is upper-cased first, so 0xac and 0XAC both match; a null appliance or type
            // throws and is caught below, leaving the caches unchanged.
            String applianceType = applianceInfo.getApplianceType().toUpperCase();
            switch (applianceType) {
                case "0XAC":
                    typeInt = 0;
                    break;
                case "0XA1":
                    typeInt = 1;
                    break;
                case "0XC3":
                    typeInt = 2;
                    break;
                case "0X44":
                    typeInt = 3;
                    break;
                default:
                    // Unknown type codes fall through the second switch and remove nothing.
                    typeInt = -1;
                    break;
            }

            switch (typeInt) {
                case 0:
                    removeRecord(TYPE_AC, applianceInfo.getApplianceId());
                    break;
                case 1:
                    removeRecord(TYPE_DEHUMI, applianceInfo.getApplianceId());
                    break;
                case 2:
                    removeRecord(TYPE_ATW, applianceInfo.getApplianceId());
                    break;
                case 3:
                    removeRecord(TYPE_ZONE, applianceInfo.getApplianceId());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
