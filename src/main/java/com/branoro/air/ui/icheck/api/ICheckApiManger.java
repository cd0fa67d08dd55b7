/*
 * Runs appliance self-check requests against a remote service and reports results to an
 * OnICheckApiResult callback. iCheckHand and checkForAC each post a check under an orderId. While
 * the server answers "1" they poll again every 5 s, up to a fixed count. When the server returns a
 * historyId equal to the orderId, they fetch results through getICheckDetilas or
 * getACCheckDetails. The singleton's loop_times and current_orderId link these calls, so
 * resetLoopTime is needed before each new check. iCheckHandCancel reuses the current orderId, and
 * getLastICheckData reads a single history entry. Each request body is a map of fields serialized
 * by fastjson and sent through RequestUtils.
 */
package com.branoro.air.ui.icheck.api;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.zone.northamerica.utils.NATCLocaleUtil;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ICheckApiManger {
    public final static String NATC_APPLIANCETYPE = "10000";
    public final static String NATC_FOR_24V_APPLIANCETYPE = "10001";
    public final static String AC_APPLIANCETYPE = "20000";


    /**
     * Read from app resources when the class is first initialized, so the App instance must
     * already exist by then.
     */
    public static final String APP_ID = App.getInstance().getResources().getString(R.string.appId);
    public static final String TAG = "ICheckApiManger";
    /**
     * Both check flows post to this path. They differ only in the result endpoint they call
     * afterwards.
     */
    private static final String ICHECK_CHECK_HAND = "/orac-check/icheck/check/hand";
    private static final String ICHECK_CHECK_HAND_CANCEL = "/orac-check/icheck/check/hand/cancel";
    private static final String ICHECK_CHECK_DETAIL = "/orac-check/icheck/history/detail";
    private static final String ICHECK_CHECK_LIST = "/orac-check/icheck/history/list";
    private static final String ICHECK_CHECK_SUMMARY = "/orac-check/icheck/checkSummary";
    private static ICheckApiManger instance;

    /**
     * Counts requests in the current polling run. It starts at 1, and polling stops with an error
     * once it reaches 6. Only resetLoopTime sets it back.
     */
    private int loop_times = 1;
    /**
     * Delay in milliseconds before each repeated check request.
     */
    private int loop_time = 5000;
    /**
     * orderId of the running check, reused by retries and by cancel. Empty means no check has set
     * one since the last reset.
     */
    private String current_orderId = "";

    /**
     * Lazily creates one shared instance, so every caller shares the polling counter and current
     * orderId.
     */
    public static ICheckApiManger getInstance() {
        if (instance == null) {
            instance = new ICheckApiManger();
        }
        return instance;
    }


    /**
     * Without this call, a run that used up its retries leaves loop_times at 6. The next "1"
     * answer then fails at once.
     */
    public void resetLoopTime() {
        loop_times = 1;
        current_orderId = "";
    }

    /**
     * 检测
     */
    public void iCheckHand(final String deviceId, final String applianceType, String historyId, final boolean isFromNATC, final OnICheckApiResult onICheckApiResult) {

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("applianceType", applianceType);
        requestMap.put("appId", APP_ID);
        // Content.userInfo must already be set, or building any request here throws before
        // anything is sent.
        requestMap.put("userId", Content.userInfo.getId());
        if (isFromNATC) {
            requestMap.put("lang", NATCLocaleUtil.getAvailableLanguage());
        } else {
            requestMap.put("lang", LanguageUtils.getLocalLanguage());
        }
        requestMap.put("applianceId", deviceId);
        // An empty historyId starts a new check with orderId deviceId plus 14 timestamp digits,
        // e.g. "abc" followed by yyyyMMddHHmmss. A non-empty value only acts as a flag: the stored
        // current_orderId is sent. This is how retries keep the same id.
        if (TextUtils.isEmpty(historyId)) {
            current_orderId = deviceId + getDate();
        }
        requestMap.put("orderId", current_orderId);
        // MapSortField writes the map keys in sorted order, so the same fields always give the
        // same body text.
        RequestUtils.request(ICHECK_CHECK_HAND, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        // The "historyId" field carries either a status answer ("1", "2", "3") or
                        // the real id. A missing field makes getString throw, which the catch
                        // block reports as an error.
                        String historyId = new JSONObject(resultModel.getResult()).getString("historyId");
                        if (!TextUtils.isEmpty(historyId)) {
                            if ("1".equals(historyId)) {
                                // Retry trace: the first request runs with loop_times 1, and each
                                // "1" answer raises it. The sixth request runs at 6, and a "1"
                                // then ends with "check error". That makes at most six requests
                                // with five 5 s waits between them.
                                if (loop_times == 6) {
                                    onICheckApiResult.OnHttpError("check error");
                                    return;
                                }
                                loop_times++;
                                // A Handler created without arguments uses the Looper of the
                                // thread running onComplete. The retry re-enters iCheckHand with
                                // current_orderId, so no new id is made.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iCheckHand(deviceId, applianceType, current_orderId, isFromNATC, onICheckApiResult);
                                    }
                                }, loop_time);
                            } else if ("2".equals(historyId)) {
                                onICheckApiResult.OnHttpError("check fail");
                            } else if ("3".equals(historyId)) {
                                onICheckApiResult.OnHttpError("check cancel");
                            } else if (historyId.equals(current_orderId)) {
                                // Stored under the same key that getLastICheckData writes, so the
                                // key holds whichever id was saved last.
                                SharedPreferencesTool.putObj(App.getInstance(), "I_CHECK_HISTORY_ID", historyId);
                                getICheckDetilas(deviceId, historyId, applianceType, isFromNATC, onICheckApiResult);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Parse or conversion failures reach the caller as an error carrying the
                    // exception message, which may be null.
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                // Transport-level failures are passed on as the error object's text.
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }


    /**
     * 取消检测
     */
    public void iCheckHandCancel(final String deviceId, final String applianceType, final boolean isFromNATC, final OnICheckApiResult onICheckApiResult) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("applianceType", applianceType);
        requestMap.put("appId", APP_ID);
        requestMap.put("userId", Content.userInfo.getId());
        if (isFromNATC) {
            requestMap.put("lang", NATCLocaleUtil.getAvailableLanguage());
        } else {
            // The default locale language is used here, while iCheckHand's non-NATC branch asks
            // LanguageUtils.
            requestMap.put("lang", Locale.getDefault().getLanguage());
        }
        requestMap.put("applianceId", deviceId);
        // Cancels the running check's orderId. With none set, a fresh id is sent but not stored in
        // current_orderId.
        String historyId = current_orderId;
        if (TextUtils.isEmpty(historyId)) {
            historyId = deviceId + getDate();
        }
        requestMap.put("orderId", historyId);
        RequestUtils.request(ICHECK_CHECK_HAND_CANCEL, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        // On success the caller gets the response's errCode, not its body. A null
                        // converted result produces no callback.
                        onICheckApiResult.OnHttpSuccess(resultModel.getErrCode());
                    }
                } catch (Exception e) {
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }

    /**
     * i检测API结果查询
     */
    public void getICheckDetilas(final String deviceId, final String historyId, final String applianceType, final boolean isFromNATC, final OnICheckApiResult onICheckApiResult) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("applianceType", applianceType);
        requestMap.put("appId", APP_ID);
        requestMap.put("userId", Content.userInfo.getId());
        if (isFromNATC) {
            requestMap.put("lang", NATCLocaleUtil.getAvailableLanguage());
        } else {
            requestMap.put("lang", Locale.getDefault().getLanguage());
        }
        requestMap.put("applianceId", deviceId);
        // Expects the id returned by the check request. The raw result string is passed on as is.
        requestMap.put("historyId", historyId);
        RequestUtils.request(ICHECK_CHECK_DETAIL, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        onICheckApiResult.OnHttpSuccess(resultModel.getResult());
                    }
                } catch (Exception e) {
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }


    public void getLastICheckData(final String deviceId, final String applianceType, final boolean isFromNATC, final OnICheckApiResult onICheckApiResult) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("applianceType", applianceType);
        requestMap.put("appId", APP_ID);
        requestMap.put("userId", Content.userInfo.getId());
        if (isFromNATC) {
            requestMap.put("lang", NATCLocaleUtil.getAvailableLanguage());
        } else {
            requestMap.put("lang", Locale.getDefault().getLanguage());
        }
        requestMap.put("applianceId", deviceId);
        // Asks for the first page with a single item, so the list holds at most one history entry.
        requestMap.put("page", 1);
        requestMap.put("pageSize", 1);
        RequestUtils.request(ICHECK_CHECK_LIST, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        JSONObject jsonObject = new JSONObject(resultModel.getResult());
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // An empty list leaves the stored history id unchanged. The full result is
                        // passed to the caller either way.
                        if (jsonArray.length() > 0) {
                            String historyId = jsonArray.getJSONObject(0).getString("historyId");
                            SharedPreferencesTool.putObj(App.getInstance(), "I_CHECK_HISTORY_ID", historyId);
                        }
                        onICheckApiResult.OnHttpSuccess(resultModel.getResult());
                    } else {
                        // A response that converts to null is reported as an error with no message
                        // text.
                        onICheckApiResult.OnHttpError("");
                    }
                } catch (Exception e) {
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }


    /**
     * 检测空调
     */
    public void checkForAC(final String deviceId, String historyId, final OnICheckApiResult onICheckApiResult) {

        Map<String, Object> requestMap = new HashMap<>();
        // The AC flow always uses the AC appliance type and LanguageUtils language, with no NATC
        // branch.
        requestMap.put("applianceType", AC_APPLIANCETYPE);
        requestMap.put("appId", APP_ID);
        requestMap.put("userId", Content.userInfo.getId());
        requestMap.put("lang", LanguageUtils.getLocalLanguage());
        requestMap.put("applianceId", deviceId);
        if (TextUtils.isEmpty(historyId)) {
            current_orderId = deviceId + getDate();
        }
        requestMap.put("orderId", current_orderId);
        RequestUtils.request(ICHECK_CHECK_HAND, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        String historyId = new JSONObject(resultModel.getResult()).getString("historyId");
                        if (!TextUtils.isEmpty(historyId)) {
                            // Same retry rule as iCheckHand, using the same loop_times and
                            // current_orderId. Mixing the two flows without a reset shares one
                            // retry budget.
                            if ("1".equals(historyId)) {
                                if (loop_times == 6) {
                                    onICheckApiResult.OnHttpError("check error");
                                    return;
                                }
                                loop_times++;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkForAC(deviceId, current_orderId, onICheckApiResult);
                                    }
                                }, loop_time);
                            } else if ("2".equals(historyId)) {
                                onICheckApiResult.OnHttpError("Check fail");
                            } else if ("3".equals(historyId)) {
                                onICheckApiResult.OnHttpError("Check cancel");
                            } else if (historyId.equals(current_orderId)) {
                                // The matching id goes to the summary endpoint. Unlike iCheckHand,
                                // it is not saved to preferences.
                                getACCheckDetails(deviceId, historyId, onICheckApiResult);
                            }
                        }
                    }
                } catch (Exception e) {
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }


    /**
     * 获取空调 i检测 查询结果
     */
    public void getACCheckDetails(final String deviceId, final String historyId, final OnICheckApiResult onICheckApiResult) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("applianceType", AC_APPLIANCETYPE);
        requestMap.put("appId", APP_ID);
        requestMap.put("userId", Content.userInfo.getId());
        requestMap.put("lang", LanguageUtils.getLocalLanguage());
        requestMap.put("applianceId", deviceId);
        requestMap.put("historyId", historyId);
        RequestUtils.request(ICHECK_CHECK_SUMMARY, JSON.toJSONString(requestMap, SerializerFeature.MapSortField), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());
                try {
                    ResultModel resultModel = HttpResponseConvertUtil.convert(bundle);
                    if (resultModel != null) {
                        onICheckApiResult.OnHttpSuccess(resultModel.getResult());
                    }
                } catch (Exception e) {
                    onICheckApiResult.OnHttpError(e.getMessage());
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                onICheckApiResult.OnHttpError(msmartErrorMessage.toString());
                L.e(TAG, msmartErrorMessage.toString());
            }
        });
    }

    /**
     * Formats the current time as 14 digits, and Locale.US keeps them ASCII on any device locale.
     * Because the resolution is one second, two ids made for the same device within one second are
     * equal.
     */
    private String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Success receives the result JSON text, or the errCode for a cancel. Error receives a message
     * text, which may be null or empty.
     */
    public interface OnICheckApiResult {
        void OnHttpSuccess(String result);

        void OnHttpError(String errorMessage);
    }
}
