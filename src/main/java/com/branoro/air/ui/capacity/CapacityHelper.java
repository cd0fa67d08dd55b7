/*
 * Sends the capacity board and current-power queries through RequestUtils as JSON bodies and turns
 * each Bundle reply into a typed response for a listener. Both methods send the device id, serial,
 * user id and the time-zone id from TimerUtil.getCurrentTimeZoneId(). Both handle replies the same
 * way: a parsed object goes to onSuccess; otherwise the result model's error message goes to
 * onError, unless its errCode is "0".
 */
package com.branoro.air.ui.capacity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.capacity.bean.CapacityPowerResponse;
import com.branoro.air.ui.capacity.bean.CapacityResponse;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

public class CapacityHelper {
    public static final String TAG = "CapacityHelper";
    /**
     * Path of the per-day board query used by fetchData; the next path is for the current-power
     * query used by fetchPowerData.
     */
    public static String URL_CAPACITY_BOARD_QUERY = "/orac-airapp/capacity/board";//看板查询
    public static String URL_CAPACITY_POWER_QUERY = "/orac-airapp/capacity/power";//当前功率查询

    public interface CapacityDataListener {
        void onSuccess(CapacityResponse data);
        void onError(String msg);
    }

    public interface CapacityPowerDataListener {
        void onSuccess(CapacityPowerResponse data);
        void onError(String msg);
    }

    /**
     * startDay and endDay are yyyy-MM-dd strings, and groupType is sent as groupByType; the detail
     * screen passes "Month". The listener may be null, in which case the reply is only logged.
     */
    public static void fetchData(String applianceId, String sn, String zoneId, String startDay, String endDay, int timezone,String groupType, CapacityDataListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("zoneId", TimerUtil.getCurrentTimeZoneId());
        map.put("startDay", startDay);
        map.put("endDay", endDay);
        map.put("userId", UserInfoHelper.getUserInfo().getId());
        map.put("timezone", timezone);
        map.put("groupByType", groupType);
        RequestUtils.request(URL_CAPACITY_BOARD_QUERY, JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                CapacityResponse dataResponse = HttpResponseConvertUtil.convertObject(CapacityResponse.class, bundle);
                // A failed conversion is treated as an error reply; if its errCode is "0", neither
                // listener method is called.
                if (dataResponse == null) {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (!"0".equals(resultModel.getErrCode())) {
                        if (listener != null) {
                            listener.onError(resultModel.getErrMsg());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(dataResponse);
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                // A null error object is dropped without calling the listener.
                if (mSmartErrorMessage == null) {
                    return;
                }
                L.e(TAG, mSmartErrorMessage.toString());
                if (listener != null) {
                    listener.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Asks for the current power with no date range, sending the current time both as the
     * DateUtils.getUCT0() value and as local time.
     */
    public static void fetchPowerData(String applianceId, String sn, String zoneId,int timezone, CapacityPowerDataListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("zoneId", TimerUtil.getCurrentTimeZoneId());
        map.put("userId", UserInfoHelper.getUserInfo().getId());
        map.put("timezone", timezone);
        map.put("time", DateUtils.getUCT0());
        map.put("localDateTime",DateUtils.getCurrentTime());
        RequestUtils.request(URL_CAPACITY_POWER_QUERY, JSON.toJSONString(map), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                CapacityPowerResponse dataResponse = HttpResponseConvertUtil.convertObject(CapacityPowerResponse.class, bundle);
                if (dataResponse == null) {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (!"0".equals(resultModel.getErrCode())) {
                        if (listener != null) {
                            listener.onError(resultModel.getErrMsg());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(dataResponse);
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                if (mSmartErrorMessage == null) {
                    return;
                }
                L.e(TAG, mSmartErrorMessage.toString());
                if (listener != null) {
                    listener.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });
    }
}
