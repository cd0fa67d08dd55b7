/*
 * Sends a device's raw B5 group strings to the cloud endpoint "/deviceinfo/functions/set" as a
 * fastjson-serialized body. reportB5 builds the parameter map, hands it to RequestUtils.request
 * with a callback, and returns at once. The outcome reaches only the log, never the caller.
 */
package com.branoro.air.ui.report;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * b5 上报
 */
public class B5ReportHelper {

    /**
     * Candidate values for the deviceType argument of reportB5, sent as applianceType.
     */
    public static String B5DeviceTypeForAirCondition = "AC";
    public static String B5DeviceTypeForDeHumi = "A1";

    public static void reportB5(String deviceId, String deviceType, String group1, String group2) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("applianceId", deviceId);
        params.put("applianceType", deviceType);
        params.put("rawB5Group1", group1);
        params.put("rawB5Group2", group2);

        // The request is asynchronous, so reportB5 returns before either callback runs. A
        // successful response bundle is converted only to be logged.
        RequestUtils.request("/deviceinfo/functions/set", JSON.toJSONString(params),
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        L.i("B5ReportHelper onComplete", HttpResponseConvertUtil.convert(bundle).toString());
                    }

                    @Override
                    public void onError(MSmartErrorMessage smartErrorMessage) {
                        // Errors are logged and swallowed, so the caller cannot tell whether the
                        // report arrived.
                        L.e("B5ReportHelper HttpResponse", smartErrorMessage.getErrorMessage()
                        );
                    }
                });
    }


}
