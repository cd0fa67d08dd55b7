/*
 * Wraps two backend calls for a device's time zone, one to read it and one to write it. Each call
 * posts a JSON body, built from a map, through RequestUtils and decodes the Bundle reply with
 * HttpResponseConvertUtil. An errCode of "0" counts as success, and the other outcomes are mapped
 * onto the listener callbacks. Every callback is skipped when the listener is null. Exceptions
 * caught while starting a request are logged and not rethrown.
 */
package com.branoro.air.ui.timezonelist;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

public class DeviceTimeZoneHelper {
    public static final String TAG = "DeviceTimeZoneHelper";


    /**
     * Callback for updateDeviceTimeZone; onError receives an empty string when the reply had a
     * non-zero code or could not be converted.
     */
    public interface UpdateTimeZoneListener {
        void onSuccess();

        void onError(String error);
    }


    /**
     * Asks for the time zone of deviceId. With errCode "0" and a decoded TimeZoneBean, it reports
     * the bean's zone id along with the bean. A non-zero code or an unconvertible reply still
     * calls onSuccess, with an empty id and a null bean, so callers must handle null there.
     * Request failures go to onError with the SDK message.
     */
    public static void getDeviceTimeZone(String deviceId, GetUpdateTimeZoneListener listener) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("applianceId", deviceId);
            RequestUtils.request("/orac-airapp/applianceSettings/tz/get",
                    JSON.toJSONString(map),
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                            if (resultModel != null) {
                                if ("0".equals(resultModel.getErrCode())) {
                                    TimeZoneBean zoneBean = HttpResponseConvertUtil.convertObject(TimeZoneBean.class, bundle);
                                    if (listener != null && zoneBean != null) {
                                        listener.onSuccess(zoneBean.getZoneId(), zoneBean);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onSuccess("",null);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSuccess("",null);
                                }
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            if (listener != null) {
                                listener.onError(msmartErrorMessage.getErrorMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.toString());
        }
    }


    /**
     * Sends zoneId for deviceId together with Constant.APPID. Only errCode "0" reaches onSuccess;
     * a non-zero code or an unconvertible reply goes to onError with an empty string, and request
     * failures pass on the SDK message.
     */
    public static void updateDeviceTimeZone(String deviceId, String zoneId, UpdateTimeZoneListener listener) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("applianceId", deviceId);
            map.put("zoneId", zoneId);
            map.put("appId", Constant.APPID);
            RequestUtils.request("/orac-airapp/applianceSettings/tz/update",
                    JSON.toJSONString(map),
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                            if (resultModel != null) {
                                if ("0".equals(resultModel.getErrCode())) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError("");
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError("");
                                }
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage msmartErrorMessage) {
                            if (listener != null) {
                                listener.onError(msmartErrorMessage.getErrorMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.toString());
        }
    }

    /**
     * Callback for getDeviceTimeZone; zoneId is empty and zoneBean is null when the server did not
     * answer with errCode "0".
     */
    public interface GetUpdateTimeZoneListener {
        void onSuccess(String zoneId,TimeZoneBean zoneBean);

        void onError(String error);
    }
}
