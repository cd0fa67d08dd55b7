/*
 * Connects the zone controller UI to the device. It builds Lua query parameters and sends queries
 * and control commands through LuaParseHelper2, each with a CmdCallback tagged by a per-request
 * id. It also turns zone, scene and schedule lists fetched from one HTTP endpoint into state on
 * the device's ZoneControllerModel. A full status query is the hub: its success creates or
 * refreshes the ZoneControllerModel stored on the Device, then starts the zone list, scene list,
 * schedule list and fault queries, each of which writes into that same model only if it is
 * present. Control commands sent without their own callback re-run the status query after a delay,
 * so the model is refreshed from the device rather than patched locally. Unit conversions between
 * Lua and model values, and commands to add, edit, delete and skip schedules, sit alongside.
 */
package com.branoro.air.ui.lua.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCSceneBean;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.freshair.LuaParseHelper2;
import com.branoro.air.ui.zone.util.FaultParseUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.B5CacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static except the inner ReqListener; no state is kept here, it lives on the
 * Device and its ZoneControllerModel.
 */
public class ZoneLuaParseHelper {

    public static final String EMPTY_FULL_STATUE_JSON = "{}";
    public static final String TAG = "ZoneLuaParseHelper zzb ";
    /**
     * Single endpoint shared by the zone, scene and schedule list fetches; the subType field in
     * the request body selects which list comes back.
     */
    public static final String ZONE_DATA_QUERY_URL = "/orac-airapp/zone/control/data/query";

    /**
     * Result hook for async requests. What onSuccess receives depends on the caller: queryStatus
     * and the scene and schedule fetches pass the current time, fetchZoneListData passes the
     * timestamp it was given, and the schedule delete and skip-today commands pass their request
     * id.
     */
    public interface RequestListener {
        void onSuccess(long timeStamp);

        void onError(String errorMsg);
    }

    /**
     * The query types are joined into one comma-separated query_type value. This string variant
     * asks for three types; obtainQueryAllParamObj, which queryStatus uses, adds indoor_run_status
     * as a fourth.
     */
    public static String obtainQueryAllParam() {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("query_type", "query_all,display_status_query,central_control_special_data_query");
        return jobj.toString();
    }

    public static JsonObject obtainQueryAllParamObj() {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("query_type", "query_all,display_status_query,central_control_special_data_query,indoor_run_status");
        return jobj;
    }

    /**
     * The string and JsonObject variants carry the same single query type; queryB5 sends the
     * JsonObject one.
     */
    public static String obtainQueryB5Param() {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("query_type", "end_ability_information");
        return jobj.toString();
    }

    public static JsonObject obtainQueryB5ParamObj() {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("query_type", "end_ability_information");
        return jobj;
    }

    public static JsonObject obtainQueryFaultStatusParamObj() {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("query_type", "fault_status");
        return jobj;
    }

    /**
     * Sends a fault query and hands the parsed ZoneFaultStatus to parseFaultData. The same fresh
     * request id goes to the callback and to LuaParseHelper2.query and appears in the log line.
     * queryStatus calls this after each successful status response.
     */
    public static void queryFaultStatus(Device device) {
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryFaultStatus start .... requestId = " + requestId);
        LuaParseHelper2.query(obtainQueryFaultStatusParamObj(), "0x44", device.getSn(), new CmdCallback<ZoneFaultStatus>(device, ZoneFaultStatus.class, requestId) {
            @Override
            public void onData(ZoneFaultStatus result) {
                parseFaultData(device, result);
            }
        }, requestId);
    }


    /**
     * Fills the device's B5 data, preferring the B5CacheHelper record stored under "zone" and the
     * device id. On a cache hit no query is sent and setCmdB5Send(false) is called. On a miss the
     * device is queried, and the result, wrapped in ZoneB5Model, is set on the device and cached,
     * so later calls for the same device id take the cache path.
     */
    public static void queryB5(Device device) {
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryB5 start .... requestId = " + requestId);
        DeviceBean deviceBean = B5CacheHelper.getRecord("zone", device.getDeviceId());
        if (deviceBean != null) {
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }
        LuaParseHelper2.query(obtainQueryB5ParamObj(), "0x44", device.getSn(), new CmdCallback<ZoneB5Status>(device, ZoneB5Status.class, requestId) {
            @Override
            public void onData(ZoneB5Status result) {
                ZoneB5Model zoneB5Model = new ZoneB5Model(result);
                device.setB5(zoneB5Model);
                B5CacheHelper.putRecord("zone", device.getDeviceId(), zoneB5Model);
            }
        }, requestId);
    }

    /**
     * Status query with no listener; the delayed refresh in control uses this form.
     */
    public static void queryStatus(Device device) {
        queryStatus(device, null);
    }

    /**
     * Queries full status from the device. On success it stores a ZoneControllerModel on the
     * device and starts the four follow-up fetches. On failure it flags the existing model and
     * still fetches the zone list.
     */
    public static void queryStatus(Device device, RequestListener requestListener) {
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryStatus start ....  requestId = " + requestId);
        final CmdCallback<ZoneStatus> cmdCallback = new CmdCallback<ZoneStatus>(device, ZoneStatus.class, requestId) {
            @Override
            public void onData(ZoneStatus zoneStatus) {
                L.i(TAG, "  queryStatus response ....  requestId = " + this.requestId);
                ZoneControllerModel zoneControllerModel;
                // An existing ZoneControllerModel is reused so lists and flags already on it
                // survive; its zone data is reloaded from the response only when isNeedUpdateUI()
                // is true, otherwise only the request id and the online flags change. A device
                // with no model, or holding another status type, gets a new model built from the
                // response.
                if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                    zoneControllerModel = ((ZoneControllerModel) device.getStatus());
                    zoneControllerModel.setCacheQueryRequestId(this.requestId);
                    if (zoneControllerModel.isNeedUpdateUI()) {
                        zoneControllerModel.initZoneModel(zoneStatus);
                    }
                } else {
                    zoneControllerModel = new ZoneControllerModel(zoneStatus);
                    zoneControllerModel.setCacheQueryRequestId(this.requestId);
                }
                // These identity fields are written on every response, for new and reused models
                // alike, so the model can reach its Device and serial for later commands.
                zoneControllerModel.setDeviceApplianceId(device.getDeviceId());
                zoneControllerModel.setDevice(device);
                zoneControllerModel.setDeviceSN(device.getSn());
                zoneControllerModel.setDeviceSubType(device.getType());
                //查询成功了
                zoneControllerModel.setIsRequestTimeout(false);
                zoneControllerModel.setIsDeviceOffline(false);


                // The model has to be on the device before the follow-up fetches start, because
                // each of them writes into device.getStatus() only when it is a
                // ZoneControllerModel.
                device.setStatus(zoneControllerModel, true);
                //同时初始化分区列表数据
                fetchZoneListData(device, null);
               //同时初始化场景列表数据
                fetchSceneListData(device);
                //同时初始化定时列表数据
                fetchScheduleListData(device);
                //同时查询异常数据
                queryFaultStatus(device);

                // The listener hears success once the model is stored and the follow-up requests
                // are started, not when they finish.
                if (requestListener != null) {
                    requestListener.onSuccess(System.currentTimeMillis());
                }
            }
        };
        cmdCallback.setCallBackListener(new CmdCallback.CallBackListener() {

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msmartErrorMessage) {
                L.e(TAG, "queryStatus onError : " + errorMsg);
                // Model flags and the listener are updated only when an error message object is
                // present; with a null one only the log line and the zone list fetch run.
                if (msmartErrorMessage != null) {
                    L.e(TAG, "queryStatus onError : " + msmartErrorMessage.toString());
                    ZoneControllerModel zoneControllerModel;
                    // Only an existing ZoneControllerModel is marked; no model is created on
                    // error. Sub error code 3123 also sets the offline flag, which control()
                    // checks before sending.
                    if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                        zoneControllerModel = ((ZoneControllerModel) device.getStatus());
                        zoneControllerModel.setCacheQueryRequestId(requestId);
                        zoneControllerModel.setIsRequestTimeout(true);
                        if (msmartErrorMessage.getSubErrorCode() == 3123) {
                            zoneControllerModel.setIsDeviceOffline(true);
                        }
                        device.setStatus(zoneControllerModel, true);
                    }


                    if (requestListener != null) {
                        requestListener.onError(msmartErrorMessage.getErrorMessage());
                    }
                }
                //同时初始化分区列表数据
                fetchZoneListData(device, null);
            }

            // This query takes its result through onData; the raw bytes are not used.
            @Override
            public void onSuccess(byte[] data) {

            }
        });
        LuaParseHelper2.query(obtainQueryAllParamObj(), "0x44", device.getSn(), cmdCallback, requestId);
    }

    public static boolean control(ZoneControllerModel zoneModel, String key, String value, String end_type, String statusJson) {
        return control(zoneModel, statusJson, "", null);
    }

    public static boolean control(ZoneControllerModel zoneModel, String key, String value, String end_type, String statusJson, long perCondition) {
        return control(zoneModel, statusJson, "", null, perCondition);
    }

    /**
     * Default delay of 2000 ms before the follow-up status query when no callback is given.
     */
    public static boolean control(ZoneControllerModel zoneModel, String controlJson, String statusJson, final MSmartDataCallback<Bundle> dataCallback) {
        return control(zoneModel, controlJson, statusJson, dataCallback, 2000);
    }

    /**
     * Sends a control command for the zone controller and returns false when the model is already
     * flagged offline. In that case a toast is shown, but the command is still sent.
     */
    public static boolean control(ZoneControllerModel zoneModel, String controlJson, String statusJson, final MSmartDataCallback<Bundle> dataCallback, long perCondition) {
        //check control conditions
        boolean isAvailable = true;
        // Building the toast needs the top activity and string resources; any exception there is
        // logged and does not stop the command.
        try {
            if (zoneModel != null && zoneModel.isDeviceOffline()) {
                Context context = ActivityStackHelper.getTopActivity();
                ToastUtil.showBottomByZone(context, String.format(context.getString(R.string.zone_offline_tip), context.getString(R.string.zone_controller)));
                isAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        // When the caller passes a CmdCallback, its request id is reused so the log line and the
        // sent command share the caller's id; otherwise a fresh id is made.
        long requestId = CmdCallback.getTimeStamp4Request();
        if (dataCallback != null && dataCallback instanceof CmdCallback) {
            CmdCallback cmdCallback = (CmdCallback) dataCallback;
            requestId = cmdCallback.requestId;
        }
        L.i(TAG, "control  start controlParamJson : " + controlJson + " requestId = " + requestId);
        // An empty status JSON is replaced by the model's current state, serialized from
        // generateLuaZoneStatus().getStatus(), so a status JSON is always passed to
        // LuaParseHelper2.control.
        if (TextUtils.isEmpty(statusJson)) {
            ZoneStatus zoneStatus = zoneModel.generateLuaZoneStatus();
            statusJson = new Gson().toJson(zoneStatus.getStatus());
        }
        // zoneModel is dereferenced unconditionally from here on, so callers must pass a non-null
        // model.
        Device device = zoneModel.device;
        // Without a caller callback, a default one waits perCondition milliseconds on an IO thread
        // and then re-runs queryStatus. The device is looked up again through App by its id, so
        // the query targets whatever Device instance the app holds at that time. Example: the
        // four-argument overload gives 2000, so the refresh starts two seconds after the command's
        // data arrives.
        final MSmartDataCallback<Bundle> controlCallback = dataCallback == null ? new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, requestId) {
            @Override
            public void onData(Bundle data) {
                // re-query the full status after a delay instead of updating the cache locally
                RxSchedulerHelper.runOnIOThreadDelay(() -> {
                    queryStatus(App.getInstance().getDeviceById(device.getDeviceId()));
                }, perCondition);
            }
        } : dataCallback;
        LuaParseHelper2.control(controlJson, statusJson, zoneModel.getDeviceSubType(),
                device.getSn(),
                controlCallback, requestId);
        // Reports only the offline check; the outcome of the command arrives later through the
        // callback.
        return isAvailable;
    }


    public static float convertSetTempToModel(float tarPrt) {
        return tarPrt * (1.0f);
    }

    public static float convertSetTempToLua(float tarTemp) {
        return tarTemp;
    }


    /**
     * Maps by lower bound, checked from high to low, so values between the listed steps fall to
     * the step below: 102 and up gives 6, 100 to 101 gives 5, 80 to 99 gives 3, 60 to 79 gives 2,
     * 40 to 59 gives 1, 20 to 39 gives 4, and anything under 20 gives 3. Example: 85 fails the 102
     * and 100 tests and passes 80, giving 3.
     */
    public static int convertWindSpeedToModel(int luaWindSpeed) {
        // lua fan speed (102/100/80/60/40/20) to model fan speed level
        int modelWindSpeed;
        if (luaWindSpeed >= 102) {
            modelWindSpeed = 6;
        } else if (luaWindSpeed >= 100) {
            modelWindSpeed = 5;
        } else if (luaWindSpeed >= 80) {
            modelWindSpeed = 3;
        } else if (luaWindSpeed >= 60) {
            modelWindSpeed = 2;
        } else if (luaWindSpeed >= 40) {
            modelWindSpeed = 1;
        } else if (luaWindSpeed >= 20) {
            modelWindSpeed = 4;
        } else {
            modelWindSpeed = 3;
        }
        return modelWindSpeed;
    }

    public static int covertModeToModel(int luaMode) {
        return luaMode;
    }

    /**
     * Inverse of convertWindSpeedToModel for the six levels it produces; any other level,
     * including 0, becomes 80, the same as level 3. Round trip: level 4 gives 20, and 20 maps back
     * to 4.
     */
    public static int covertWindSpeedToLua(int windSpeed) {
        // model fan speed level to lua fan speed
        int luaWindSpeed = 80;
        switch (windSpeed) {

            case 6:
                luaWindSpeed = 102;
                break;
            case 5:
                luaWindSpeed = 100;
                break;
            case 3:
                luaWindSpeed = 80;
                break;
            case 2:
                luaWindSpeed = 60;
                break;
            case 1:
                luaWindSpeed = 40;
                break;
            case 4:
                luaWindSpeed = 20;
                break;
            default:
                luaWindSpeed = 80;
        }
        return luaWindSpeed;
    }

    public static int covertModeToLua(int mode) {
        return mode;
    }

    /**
     * Only the exact lowercase string "on" gives true; null, empty, "off" and any other text, such
     * as "ON", give false.
     */
    public static boolean covertPowerToModel(String power) {
        if (TextUtils.isEmpty(power)) {
            return false;
        }
        if ("on".equals(power)) {
            return true;
        } else {
            return false;
        }
    }

    public static String covertPowerToLua(boolean power) {
        return power ? "on" : "off";
    }

    /**
     * 更新分区列表数据
     *
     * @param device
     * @param callBackListener
     */
    public static void fetchZoneListData(Device device, RequestListener callBackListener) {
        // The listener receives the current time as its success timestamp.
        fetchZoneListData(device, System.currentTimeMillis(), callBackListener);
    }

    /**
     * 更新分区列表数据
     *
     * @param device
     * @param callBackListener
     */
    public static void fetchZoneListData(Device device, long timeStamp, RequestListener callBackListener) {
        // A null device is ignored without notifying the listener.
        if (device == null) {
            return;
        }
        // The request names the list type and the controller's serial; the response carries the
        // list as a JSON string in the body of its first data entry.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("subType", "zone");
        jobj.addProperty("masterControlSn", device.getSn());
        RequestUtils.request(ZONE_DATA_QUERY_URL, jobj.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, "fetchZoneListData:   respond " + bundle.toString());
                ZoneQueryDataResponse zoneQueryDataResponse = HttpResponseConvertUtil.convertObject(ZoneQueryDataResponse.class, bundle);
                try {
                    // A missing or empty response ends the call silently: neither onSuccess nor
                    // onError is called, and the model keeps its old zone list.
                    if (zoneQueryDataResponse == null || zoneQueryDataResponse.getData() == null || zoneQueryDataResponse.getData().isEmpty()) {
                        return;
                    }
                    List<ZoneQueryDataResponse.QueryData> dataList = zoneQueryDataResponse.getData();
                    String result = dataList.get(0).getBody();
                    L.d(TAG, "fetchZoneListData:   result " + result);
                    // Each element of the body is parsed as a ZoneDataResponse; an empty list also
                    // returns silently.
                    List<ZoneDataResponse> tcZoneBeanList = new Gson().fromJson(result, new TypeToken<List<ZoneDataResponse>>() {
                    }.getType());
                    if (tcZoneBeanList == null || tcZoneBeanList.isEmpty()) {
                        return;
                    }
                    List<ZoneBean> zoneResult = new ArrayList<>();
                    // allZonePower ends true when at least one zone has powerOn set, and stays
                    // false when every zone is off.
                    boolean allZonePower = false;
                    for (ZoneDataResponse zoneBean : tcZoneBeanList
                    ) {
                        ZoneBean zoneModel = new ZoneBean();
                        zoneModel.zoneSwitcher = zoneBean.powerOn ? 1 : 0;
                        zoneModel.roomId = zoneBean.number;
                        zoneModel.roomName = zoneBean.name;
                        zoneModel.setEnableControlTemp(zoneBean.hasSubController);
                        zoneModel.setDamperOpening(zoneBean.opening);
                        // The setting temperature is converted by subtracting 50 and halving.
                        // Example: 100 gives (100 - 50) / 2 = 25.0, and 51 gives 0.5.
                        zoneModel.setSubControllerTemp(((zoneBean.settingTemperature - 50.0f) / 2.0f));
                        if (zoneBean.powerOn) {
                            allZonePower = true;
                        }
                        zoneResult.add(zoneModel);
                    }
                    L.d(TAG, "fetchZoneListData:   zoneResult.Size = " + zoneResult.size());
                    // The listener hears success only after parseZoneData has stored the list.
                    parseZoneData(device, zoneResult, allZonePower);

                    if (callBackListener != null) {
                        callBackListener.onSuccess(timeStamp);
                    }
                } catch (Exception e) {
                    // Parse and mapping failures are only logged here; unlike the scene and
                    // schedule fetches, the listener is not told.
                    e.printStackTrace();
                    L.e(TAG, "onError fetchZoneListData: " + e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                // Transport errors pass the whole error's toString() to the listener, where the
                // scene and schedule fetches pass getErrorMessage().
                L.e(TAG, "onError fetchZoneListData: " + mSmartErrorMessage.toString());
                if (callBackListener != null) {
                    callBackListener.onError(mSmartErrorMessage.toString());
                }
            }
        });

    }

    /**
     * 更新分区列表数据
     *
     * @param device
     * @param zoneResult
     */
    public static void parseZoneData(Device device, List<ZoneBean> zoneResult, boolean allZonePower) {
        if (device == null) {
            return;
        }
        try {
            if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                ZoneControllerModel zoneControllerModel = (ZoneControllerModel) device.getStatus();
                zoneControllerModel.getZoneList();
                zoneControllerModel.allZonePower = allZonePower ? 1 : 0;
                zoneControllerModel.setZoneList(zoneResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "parseZoneData: " + e.getMessage());
        }
    }

    /**
     * 更新场景列表数据
     *
     * @param device
     */
    public static void fetchSceneListData(Device device) {
        fetchSceneListData(device, null);
    }

    /**
     * 更新场景列表数据
     *
     * @param device
     */
    public static void fetchSceneListData(Device device, RequestListener callBackListener) {
        // Uses the same endpoint as the zone fetch, with subType scene.
        if (device == null) {
            return;
        }
        JsonObject jobj = new JsonObject();
        jobj.addProperty("subType", "scene");
        jobj.addProperty("masterControlSn", device.getSn());
        RequestUtils.request(ZONE_DATA_QUERY_URL, jobj.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, "fetchSceneListData:   respond " + bundle.toString());
                ZoneQueryDataResponse zoneQueryDataResponse = HttpResponseConvertUtil.convertObject(ZoneQueryDataResponse.class, bundle);
                try {
                    // Unlike the zone fetch, an empty response still reaches onSuccess below.
                    if (zoneQueryDataResponse != null && zoneQueryDataResponse.getData() != null && !zoneQueryDataResponse.getData().isEmpty()) {
                        List<ZoneQueryDataResponse.QueryData> dataList = zoneQueryDataResponse.getData();
                        String result = dataList.get(0).getBody();
                        L.d(TAG, "fetchSceneListData:   result " + result);
                        List<TCSceneBean> tcSceneBeanList = new Gson().fromJson(result, new TypeToken<List<TCSceneBean>>() {
                        }.getType());
                        if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                            ZoneControllerModel zoneControllerModel = (ZoneControllerModel) device.getStatus();
                            //同步场景
                            boolean isEnable = zoneControllerModel.getPower();
                            for (TCSceneBean sceneBean : tcSceneBeanList) {
                                sceneBean.isEnable = isEnable;
                            }
                            zoneControllerModel.setTcSceneBeanList(tcSceneBeanList);
                        }
                    }

                    if (callBackListener != null) {
                        callBackListener.onSuccess(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // A failure while parsing or copying, such as a null list from the body
                    // reaching the loop, is logged and reported through the listener's onError.
                    e.printStackTrace();
                    L.e(TAG, "onError fetchSceneListData: " + e.getMessage());
                    if (callBackListener != null) {
                        callBackListener.onError("onError fetchSceneListData: " + e.getMessage());
                    }
                }

            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                L.e(TAG, "onError fetchSceneListData: " + mSmartErrorMessage.toString());
                if (callBackListener != null) {
                    callBackListener.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * 更新定时器列表数据
     *
     * @param device
     */
    public static void fetchScheduleListData(Device device) {
        fetchScheduleListData(device, null);
    }

    /**
     * 更新定时器列表数据
     *
     * @param device
     */
    public static void fetchScheduleListData(Device device, RequestListener callBackListener) {
        if (device == null) {
            return;
        }
        // Uses the same endpoint as the zone fetch, with subType schedule.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("subType", "schedule");
        jobj.addProperty("masterControlSn", device.getSn());
        L.d(TAG, "fetchScheduleListData:   request ");
        RequestUtils.request(ZONE_DATA_QUERY_URL, jobj.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                L.d(TAG, "fetchScheduleListData:   respond " + bundle.toString());
                ZoneQueryDataResponse zoneQueryDataResponse = HttpResponseConvertUtil.convertObject(ZoneQueryDataResponse.class, bundle);
                try {
                    if (zoneQueryDataResponse != null && zoneQueryDataResponse.getData() != null && !zoneQueryDataResponse.getData().isEmpty()) {
                        List<ZoneQueryDataResponse.QueryData> dataList = zoneQueryDataResponse.getData();
                        String result = dataList.get(0).getBody();
                        L.d(TAG, "fetchScheduleListData:   result " + result);
                        List<ZoneScheduleResponse> scheduleDatalList = new Gson().fromJson(result, new TypeToken<List<ZoneScheduleResponse>>() {
                        }.getType());
                        // The parsed list goes to parseScheduleData, which merges it into the
                        // model's existing schedules.
                        parseScheduleData(device, scheduleDatalList);
                    }
                    // onSuccess fires after the merge, and also when the response was empty.
                    // updateZoneSchedule passes its listener to this fetch, so it hears its
                    // success through this path.
                    if (callBackListener != null) {
                        callBackListener.onSuccess(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, "onError fetchScheduleListData: " + e.getMessage());
                    if (callBackListener != null) {
                        callBackListener.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage mSmartErrorMessage) {
                L.e(TAG, "onError fetchScheduleListData: " + mSmartErrorMessage.toString());
                if (callBackListener != null) {
                    callBackListener.onError(mSmartErrorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * 更新定时
     *
     * @param device
     * @param zoneScheduleDatalList
     */
    public static void parseScheduleData(Device device, List<ZoneScheduleResponse> zoneScheduleDatalList) {
        try {
            if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                ZoneControllerModel zoneControllerModel = (ZoneControllerModel) device.getStatus();
                // 转换
                List<TCScheduleBean> tempTcScheduleBeanList = new ArrayList<>();
                // Each response entry becomes a new bean via convertEntity.
                if (zoneScheduleDatalList != null && !zoneScheduleDatalList.isEmpty()) {
                    for (ZoneScheduleResponse zoneScheduleData : zoneScheduleDatalList) {
                        TCScheduleBean tempTCScheduleBean = new TCScheduleBean();
                        tempTCScheduleBean.convertEntity(zoneScheduleData);
                        tempTcScheduleBeanList.add(tempTCScheduleBean);
                    }
                }
                // A null or empty response clears the model's schedule list to a new empty list.
                if (tempTcScheduleBeanList.isEmpty()) {
                    zoneControllerModel.setTcScheduleBeanList(new ArrayList<>());
                    return;
                }
                List<TCScheduleBean> tcScheduleBeanList = zoneControllerModel.getTcScheduleBeanList();//保留上次的状态列表数据，后续会有关联关系
                if (tcScheduleBeanList != null && !tcScheduleBeanList.isEmpty()) {
                    //最终刷新数据
                    for (int i = tcScheduleBeanList.size() - 1; i >= 0; i--) {
                        tcScheduleBeanList.get(i).setHadSetup(false);
                    }
                    for (TCScheduleBean tcScheduleBean : tcScheduleBeanList) {
                        for (TCScheduleBean tempTcScheduleBean : tempTcScheduleBeanList
                        ) {
                            if (tcScheduleBean.getId().equals(tempTcScheduleBean.getId())) {
                                tcScheduleBean.setup(tempTcScheduleBean);
                                tcScheduleBean.setHadSetup(true);
                                tempTcScheduleBean.setHadBeSetup(true);
                            }
                        }
                    }
                    //删除未设置过的数据
                    for (int i = tcScheduleBeanList.size() - 1; i >= 0; i--) {
                        if (!tcScheduleBeanList.get(i).isHadSetup()) {
                            tcScheduleBeanList.remove(i);
                        }
                    }
                    //添加新定时
                    for (int i = tempTcScheduleBeanList.size() - 1; i >= 0; i--) {
                        if (!tempTcScheduleBeanList.get(i).isHadBeSetup()) {
                            tcScheduleBeanList.add(tempTcScheduleBeanList.get(i));
                            zoneControllerModel.setScheduleIDJustAdded(tempTcScheduleBeanList.get(i).getId());
                        }
                    }

                    zoneControllerModel.setTcScheduleBeanList(tcScheduleBeanList);
                } else {
                    // With no previous list, the converted list is used as is and nothing is
                    // recorded as just added.
                    zoneControllerModel.setTcScheduleBeanList(tempTcScheduleBeanList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "onError parseScheduleData: " + e.getMessage());
        }
    }

    /**
     * 添加或者修改定时
     *
     * @param device
     * @param tcScheduleBean
     */
    public static void updateZoneSchedule(Device device, TCScheduleBean tcScheduleBean, boolean isNeedConflictTip, RequestListener listener) {
        ZoneScheduleRequest zoneScheduleRequest = new ZoneScheduleRequest();
        zoneScheduleRequest.setWeekly_timing_id_2010(tcScheduleBean.getId());
        //设置风速
        zoneScheduleRequest.setWeekly_timing_set_wind_speed(String.valueOf(tcScheduleBean.getFan_speed()));
        //设置温度
        zoneScheduleRequest.setWeekly_timing_set_temperature(String.valueOf(tcScheduleBean.getTemperature()));
        //设置模式
        zoneScheduleRequest.setWeekly_timing_mode(String.valueOf(tcScheduleBean.getMode()));
        //开始时间
        zoneScheduleRequest.setWeekly_timing_begin_time_hour(String.valueOf(tcScheduleBean.getStartHour()));
        zoneScheduleRequest.setWeekly_timing_begin_time_min(String.valueOf(tcScheduleBean.getStartMin()));
        //结束时间、判断是否存在结束时间，没有结束时间则设置成无效的值(255)
        if (tcScheduleBean.isOnlyStartTime()) {
            zoneScheduleRequest.setWeekly_timing_end_time_hour(String.valueOf(255));
            zoneScheduleRequest.setWeekly_timing_end_time_min(String.valueOf(255));
        } else {
            zoneScheduleRequest.setWeekly_timing_end_time_hour(String.valueOf(tcScheduleBean.getEndHour()));
            zoneScheduleRequest.setWeekly_timing_end_time_min(String.valueOf(tcScheduleBean.getEndMin()));
        }
        //是否开机，0表示关机，1代表开机
        zoneScheduleRequest.setWeekly_timing_whether_open(String.valueOf(tcScheduleBean.getStatus() == 2 ? 1 : 0));
        //设备动作
        zoneScheduleRequest.setWeekly_timing_device_action(String.valueOf(1));
        //设备目标值变化
        zoneScheduleRequest.setWeekly_timing_device_target_value(String.valueOf(1));
        //是否重复执行
        if (tcScheduleBean.getRepeat() != 1
                && tcScheduleBean.getWeek() != null
                && !tcScheduleBean.getWeek().isEmpty()) {
            zoneScheduleRequest.setWhether_repeat(String.valueOf(1));
            //星期
            for (Integer item : tcScheduleBean.getWeek()) {
                // Week values are shifted by one against the day fields: 1 sets day7, and 2
                // through 7 set day1 through day6. Example: a week of [1, 3] sets day7 and day2.
                // Values outside 1 to 7 set nothing.
                switch (item) {
                    case 1:
                        zoneScheduleRequest.setRepeat_execution_day7(String.valueOf(1));
                        break;
                    case 2:
                        zoneScheduleRequest.setRepeat_execution_day1(String.valueOf(1));
                        break;
                    case 3:
                        zoneScheduleRequest.setRepeat_execution_day2(String.valueOf(1));
                        break;
                    case 4:
                        zoneScheduleRequest.setRepeat_execution_day3(String.valueOf(1));
                        break;
                    case 5:
                        zoneScheduleRequest.setRepeat_execution_day4(String.valueOf(1));
                        break;
                    case 6:
                        zoneScheduleRequest.setRepeat_execution_day5(String.valueOf(1));
                        break;
                    case 7:
                        zoneScheduleRequest.setRepeat_execution_day6(String.valueOf(1));
                        break;
                }
            }
        } else {
            zoneScheduleRequest.setWhether_repeat(String.valueOf(0));
        }
        //定时名称
        zoneScheduleRequest.setWeekly_timing_name(tcScheduleBean.getName());
        //选择哪些分区
        if (tcScheduleBean.getZoneIdList() != null && !tcScheduleBean.getZoneIdList().isEmpty()) {
            for (Integer zoneId : tcScheduleBean.getZoneIdList()
            ) {
                try {
                    // The setter is found by name, so each zone id must match a
                    // setRoomN_whether_select method on ZoneScheduleRequest. Example: id 3 calls
                    // setRoom3_whether_select("1"). An id with no matching method throws; the
                    // error is logged, that zone is skipped and the other zones are still set.
                    ZoneScheduleRequest.class.getMethod(String.format("setRoom%s_whether_select", zoneId), String.class)
                            .invoke(zoneScheduleRequest, String.valueOf(1));
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }
        }
        String controlPrama = new Gson().toJson(zoneScheduleRequest);
        final long requestId = CmdCallback.getTimeStamp4Request();
        // The id is read back from the request so the schedule can be recorded as just modified
        // after success.
        String scheduleId = zoneScheduleRequest.getWeekly_timing_id_2010();
        L.i(TAG, "updateZoneSchedule  id = " + scheduleId);
        L.i(TAG, "updateZoneSchedule  requestId = " + requestId);
        final CmdCallback<Bundle> cmdCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, requestId) {
            @Override
            public void onData(Bundle bundle) {
                L.d(TAG, "updateZoneSchedule:   respond " + bundle.toString());
            }
        };
        cmdCallback.setCallBackListener(new CmdCallback.CallBackListener() {

            @Override
            public void onSuccess(byte[] data) {
                //解析冲突
                //此处区分是否需要冲突提示
                if (data != null && data.length >= 17 && data[16] == 0x12) {
                    L.d(TAG, "updateZoneSchedule conflict");
                    if (isNeedConflictTip) {
                        if (listener != null) {
                            //弹框提示不能保存
                            listener.onError(ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.schdule_conflict_tip));
                            return;
                        }
                    }
                }
                //查询定时，刷新界面
                RxSchedulerHelper.runOnIOThread(() -> {
                    fetchScheduleListData(device, listener);
                });
                // Any id other than "0" is recorded on the model as just modified.
                if (!"0".equals(scheduleId) && device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                    ((ZoneControllerModel) device.getStatus()).setScheduleIDJustModified(scheduleId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage mSmartErrorMessage) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        // Sent with an empty status JSON and the device's type as subtype.
        LuaParseHelper2.control(controlPrama, "", device.getType(), device.getSn(), cmdCallback, requestId);
    }

    /**
     * 删除定时
     *
     * @param device
     * @param id
     */
    public static void deleteZoneSchedule(Device device, String id, RequestListener listener) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("weekly_timing_id", id);
        String controlPrama = jobj.toString();
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "deleteZoneSchedule  requestId = " + requestId);
        L.i(TAG, "deleteZoneSchedule  scheduleId = " + id);
        final CmdCallback<Bundle> cmdCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, requestId) {
            @Override
            public void onData(Bundle bundle) {
                L.d(TAG, "deleteZoneSchedule:   respond " + bundle.toString());
                //查询定时，刷新界面
                RxSchedulerHelper.runOnIOThreadDelay(() -> {
                    fetchScheduleListData(device);
                }, 2000);
            }
        };
        cmdCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage mSmartErrorMessage) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlPrama, "", device.getType(), device.getSn(), cmdCallback, requestId);
    }

    /**
     * 关闭触发定时
     *
     * @param device
     * @param id
     */
    public static void turnOffZoneTodaySchedule(Device device, String id, RequestListener listener) {
        JsonObject jobj = new JsonObject();
        jobj.addProperty("cancel_execution_weekly_time", id);
        String controlPrama = jobj.toString();
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "turnOffZoneTodaySchedule  requestId = " + requestId);
        L.i(TAG, "turnOffZoneTodaySchedule  scheduleId = " + id);
        final CmdCallback<Bundle> cmdCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, requestId) {
            @Override
            public void onData(Bundle bundle) {
                L.d(TAG, "turnOffZoneTodaySchedule:   respond " + bundle.toString());
            }
        };
        cmdCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage mSmartErrorMessage) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlPrama, "", device.getType(), device.getSn(), cmdCallback, requestId);
    }

    /**
     * Turns the fault status into a message through FaultParseUtil, first resolving a key and then
     * the message for it, and stores it on the model as errorMsg. Any exception, including from a
     * null device, is only logged.
     */
    public static void parseFaultData(Device device, ZoneFaultStatus zoneFaultStatus) {
        try {
            if (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel) {
                ZoneControllerModel zoneControllerModel = ((ZoneControllerModel) device.getStatus());
                //故障
                String faultKey = FaultParseUtil.getEnableFaultKey(zoneFaultStatus);
                String faultCodeMsg = FaultParseUtil.getFaultMsg(faultKey);
                zoneControllerModel.setErrorMsg(faultCodeMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "onError parseFaultData: " + e.getMessage());
        }
    }

    /**
     * Inner, non-static class, so creating one needs an instance of ZoneLuaParseHelper. ts holds
     * its creation time in milliseconds, and both callbacks do nothing.
     */
    public class ReqListener implements RequestListener {
        public long ts = -1L;

        public ReqListener() {
            ts = System.currentTimeMillis();
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onSuccess(long timeStamp) {
        }
    }
}
