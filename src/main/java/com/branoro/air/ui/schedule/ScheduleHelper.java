/*
 * Sends schedule operations for one appliance to a backend through RequestUtils.request and
 * reports each outcome through one of two callback interfaces. Every method builds a JSON body,
 * posts it to one relative path, turns the returned Bundle into a ResultModel with
 * HttpResponseConvertUtil and, except for the migration call, treats errCode "0" as success and
 * anything else as an error carrying errMsg. Delete, open and close all go through
 * batchOperateSchedule and differ only in the path. Every method is static and the class keeps no
 * state between calls beyond constants, so requests are independent and may be issued in any
 * order.
 */
package com.branoro.air.ui.schedule;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约操作帮助类
 */
public class ScheduleHelper {

    /**
     * Log tag passed to every L.d and L.e call in this class, including those inside the anonymous
     * response callbacks.
     */
    public static final String TAG = "ScheduleHelper";

    /**
     * Relative request paths handed unchanged to RequestUtils.request; each public method posts to
     * one of them, and the three batch paths share the body shape built in batchOperateSchedule.
     */
    private static final String URL_MODIFY_SCHEDULE = "/orac-airapp/os/schedule/modify";
    private static final String URL_ADD_SCHEDULE = "/orac-airapp/os/schedule/add";
    private static final String URL_QUERY_SCHEDULE_LIST = "/orac-airapp/os/schedule/list";
    private static final String URL_QUERY_SCHEDULE_DETAIL = "/orac-airapp/os/schedule/detail";
    private static final String URL_CONFLICT_SCHEDULE = "/orac-airapp/os/schedule/conflict/modify";
    private static final String URL_BATCH_DELETE_SCHEDULE = "/orac-airapp/os/schedule/batch/delete";
    private static final String URL_BATCH_OPEN_SCHEDULE = "/orac-airapp/os/schedule/batch/open";
    private static final String URL_BATCH_CLOSE_SCHEDULE = "/orac-airapp/os/schedule/batch/close";
    private static final String URL_MIGRATION_SCHEDULE = "/orac-airapp/os/schedule/migration/schedule";

    /**
     * Result sink for the list query: onSuccess gets the converted entity list, while onError gets
     * either the server errMsg or the SDK error message.
     */
    public interface QueryScheduleListCallBack {

        void onSuccess(List<ScheduleEntity> scheduleList);

        void onError(String message);

    }

    /**
     * Result sink for write operations that return nothing to the caller; the same two outcomes as
     * the list query, without a payload.
     */
    public interface OperateCallBack {

        void onSuccess();

        void onError(String message);

    }

    /**
     * Posts a body holding only applianceId; deviceId is not checked here, unlike the batch path.
     */
    public static void queryScheduleList(String deviceId,
                                         QueryScheduleListCallBack callBack) {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("applianceId", deviceId);

        // MapSortField makes fastjson write map keys in sorted order; with the single key here the
        // output is the same either way.
        RequestUtils.request(URL_QUERY_SCHEDULE_LIST,
                JSON.toJSONString(paramsMap,
                        SerializerFeature.MapSortField),
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        L.d(TAG, bundle.toString());

                        // If conversion yields null, neither callback method runs, so the caller
                        // hears nothing for this response.
                        ResultModel model =
                                HttpResponseConvertUtil.convert(bundle);

                        if (model != null) {
                            // The constant-first equals means a null errCode goes to the error
                            // branch instead of throwing.
                            if ("0".equals(model.getErrCode())) {
                                // Parses the data carried in the model into ScheduleEntity objects
                                // for the caller.
                                List<ScheduleEntity> list =
                                        HttpResponseConvertUtil.convertArray(
                                                ScheduleEntity.class, model);
                                if (callBack != null) {
                                    callBack.onSuccess(list);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(model.getErrMsg());
                                }
                            }
                        }
                    }

                    // Transport or SDK level failure, reported separately from a server response
                    // with a non-zero errCode.
                    @Override
                    public void onError(MSmartErrorMessage mSmartErrorMessage) {
                        L.e(TAG, mSmartErrorMessage.toString());
                        if (callBack != null) {
                            callBack.onError(mSmartErrorMessage.getErrorMessage());
                        }
                    }
                });

    }

    /**
     * Serializes the whole entity with Gson and posts it to the conflict path; result handling
     * matches modifySchedule, only the endpoint differs.
     */
    public static void modifyScheduleWithConflict(ScheduleEntity scheduleEntity,
                                                  OperateCallBack callBack) {
        L.d(TAG, "modifyScheduleWithConflict");
        // Gson leaves out fields whose value is null by default, so unset entity fields do not
        // appear in the body.
        String param = new Gson().toJson(scheduleEntity);
        L.d(TAG, param);

        RequestUtils.request(URL_CONFLICT_SCHEDULE,
                param, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        L.d(TAG, bundle.toString());

                        ResultModel model =
                                HttpResponseConvertUtil.convert(bundle);

                        if (model != null) {
                            if ("0".equals(model.getErrCode())) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(model.getErrMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage mSmartErrorMessage) {
                        L.e(TAG, mSmartErrorMessage.toString());
                        if (callBack != null) {
                            callBack.onError(mSmartErrorMessage.getErrorMessage());
                        }
                    }
                });

    }

    /**
     * Same body and result handling as the conflict variant, sent to the plain modify path.
     */
    public static void modifySchedule(ScheduleEntity scheduleEntity,
                                      OperateCallBack callBack) {
        L.d(TAG, "modifySchedule");
        String param = new Gson().toJson(scheduleEntity);
        L.d(TAG, param);

        RequestUtils.request(URL_MODIFY_SCHEDULE,
                param, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        L.d(TAG, bundle.toString());

                        ResultModel model =
                                HttpResponseConvertUtil.convert(bundle);

                        if (model != null) {
                            if ("0".equals(model.getErrCode())) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(model.getErrMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage mSmartErrorMessage) {
                        L.e(TAG, mSmartErrorMessage.toString());
                        if (callBack != null) {
                            callBack.onError(mSmartErrorMessage.getErrorMessage());
                        }
                    }
                });

    }


    /**
     * Body is the full serialized entity, the same shape used for modify; the server tells them
     * apart only by path.
     */
    public static void addSchedule(ScheduleEntity scheduleEntity,
                                   OperateCallBack callBack) {
        L.d(TAG, "addSchedule");
        String param = new Gson().toJson(scheduleEntity);
        L.d(TAG, param);

        RequestUtils.request(URL_ADD_SCHEDULE,
                param, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        L.d(TAG, bundle.toString());

                        ResultModel model =
                                HttpResponseConvertUtil.convert(bundle);

                        if (model != null) {
                            if ("0".equals(model.getErrCode())) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(model.getErrMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage mSmartErrorMessage) {
                        L.e(TAG, mSmartErrorMessage.toString());
                        if (callBack != null) {
                            callBack.onError(mSmartErrorMessage.getErrorMessage());
                        }
                    }
                });

    }

    /**
     * Thin wrapper: all checks, body building and result handling live in batchOperateSchedule.
     */
    public static void deleteSchedule(String deviceId,
                                      List<ScheduleEntity> scheduleList,
                                      OperateCallBack callBack) {
        L.d(TAG, "deleteSchedule");
        batchOperateSchedule(URL_BATCH_DELETE_SCHEDULE,
                deviceId,
                scheduleList,
                callBack);
    }

    /**
     * Same as deleteSchedule but sent to the batch open path.
     */
    public static void openSchedule(String deviceId,
                                    List<ScheduleEntity> scheduleList,
                                    OperateCallBack callBack) {
        L.d(TAG, "openSchedule");
        batchOperateSchedule(URL_BATCH_OPEN_SCHEDULE,
                deviceId,
                scheduleList,
                callBack);
    }

    /**
     * Same as deleteSchedule but sent to the batch close path.
     */
    public static void closeSchedule(String deviceId,
                                     List<ScheduleEntity> scheduleList,
                                     OperateCallBack callBack) {
        L.d(TAG, "closeSchedule");
        batchOperateSchedule(URL_BATCH_CLOSE_SCHEDULE,
                deviceId,
                scheduleList,
                callBack);
    }

    /**
     * Shared by delete, open and close. It needs a non-empty list and a non-empty deviceId; if
     * either is missing it returns at once without calling callBack, so callers get no success or
     * error for that call.
     */
    public static void batchOperateSchedule(String url,
                                            String deviceId,
                                            List<ScheduleEntity> scheduleList,
                                            OperateCallBack callBack) {
        if (scheduleList == null || scheduleList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Only entity ids are sent, in list order; for deviceId A1 and two entities whose ids are
        // 5 and 7 the body has applianceId A1 and an ids array holding those two ids in that
        // order.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("applianceId", deviceId);
        JsonArray jsonArray = new JsonArray();
        for (ScheduleEntity scheduleEntity : scheduleList) {
            // Each entity's id is added as is; duplicates in the list are sent as duplicates.
            jsonArray.add(scheduleEntity.getId());
        }
        jsonObject.add("ids", jsonArray);

        String param = jsonObject.toString();
        L.d(TAG, param);

        // Response handling is the same errCode "0" rule as the single-entity methods.
        RequestUtils.request(url, param, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());

                ResultModel model =
                        HttpResponseConvertUtil.convert(bundle);

                if (model != null) {
                    if ("0".equals(model.getErrCode())) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(model.getErrMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                L.e(TAG, mSmartErrorMessage.toString());
                if (callBack != null) {
                    callBack.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Registers the device's schedules for migration on the server, sending device identity, time
     * zone data, appliance type, current user and app id.
     */
    public static void checkMigration(Device device,
                                      String zoneId,
                                      int timezone,
                                      String applianceType,
                                      OperateCallBack callBack) {

        // A null device returns without any callback, just like the early returns in
        // batchOperateSchedule.
        if (device == null) {
            return;
        }

        L.d(TAG, "checkMigration");

        JsonObject jsonObject = new JsonObject();
        // deviceId and sn are read from the Device without checks; Gson writes a null value as
        // JSON null in a JsonObject property.
        jsonObject.addProperty("applianceId", device.getDeviceId());
        jsonObject.addProperty("sn", device.getSn());
        jsonObject.addProperty("zoneId", zoneId);
        // timezone is written as a JSON number while zoneId stays a string, so both forms of the
        // zone reach the server.
        jsonObject.addProperty("timezone", timezone);
        jsonObject.addProperty("applianceType", applianceType);
        // Content.currUser is dereferenced directly, so it must be set before this method is
        // called or the call throws before any request is sent.
        jsonObject.addProperty("userId", Content.currUser.getUserId());
        jsonObject.addProperty("appId", Constant.APPID);

        String param = jsonObject.toString();
        L.d(TAG, param);
        RequestUtils.request(URL_MIGRATION_SCHEDULE, param, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, bundle.toString());

                ResultModel model =
                        HttpResponseConvertUtil.convert(bundle);

                // Unlike the other handlers, errCode is not read here: any non-null converted
                // model counts as success, and only a null model leaves the callback silent.
                if (model != null) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }

            // Only a transport or SDK failure reaches the caller's onError for the migration
            // request.
            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                L.e(TAG, mSmartErrorMessage.toString());
                if (callBack != null) {
                    callBack.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });

    }

}
