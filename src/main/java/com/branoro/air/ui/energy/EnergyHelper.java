/*
 * Sends energy queries for a device and delivers parsed results through small listener interfaces.
 * Two calls post a JSON map of applianceId, sn, zoneId and queryDay to a fixed path through
 * RequestUtils and convert the returned Bundle into a bean or a list of beans. The single-unit
 * call goes through BusinessApi with a start and end date that cover the whole month. A null
 * listener drops the result. No thread switch happens here, so the activity posts its own success
 * handling to the UI thread.
 */
package com.branoro.air.ui.energy;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.beans.EnergyPowerBean;
import com.branoro.air.ui.energy.bean.MultEnergyResponse;
import com.branoro.air.ui.energy.bean.SingleMonthlyEnergyResponse;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EnergyHelper {

    public static final String TAG = EnergyHelper.class.getSimpleName();

    public interface MultEnergyDataListener {
        void onSuccess(MultEnergyResponse result);

        void onError(String msg);
    }

    public interface TotalSystemEnergyDataListener {
        void onSuccess(List<EnergyPowerBean> result);

        void onError(String msg);
    }

    public interface SingleUnitEnergyDataListener {
        void onSuccess(SingleMonthlyEnergyResponse result);

        void onError(String msg);
    }

    public static String URL_MULT_ENERGY_QUERY = "/orac-airapp/ieco/power/mult/ele/query";

    /**
     * Multi-unit query: same parameter map as the system query, but the result is converted into
     * one MultEnergyResponse object.
     */
    public static void fetchData(String applianceID, String sn, String zoneID, String queryDay, final MultEnergyDataListener listener) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("applianceId", applianceID);
        mParamsMap.put("sn", sn);
        mParamsMap.put("zoneId", zoneID);
        mParamsMap.put("queryDay", queryDay);

        RequestUtils.request(URL_MULT_ENERGY_QUERY, JSON.toJSONString(mParamsMap), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                // Bundle contents are logged at debug level before conversion.
                L.d(TAG, result.toString());

                MultEnergyResponse mResult = HttpResponseConvertUtil.convertObject(MultEnergyResponse.class, result);

                if (null != listener) listener.onSuccess(mResult);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // With a null error message the listener receives no callback at all, so a caller
                // waiting on it is never told.
                if (errorMessage == null) {
                    return;
                }

                L.e(TAG, errorMessage.toString());

                if (null != listener) listener.onError(errorMessage.getErrorMessage());
            }
        });
    }

    public static String URL_SYSTEM_ENERGY_MONTH_QUERY = "/orac-airapp/ieco/power/system/ele/month/query";

    public static void fetchTotalSystemEnergyByMonth(String applianceID, String sn, String zoneID, String queryDay, final TotalSystemEnergyDataListener listener) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("applianceId", applianceID);
        mParamsMap.put("sn", sn);
        mParamsMap.put("zoneId", zoneID);
        mParamsMap.put("queryDay", queryDay);

        RequestUtils.request(URL_SYSTEM_ENERGY_MONTH_QUERY, JSON.toJSONString(mParamsMap), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                L.d(TAG, result.toString());

                // Converted as an array, so the listener receives a list of daily power beans
                // rather than one wrapper object.
                List<EnergyPowerBean> mResult = HttpResponseConvertUtil.convertArray(EnergyPowerBean.class, result);

                if (null != listener) listener.onSuccess(mResult);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (errorMessage == null) {
                    return;
                }
                L.e(TAG, errorMessage.toString());

                if (null != listener) listener.onError(errorMessage.getErrorMessage());
            }
        });
    }

    /**
     * Builds a first-to-last-day range for the month. GregorianCalendar takes month - 1 because
     * its months start at 0; month 2 of a leap year gives end "...-02-29".
     */
    public static void fetchSingleUnitEnergyByMonth(int year, int month, String applianceID, String sn, String timezone, String uct0, String userId, String zoneId, final SingleUnitEnergyDataListener listener) {
        String start = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month, 1);
        int monthday = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        String end = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month, monthday);

        // "Month" is the period type sent with the range.
        BusinessApi.getInstance().getIECOPowerBoard(applianceID, sn, timezone, uct0, userId, zoneId, "Month", start, end, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String errorJson) {
                L.e(TAG, errorJson);
                // The raw error JSON becomes the message the activity shows in its toast.
                if (null != listener) listener.onError(errorJson);
            }

            @Override
            public void DataReceive(String json) {
                L.d(TAG, json);
                // Converted from the JSON string, unlike the Bundle conversions above.
                SingleMonthlyEnergyResponse mResult = HttpResponseConvertUtil.convertObject(SingleMonthlyEnergyResponse.class, json);
                if (null != listener) listener.onSuccess(mResult);
            }
        });
    }

}
