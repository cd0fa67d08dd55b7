/*
 * Requests, through the SDK's user manager, the cloud domain mapped to the current zone's country
 * code, and stores any returned DomainResult on the App instance. The request is sent only when a
 * client secret and a non-empty country code are both available. That code comes from
 * DeviceConfigHelper, which derives it from the device time zone. On success the SDK's server host
 * is switched to a non-empty returned domain, but only when the SDK is already initialized and the
 * zone country is RU. Failures are only logged.
 */
package com.branoro.air.ui.oemserver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.access.cloud.response.DomainResult;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OemServerDomainHelper {
    public static final String TAG = OemServerDomainHelper.class.getSimpleName();
    public static final String SIT_DOMAIN_HOST_DEFAULT = "mapptest.oemapp.example";
    public static final String UAT_DOMAIN_HOST_DEFAULT = "mapp.oemapp.example";
    private static final String SIT_DOMAIN = "https://sit-us.oemcloud.example";
    private static final String UAT_DOMAIN = "https://local.oemcloud.example";
    private static final String URL_FETCH_DOMAIN_MAPPING = "/midea/open/v1/user/domain/mapping";

    /**
     * Returns the UAT cloud domain; the SIT constant is not chosen here.
     */
    private static String getBaseUrl() {
        return UAT_DOMAIN;
    }

    /**
     * Runs asynchronously: the method returns once the request is issued, and the outcome arrives
     * in the callback below.
     */
    public static void fetchLocalDomain() {
        String clientSecret = OemServerApiHelper.getClientSecret();
        if (TextUtils.isEmpty(clientSecret)) {
            return;
        }
        L.d(TAG, "MSmartSDK.getInstance().mInitialized : " + MSmartSDK.getInstance().mInitialized);
        // May load zones.json on first use, and yields an empty string when no zone location is
        // known, which ends the method without a request.
        String countryCode = DeviceConfigHelper.getZoneCountryCode();
        L.d(TAG, "countryCode : " + countryCode);
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("countryCode", countryCode);
        String mapsJson = JSON.toJSONString(map, SerializerFeature.MapSortField);

        byte[] body = null;
        try {
            body = mapsJson.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fresh random UUID is generated for every call as the first argument; the country code
        // is passed to the SDK directly.
        MSmartSDKHelper.getUserManager().getDomainMapping(UUID.randomUUID().toString(), countryCode, new MSmartDataCallback() {
            @Override
            public void onComplete(Object result) {
                try {
                    L.d(TAG, result.toString());
                    // A result of any other type throws a ClassCastException here, which the catch
                    // below logs.
                    DomainResult domainResult = (DomainResult) result;
                    if (domainResult != null) {
                        // Stored even when the domain string is empty; only the host switch
                        // depends on the domain being present.
                        App.getInstance().setDomainResult(domainResult);
                        if (!TextUtils.isEmpty(domainResult.getDomain())) {
                            L.d(TAG, domainResult.getDomain());
                            // 如果SDK已经初始化，且国家码为RU，则需要设置New Domain
                            if (MSmartSDK.getInstance().mInitialized && "RU".equals(DeviceConfigHelper.getZoneCountryCode())) {
                                // OEM商家需确保在初始化SDK之后，再设置地址
                                MSmartSDK.getInstance().setServerHost(domainResult.getDomain());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // No retry is made, and the DomainResult already stored on App stays as it was.
                L.e(TAG, errorMessage.toString());
            }
        });
    }
}
