/*
 * Sends thermostat queries and control commands to a device, and fetches that thermostat's
 * schedule, comfort-preset, vacation and weather-location data from cloud endpoints. Device
 * traffic goes through LuaParseHelper2 with a CmdCallback keyed by a timestamp request id. HTTP
 * traffic goes through RequestUtils, and the Bundle replies are converted with
 * HttpResponseConvertUtil. Most results are written into the NATCModel held as the Device's
 * status, which is the state every method here shares. queryStatus fetches comfort presets first,
 * then runs the full status query, and each status reply then starts version, vacation, fault and
 * schedule fetches. The B5, device-type and LCD-version results are also kept in caches keyed by
 * device id.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.AppInfoBean;
import com.branoro.air.ui.lua.zone.ZoneB5Status;
import com.branoro.air.ui.lua.zone.ZoneDeviceTypeStatus;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.freshair.LuaParseHelper2;
import com.branoro.air.ui.zone.northamerica.bean.CityBean;
import com.branoro.air.ui.zone.northamerica.bean.LocationBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCB5Model;
import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsDataResponse;
import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleDataResponse;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationQueryDataResponse;
import com.branoro.air.ui.zone.northamerica.bean.VacationResponse;
import com.branoro.air.ui.zone.northamerica.utils.EntityConvertUtil;
import com.branoro.air.ui.zone.util.FaultParseUtil;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * A stateless helper: every member is static and it has no mutable fields. Results reach callers
 * either through the device's NATCModel status or through the listener passed in.
 */
public class NATCLuaParseHelper {
    public static final String TAG = "NATCLuaParseHelper kpw ";

    /*** 美标温控器列表感知时间段数据封装对象 */
    public static final String NATC_DATA_QUERY_URL="/orac-airapp/us-north/thermostat/data/query";
    /*** 美标温控器二维码城市拉取url */
    public static final String NATC_WEATHER_LOCATION_QUERY_URL="/orac-airapp/us-north/thermostat/get/device/cityno";
    /*** 美标温控器二维码城市上传url */
    public static final String NATC_WEATHER_LOCATION_SET_URL="/orac-airapp/us-north/thermostat/save/device/cityno";

    public static final String EMPTY_FULL_STATUE_JSON = "{}";

    /**
     * Receives the raw response text on success, converted from the reply Bundle, and an error
     * message string on failure.
     */
    public interface OnCallBackListener {
        void onSuccess(String jsonStr);
        void onError(String error);
    }

    /**
     * Same shape as OnCallBackListener, except success delivers the reply already parsed into a
     * CityBean.
     */
    public interface OnLocationCallBackListener {
        void onSuccess(CityBean cityBean);
        void onError(String error);
    }

    /**
     * Sends three query names in one comma-separated "query_type" value, so a single round trip
     * returns the combined status. queryStatus parses that reply into NATCStatus.
     */
    public static JsonObject obtainQueryAllParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "query_all,temperature_control_status_query,display_ota_status");
        return paramObj;
    }

    /**
     * Only queryB5 uses this, and only when B5CacheHelper has no record for the device.
     */
    public static JsonObject obtainQueryB5ParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "end_ability_information");
        return paramObj;
    }
    /**
     * queryFaultStatus uses this. Its reply is parsed into NATCFaultStatus.
     */
    public static JsonObject obtainQueryFaultStatusParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "fault_status");
        return paramObj;
    }

    /**
     * The first of the two version queries sent by queryVersionInfo. Its reply supplies the screen
     * firmware and screen display version numbers.
     */
    public static JsonObject obtainQueryVersionInfoParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "temperature_control_software_version_num_query");
        return paramObj;
    }

    /**
     * The second version query sent by queryVersionInfo. Its reply supplies
     * temperature_control_version, which is stored as the parameter version.
     */
    public static JsonObject obtainQueryVersionInfo2ParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "temperature_control_version_query");
        return paramObj;
    }

    /**
     * queryDeviceTypeStatus uses this. The communication_entity_type value in the reply decides
     * which type is cached.
     */
    public static JsonObject obtainQueryDeviceTypeParamObj() {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("query_type", "communication_entity_type_query");
        return paramObj;
    }

    /**
     * Each device query in this class is sent with the "0x44" argument. Here the parsed fault
     * reply goes straight to parseFaultData.
     */
    public static void queryFaultStatus(final Device device) {
        // One timestamp id ties together the log line, the callback and the query.
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryFaultStatus start .... requestId = " + requestId);
        LuaParseHelper2.query(obtainQueryFaultStatusParamObj(), "0x44", device.getSn(),
                new CmdCallback<NATCFaultStatus>(device, NATCFaultStatus.class, requestId) {
                    @Override
                    public void onData(NATCFaultStatus fault) {
                        parseFaultData(device, fault);
                    }
                },requestId);
    }

    /**
     * Writes a fault key into the model only when the device status is already an NATCModel;
     * otherwise the fault reply is dropped. Any exception is caught and logged, so a malformed
     * reply stays inside this method.
     */
    public static void parseFaultData(Device device, NATCFaultStatus faultStatus) {
        try {
            if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                NATCModel statusObj = (NATCModel) device.getStatus();
                statusObj.setErrorMsg(FaultParseUtil.getEnableFaultKey(faultStatus));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "onError parseFaultData: " + e.getMessage());
        }
    }

    /**
     * Records the device type by device id and starts a full queryStatus only for type 0x25. Type
     * 0x23 is only recorded. Any other value, or a null reply or status, leaves the cache
     * untouched and starts nothing.
     */
    public static void queryDeviceTypeStatus(final Device device) {
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryDeviceTypeStatus start ....  requestId = " + requestId);
        LuaParseHelper2.query(obtainQueryDeviceTypeParamObj(), "0x44", device.getSn(),
                new CmdCallback<ZoneDeviceTypeStatus>(device, ZoneDeviceTypeStatus.class ,requestId) {
                    @Override
                    public void onData(ZoneDeviceTypeStatus deviceTypeStatus) {
                        // Both null checks are needed before reading the type, because the parsed
                        // reply or its nested status may be absent.
                        if(deviceTypeStatus!=null && deviceTypeStatus.getStatus()!=null){
                            if(deviceTypeStatus.getStatus().getCommunication_entity_type()==0x25){
                                // 温控器  记录类型后继续queryStatus
                                DeviceTypeCacheHelper.putRecord(device.getDeviceId(), "TYPE_THERMOSTAT");
                                queryStatus(device);
                            } else if(deviceTypeStatus.getStatus().getCommunication_entity_type()==0x23){
                                // 控制器类  仅记录类型
                                DeviceTypeCacheHelper.putRecord(device.getDeviceId(), "TYPE_ZONE_CONTROLLER");
                            }
                        }
                    }
                },requestId);
    }

    /**
     * A null device returns at once, and no listener method is called. Success and failure are
     * reported through OnCallBackListener; the parsed list goes only into the model.
     */
    public static void queryScheduleList(final Device device, final OnCallBackListener onCallBackListener) {
        if (device == null) {
            return;
        }
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("subType", "schedule");
        requestBody.addProperty("sn", device.getSn());
        L.d(TAG, "queryScheduleList:   request ");
        RequestUtils.request(NATC_DATA_QUERY_URL, requestBody.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                L.d(TAG, "queryScheduleList:   respond " + data.toString());
                // The raw reply is converted and handed to the listener before the model is
                // updated. A listener that reads the model inside onSuccess may therefore still
                // see the previous schedule list.
                String responseStr = HttpResponseConvertUtil.convertObject(String.class, data);
                if (onCallBackListener != null) {
                    onCallBackListener.onSuccess(responseStr);
                }
                // Parse errors are only logged here. onSuccess has already fired, so the listener
                // is never told about them.
                try {
                    NATCScheduleDataResponse response = HttpResponseConvertUtil.convertObject(NATCScheduleDataResponse.class, data);
                    List<NATCScheduleListBean> scheduleListBeans = new ArrayList<>();
                    // The parsed list is stored only when the status is an NATCModel; otherwise it
                    // is discarded.
                    if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                        NATCModel statusObj = (NATCModel) device.getStatus();
                        // A missing response or a missing schedule_list stores the empty list, so
                        // stale entries are cleared rather than kept.
                        if(response != null && response.getSchedule_list()!=null){
                            List<NATCScheduleListBean> responseList = response.getSchedule_list();
                            if (responseList != null) {
                                statusObj.setScheduleListData(responseList);
                            } else {
                                statusObj.setScheduleListData(scheduleListBeans);
                            }
                        }else{
                            statusObj.setScheduleListData(scheduleListBeans);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage msMsg) {
                // The listener receives getErrorMessage() here, whereas queryComfortPresetsList
                // passes the whole msMsg.toString().
                L.e(TAG, "onError fetchScheduleListData: " + msMsg.toString());
                if (onCallBackListener != null) {
                    onCallBackListener.onError(msMsg.getErrorMessage());
                }
            }
        });
    }

    /**
     * needCheckDestroyTime is forwarded to setPresetListData. Unlike queryScheduleList, the model
     * is updated before the listener is called, so queryStatus's chained status query runs with
     * the new presets already in place. The listener's onSuccess also fires when parsing threw.
     */
    public static void queryComfortPresetsList(final Device device, final boolean needCheckDestroyTime,final OnCallBackListener onCallBackListener) {
        if (device == null) {
            return;
        }
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("subType", "comfort_preset");
        requestBody.addProperty("sn", device.getSn());
        L.d(TAG, "queryComfortPresetsList:   request ");
        RequestUtils.request(NATC_DATA_QUERY_URL, requestBody.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                L.d(TAG, "queryComfortPresetsList:   respond " + data.toString());
                try {
                    NATCComfortPresetsDataResponse response = HttpResponseConvertUtil.convertObject(NATCComfortPresetsDataResponse.class, data);
                    // The list starts empty, so a reply without preset_list clears the model's
                    // presets.
                    List<PresetBean> scheduleListBeans = new ArrayList<>();
                    if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                        NATCModel statusObj = (NATCModel) device.getStatus();
                        if(response != null && response.getPreset_list()!=null){

                            List<NATCComfortPresetsListBean> responseList = response.getPreset_list();
                            if (responseList != null && !responseList.isEmpty()) {
                                for (NATCComfortPresetsListBean bean : responseList) {
                                    // Entries with mode 255 never reach the model. For example, a
                                    // reply with modes 1, 255 and 2 yields two PresetBeans.
                                    if(bean.getMode()==255){
                                        continue;
                                    }
                                    // Conversion reads the model's current dual-zone and unit
                                    // flags. Inside queryStatus this fetch completes before the
                                    // status reply arrives, so the flags come from the previously
                                    // stored model.
                                    scheduleListBeans.add(EntityConvertUtil.presetResponseConvertToUI(bean,
                                            statusObj.isDualTempZone(), statusObj.isCelsiusUnit()));
                                }
                            }
                        }
                        // Runs for every NATCModel status, including when the list is empty.
                        statusObj.setPresetListData(scheduleListBeans, needCheckDestroyTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
                // Conversion to text happens outside the try block, so onSuccess is reached even
                // after a parse exception.
                String responseStr = HttpResponseConvertUtil.convertObject(String.class, data);
                if (onCallBackListener != null) {
                    onCallBackListener.onSuccess(responseStr);
                }
            }

            @Override
            public void onError(MSmartErrorMessage msMsg) {
                L.e(TAG, "onError queryComfortPresetsList: " + msMsg.toString());
                if (onCallBackListener != null) {
                    onCallBackListener.onError(msMsg.toString());
                }
            }
        });
    }

    public static void queryStatus(final Device device) {
        // Defaults: no listener, and destroy-time checking is on.
        queryStatus(device, null, true);
    }

    /**
     * Takes two timestamp ids, one for the comfort-preset fetch and one for the full status query.
     * The status query is held back until the preset fetch finishes, whether it succeeds or fails,
     * so the presets are in the model before the status reply is matched against them.
     */
    public static void queryStatus(final Device device, final ZoneLuaParseHelper.RequestListener requestListener,final boolean needCheckDestroyTime) {
        final long requestIdForComfortPresets = CmdCallback.getTimeStamp4Request();
        final long requestId = CmdCallback.getTimeStamp4Request();
        // Built now but only sent from inside the preset-fetch callback below.
        final CmdCallback cmdCallback = new CmdCallback<NATCStatus>(device, NATCStatus.class ,requestId) {
            @Override
            public void onData(NATCStatus status) {
                // initStatusEntity runs only for a non-null reply. A null status is still passed
                // on to initZoneModel or to the NATCModel constructor.
                if (status != null) {
                    status.initStatusEntity();
                }
                NATCModel statusObj;
                if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                    statusObj = (NATCModel) device.getStatus();
                    // Records which query produced the data now in the model.
                    statusObj.setCacheQueryRequestId(this.requestId);
                    // When isNeedUpdateUI is false, the existing model keeps its values from
                    // before. It still gets its ids, device fields and follow-up queries, and it
                    // is published again below.
                    if (statusObj.isNeedUpdateUI()) {
                        statusObj.initZoneModel(status, device);
                    }
                    // 舒适预设列表比本次查询更新时不再匹配
                    if(statusObj.getCacheRequestIdForComfortPresets()<=requestIdForComfortPresets){
                        // Skipped when a later queryStatus has already stored a larger preset id.
                        // For example, if this call's preset id is 1000 and the model holds 1005,
                        // then 1005 <= 1000 is false and no matching is done.
                        statusObj.hasMatchPresetList(statusObj.getPresetListData(),false,"",needCheckDestroyTime);
                    }
                } else {
                    statusObj = new NATCModel(status, device);
                    statusObj.setCacheQueryRequestId(this.requestId);
                }
                // Identity fields are copied on every reply. control() relies on model.getDevice()
                // and getDeviceSubType() being set.
                statusObj.setDeviceApplianceId(device.getDeviceId());
                statusObj.setDevice(device);
                statusObj.setDeviceSN(device.getSn());
                statusObj.setDeviceSubType(device.getType());

                // Issued before the model is stored on the device. Its replies write into whatever
                // NATCModel the device holds when they arrive.
                queryVersionInfo(device, null);

                // This cache is filled by queryVersionInfo's first reply.
                String lcdVersion = NATCModel.getDeviceCacheLcdVersion(device.getDeviceId());
                if (TextUtils.isEmpty(lcdVersion)) {
                    // With no cached LCD version, the model is stored with false and a new full
                    // queryStatus with default arguments is started. Once a version is cached,
                    // later replies take the true branch.
                    device.setStatus(statusObj, false);
                    NATCLuaParseHelper.queryStatus(device);
                } else {
                    device.setStatus(statusObj, true);
                }
                // Vacation, fault and schedule data are refetched on every handled status reply,
                // and each writes into the model on its own.
                fetchVacationListData(device);
                queryFaultStatus(device);
                queryScheduleList(device, null);
                if(requestListener!=null){
                    // The listener receives the current wall-clock time, not the request id.
                    requestListener.onSuccess(System.currentTimeMillis());
                }

            }
        };
        cmdCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {

            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                L.e(TAG, "queryStatus onError : " + errorMsg);
                if (msMsg != null) {
                    L.e(TAG, "queryStatus onError : " + msMsg.toString());
                    if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                        NATCModel statusObj = (NATCModel) device.getStatus();
                        // Marks the model as timed out for this request. Sub-error code 3123
                        // additionally sets the offline flag, which control() checks before
                        // sending.
                        statusObj.setCacheQueryRequestId(requestId);
                        statusObj.setIsRequestTimeout(true);
                        if (msMsg.getSubErrorCode() == 3123) {
                            statusObj.setIsDeviceOffline(true);
                        }
                        // Republishes the model so observers see the timeout and offline flags.
                        device.setStatus(statusObj,true);
                    }
                    if(requestListener!=null){
                        requestListener.onError(errorMsg);
                    }
                }
            }
        });

        // Presets are fetched with needCheckDestroyTime false. Both branches store the preset id
        // and then send the status query, so a failed preset fetch never blocks the status
        // refresh.
        queryComfortPresetsList(device, false,
                new NATCLuaParseHelper.OnCallBackListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                            NATCModel statusObj = (NATCModel) device.getStatus();
                            statusObj.setCacheRequestIdForComfortPresets(requestIdForComfortPresets);
                        }
                        L.i(TAG, device.getSn() + " onSuccess queryStatus start ....  requestId = " + requestId);
                        LuaParseHelper2.query(obtainQueryAllParamObj(), "0x44", device.getSn(), cmdCallback,requestId);
                    }

                    @Override
                    public void onError(String error) {
                        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                            NATCModel statusObj = (NATCModel) device.getStatus();
                            statusObj.setCacheRequestIdForComfortPresets(requestIdForComfortPresets);
                        }
                        L.i(TAG, device.getSn() + " onError queryStatus start ....  requestId = " + requestId);
                        LuaParseHelper2.query(obtainQueryAllParamObj(), "0x44", device.getSn(), cmdCallback,requestId);

                    }
                });
    }


    /**
     * A cached B5 record keyed by "zone" and the device id short-circuits the device query. On a
     * cache hit the device gets the cached record and setCmdB5Send(false). On a miss, the reply is
     * wrapped in NATCB5Model, set on the device and cached, so later calls skip the query.
     */
    public static void queryB5(final Device device) {
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryB5 start .... requestId = " + requestId);
        DeviceBean cacheHelper = B5CacheHelper.getRecord("zone", device.getDeviceId());
        if (cacheHelper != null) {
            device.setB5(cacheHelper);
            device.setCmdB5Send(false);
            return;
        }
        LuaParseHelper2.query(obtainQueryB5ParamObj(), "0x44", device.getSn(),
                new CmdCallback<ZoneB5Status>(device, ZoneB5Status.class ,requestId) {
                    @Override
                    public void onData(ZoneB5Status b5Status) {
                        NATCB5Model b5Entity = new NATCB5Model(b5Status);
                        device.setB5(b5Entity);
                        B5CacheHelper.putRecord("zone", device.getDeviceId(), b5Entity);
                    }
                },requestId);
    }

    /**
     * Sends two queries that share one request id. The listener can therefore be called up to
     * twice with the same id, once per reply, and only while the status is an NATCModel.
     */
    public static void queryVersionInfo(final Device device, final ZoneLuaParseHelper.RequestListener requestListener) {
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryVersionInfo start .... requestId = " + requestId);
        LuaParseHelper2.query(obtainQueryVersionInfoParamObj(), "0x44", device.getSn(),
                new CmdCallback<AppInfoBean>(device, AppInfoBean.class, requestId) {
                    @Override
                    public void onData(AppInfoBean appInfo) {
                        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                            NATCModel statusObj = (NATCModel) device.getStatus();
                            statusObj.setFirmwareVersion(appInfo.status.screen_firmware_display_version_num);
                            statusObj.setLcdVersion(appInfo.status.screen_display_version_num);
                            // This cache write is what lets queryStatus take its publish-with-true
                            // branch on later replies.
                            NATCModel.putDeviceCacheLcdVersion(device.getDeviceId(), appInfo.status.screen_display_version_num);
                            if(requestListener!=null){
                                requestListener.onSuccess(requestId);
                            }
                        }
                    }
                }, requestId);

         // Reuses requestId, so both replies report the same id to the listener.
         LuaParseHelper2.query(obtainQueryVersionInfo2ParamObj(), "0x44", device.getSn(),
                new CmdCallback<AppInfoBean>(device, AppInfoBean.class, requestId) {
                    @Override
                    public void onData(AppInfoBean appInfo) {
                        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                            NATCModel statusObj = (NATCModel) device.getStatus();
                            statusObj.setParameterVersion(appInfo.status.temperature_control_version);
                            if(requestListener!=null){
                                requestListener.onSuccess(requestId);
                            }
                        }
                    }
                }, requestId);
    }

    public static void control(NATCModel model, String controlParamsJsonStr) {
        // An empty status string makes the main overload derive the status from the model. A null
        // callback selects the default refresh-after-reply callback.
        control(model, controlParamsJsonStr, "", null);
    }

    public static void control(NATCModel model, String controlParamsJsonStr, final long delay) {
        // Same as above, but with a caller-chosen refresh delay in milliseconds.
        control(model, controlParamsJsonStr, "", null,delay);
    }

    public static void control(NATCModel model, String controlParamsJsonStr, String statusJsonStr, MSmartDataCallback<Bundle> callback) {
        // The default refresh delay is 2000 ms.
        control(model, controlParamsJsonStr, statusJsonStr, callback, 2000);
    }

    /**
     * If the model is flagged offline, a toast is shown, but the command is still sent afterwards.
     * Any failure showing the toast, for example when there is no top activity, is caught and
     * logged so the send still happens.
     */
    public static void control(final NATCModel model, String controlParamsJsonStr, String statusJsonStr, MSmartDataCallback<Bundle> callback, final long delay) {

        try{
            if (model != null && model.isDeviceOffline()) {
                Context activity = ActivityStackHelper.getTopActivity();
                ToastUtil.show(activity,
                        String.format(activity.getString(R.string.screen_offline_tip),
                                activity.getString(R.string.Thermostat)));
            }
        }catch (Exception e){
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }

        // When the caller's callback is itself a CmdCallback, its id is reused, so the logged id
        // and the callback's id match.
        long requestId = CmdCallback.getTimeStamp4Request();
        if (callback != null && callback instanceof CmdCallback) {
            requestId = ((CmdCallback) callback).requestId;
        }
        L.i(TAG, "control  start controlParamJson : " + controlParamsJsonStr + " requestId = " + requestId);
        final String sNewStatusJsonStr ;
        // An empty status string means a fresh snapshot from generateLuaStatus is serialized with
        // Gson. That path dereferences model, so it needs a non-null model.
        if(TextUtils.isEmpty(statusJsonStr)) {
            NATCStatus cloneStatus = model.generateLuaStatus();
            sNewStatusJsonStr = new Gson().toJson(cloneStatus.getStatusEntity());
        }else{
            sNewStatusJsonStr= statusJsonStr;
        }

        final Device device = model.getDevice();
        MSmartDataCallback<Bundle> bundleMSmartDataCallback = callback;
        // The default callback refreshes after the reply. It waits delay ms on the IO thread, then
        // re-runs queryStatus on the device looked up again from App by id. With the default 2000,
        // the refresh starts about two seconds after the reply.
        if (bundleMSmartDataCallback == null) {
            bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
                @Override
                public void onData(Bundle data) {
                    RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            queryStatus(App.getInstance().getDeviceById(device.getDeviceId()));

                        }
                    }, delay);
                }
            };
        }
        // The sub type is taken from the model, whereas the preset, schedule and vacation methods
        // pass device.getType().
        LuaParseHelper2.control(controlParamsJsonStr, sNewStatusJsonStr,
                model.getDeviceSubType(), device.getSn(),bundleMSmartDataCallback, requestId);
    }

    /**
     * Serializes the whole request with Gson and sends it with an empty status string. The result
     * reaches the listener only through the CallBackListener set below.
     */
    public static void updatePreset(final Device device, NATCPresetRequest request,
                                    boolean needConfirmTip, final ZoneLuaParseHelper.RequestListener listener) {
        final String controlParamsJsonStr = new Gson().toJson(request);
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "updatePreset  requestId = " + requestId);
        L.i(TAG, "updatePreset  presetId = " + request.getSense_id());
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "updatePreset:   respond " + data.toString());
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                // Success requires at least 0x11 (17) bytes. A null reply or one of 16 bytes is
                // reported as onError("data error").
                if (data != null && data.length >= 0x11) {
                    if (listener != null) {
                        listener.onSuccess(requestId);
                    }
                } else {
                    if (listener != null) {
                        listener.onError("data error");
                    }
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "",
                device.getType(), device.getSn(),
                bundleMSmartDataCallback, requestId);
    }

    /**
     * The body carries only "sense_id_delete". Any successful reply, whatever its length, is
     * reported as onSuccess(requestId).
     */
    public static void deletePreset(final Device device, String sense_id, final ZoneLuaParseHelper.RequestListener listener) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("sense_id_delete", sense_id);

        final String controlParamsJsonStr = paramObj.toString();
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "deletePreset  requestId = " + requestId);
        L.i(TAG, "deletePreset  presetId = " + sense_id);
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "deletePreset:   respond " + data.toString());
                RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "", device.getType(), device.getSn(), bundleMSmartDataCallback, requestId);
    }

    public static final int COPY_SCHEDULE_CONFLICT = -100;
    /**
     * updateSchedule passes this negative value through listener.onSuccess in place of a request
     * id, so the listener has to compare the value it receives to tell a conflict from success.
     */
    public static final int ADD_UPDATE_SCHEDULE_CONFLICT = -101;

    /**
     * @param isNeedConflictTip 自动化冲突时是否需要弹框提示
     */
    public static void updateSchedule(final Device device, NATCScheduleRequest request, boolean isNeedConflictTip, final ZoneLuaParseHelper.RequestListener listener) {
        // Serializes the schedule request with Gson. Every outcome except a transport error is
        // reported through onSuccess.
        final String controlParamsJsonStr = new Gson().toJson(request);
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "updateSchedule  requestId = " + requestId);
        L.i(TAG, "updateSchedule  scheduleId = " + request.getTemperature_control_weekly_timing_id());
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "updateSchedule:   respond " + data.toString());
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                // A conflict is a reply of at least 17 bytes whose byte at index 0x10 equals 0x10.
                // When isNeedConflictTip is false, or the listener is null, a conflict falls
                // through and is reported as an ordinary onSuccess(requestId).
                if(data != null && data.length >= 0x11 && data[0x10] == 0x10){
                    L.d(TAG, "updateSchedule conflict");
                    if (isNeedConflictTip && listener != null) {
                        listener.onSuccess(ADD_UPDATE_SCHEDULE_CONFLICT);
                        return;
                    }
                }
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "",
                device.getType(), device.getSn(),
                bundleMSmartDataCallback, requestId);
    }

    /**
     * @param isNeedConflictTip 自动化冲突时是否需要弹框提示
     */
    public static void copySchedule(final Device device, NATCScheduleRequest request, boolean isNeedConflictTip, final ZoneLuaParseHelper.RequestListener listener) {
        // Unlike updateSchedule, a plain success is reported as 0 rather than as the request id.
        final String controlParamsJsonStr = new Gson().toJson(request);
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "copySchedule  requestId = " + requestId);
        L.i(TAG, "copySchedule  scheduleId = " + request.getTemperature_control_weekly_timing_id());
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "copySchedule:   respond " + data.toString());
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                // At least 0x14 (20) bytes are needed so index 0x13 can be read. Java bytes are
                // signed and are sign-extended when passed to onSuccess, so a byte of 0xF0 arrives
                // as -16.
                if(data != null && data.length >= 0x14 && data[0x10] == 0x10){
                    if(isNeedConflictTip) {
                        if (listener != null) {
                            // 冲突时回传第0x13字节
                            listener.onSuccess(data[0x13]);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    // success
                    listener.onSuccess(0);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "",
                device.getType(), device.getSn(),
                bundleMSmartDataCallback, requestId);
    }

    /**
     * Same pattern as copySchedule, but the reply is one byte longer and the conflict value sits
     * one index later. The log line shows getCopy_week().
     */
    public static void copyScheduleByDay(final Device device, NATCScheduleCopyByDayRequest request, boolean isNeedConflictTip, final ZoneLuaParseHelper.RequestListener listener) {
        final String controlParamsJsonStr = new Gson().toJson(request);
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "copyScheduleByDay  requestId = " + requestId);
        L.i(TAG, "copyScheduleByDay  schedule day index = " + request.getCopy_week());
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "copyScheduleByDay:   respond " + data.toString());
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {

                // Needs at least 0x15 (21) bytes to read index 0x14. The same sign extension
                // applies, so 0x80 to 0xFF arrive as negative values.
                if(data != null && data.length >= 0x15 && data[0x10] == 0x10){
                    if(isNeedConflictTip) {
                        if (listener != null) {
                            // 冲突时回传第0x14字节
                            listener.onSuccess(data[0x14]);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    // success
                    listener.onSuccess(0);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "",
                device.getType(), device.getSn(),
                bundleMSmartDataCallback, requestId);
    }

    /**
     * The body carries only "weekly_timing_id_delete". Any successful reply reports
     * onSuccess(requestId), with no length or byte check.
     */
    public static void deleteSchedule(final Device device, String weekly_timing_id, final ZoneLuaParseHelper.RequestListener listener) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("weekly_timing_id_delete", weekly_timing_id);

        final String controlParamsJsonStr = paramObj.toString();
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "deleteSchedule  requestId = " + requestId);
        L.i(TAG, "deleteSchedule  scheduleId = " + weekly_timing_id);
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "deleteSchedule:   respond " + data.toString());
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                if (listener != null) {
                    listener.onSuccess(requestId);
                }
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "", device.getType(), device.getSn(), bundleMSmartDataCallback, requestId);
    }

    /**
     * Builds a vacation request from the bean, sends it, then reports the outcome through a
     * vacation list refresh or a localized conflict message.
     */
    public static void updateVacation(final Device device, VacationBean bean, boolean isCelsiusUnit, final ZoneLuaParseHelper.RequestListener listener) {

        NATCVacationRequest request = new NATCVacationRequest();
        // Id and index are set only when the bean has a non-empty id; otherwise the request keeps
        // its own defaults for them.
        if (!TextUtils.isEmpty(bean.getId())) {
            request.setVacation_id(bean.getId());
            request.setVacation_data_index(bean.getIndex());
        }
        // Preset fields are sent only when a preset is attached. Each temperature goes through
        // covertFahrenheitModelTemp with the caller's unit flag. The upper value comes from the
        // heat setpoint and the lower value from the cool setpoint.
        if (bean.getPresetBean() != null) {
            request.setVacation_mode(String.valueOf(bean.getPresetBean().getMode()));
            request.setVacation_setting_temperature(String.valueOf(ZoneTemperatureUtil.covertFahrenheitModelTemp(bean.getPresetBean().getTempSet(true), isCelsiusUnit)));
            request.setVacation_setting_double_zone_upper(String.valueOf(ZoneTemperatureUtil.covertFahrenheitModelTemp(bean.getPresetBean().getTempSetHeat(), isCelsiusUnit)));
            request.setVacation_setting_double_zone_lower(String.valueOf(ZoneTemperatureUtil.covertFahrenheitModelTemp(bean.getPresetBean().getTempSetCool(), isCelsiusUnit)));

        }
        // Every begin and end time field is sent as a decimal string built with String.valueOf.
        request.setVacation_begin_time_year(String.valueOf(bean.getStartYear()));
        request.setVacation_begin_time_month(String.valueOf(bean.getStartMonth()));
        request.setVacation_begin_time_day(String.valueOf(bean.getStartDay()));
        request.setVacation_begin_time_hour(String.valueOf(bean.getStartHour()));
        request.setVacation_begin_time_min(String.valueOf(bean.getStartMin()));

        request.setVacation_end_time_year(String.valueOf(bean.getEndYear()));
        request.setVacation_end_time_month(String.valueOf(bean.getEndMonth()));
        request.setVacation_end_time_day(String.valueOf(bean.getEndDay()));
        request.setVacation_end_time_hour(String.valueOf(bean.getEndHour()));
        request.setVacation_end_time_min(String.valueOf(bean.getEndMin()));

        final String controlParamsJsonStr = new Gson().toJson(request);

        final long requestId = CmdCallback.getTimeStamp4Request();
        // parseInt runs before anything is sent. A vacation id that is not a decimal integer
        // throws NumberFormatException here, and no command goes out.
        int id = Integer.parseInt(request.getVacation_id());
        L.i(TAG, "updateVacation  id = " + id);
        L.i(TAG, "updateVacation  requestId = " + requestId);
        L.i(TAG, "updateVacation  vacationId = " + request.getVacation_id());
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "updateVacation:   respond " + data.toString());
            }
        };

        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                // Byte 0x10 of a reply of at least 17 bytes selects the outcome. 0x10 and 0x11
                // each map to a different localized error string; any other value refreshes the
                // vacation list. The returns sit inside the listener null checks, so with a null
                // listener a conflict still falls through to the refresh.
                if (data != null && data.length >= 0x11) {
                    if (data[0x10] == 0x10) {
                        L.d(TAG, "updateVacation conflict 0x10");
                        if (listener != null) {
                            listener.onError(ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.vacation_conflict_tip));
                            return;
                        }
                    }
                    if (data[0x10] == 0x11) {
                        L.d(TAG, "updateVacation conflict 0x11");
                        if (listener != null) {
                            listener.onError(ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.vacation_time_set_tip_2));
                            return;
                        }
                    }
                }
                // The listener's success comes from the refetch, so it fires only after the model
                // holds the new vacation list.
                RxSchedulerHelper.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchVacationListData(device, listener);
                    }
                });
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "", device.getType(), device.getSn(), bundleMSmartDataCallback, requestId);
    }

    /**
     * The body carries only "vacation_id_delete". The refresh runs from onData, and the listener's
     * success comes from that refetch; CallBackListener.onSuccess does nothing here.
     */
    public static void deleteVacation(final Device device, String vacationId, final ZoneLuaParseHelper.RequestListener listener) {
        JsonObject paramObj = new JsonObject();
        paramObj.addProperty("vacation_id_delete", vacationId);

        final String controlParamsJsonStr = paramObj.toString();
        final long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, "deleteVacation  requestId = " + requestId);
        L.i(TAG, "deleteVacation  vacationId = " + vacationId);
        CmdCallback<Bundle> bundleMSmartDataCallback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class ,requestId) {
            @Override
            public void onData(Bundle data) {
                L.d(TAG, "deleteVacation:   respond " + data.toString());
                RxSchedulerHelper.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchVacationListData(device, listener);
                    }
                });
            }
        };
        bundleMSmartDataCallback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onError(String errorMsg, MSmartErrorMessage msMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }

            @Override
            public void onSuccess(byte[] data) {
            }
        });
        LuaParseHelper2.control(controlParamsJsonStr, "", device.getType(), device.getSn(), bundleMSmartDataCallback, requestId);
    }

    public static void fetchVacationListData(final Device device) {
        fetchVacationListData(device, null);
    }

    /**
     * A null device returns without calling the listener. Conversion at the start of onComplete
     * sits outside the try block, so only the list-building steps are guarded.
     */
    public static void fetchVacationListData(final Device device, final ZoneLuaParseHelper.RequestListener callBackListener) {
        if (device == null) {
            return;
        }
        L.d(TAG, "fetchVacationListData:   request ");
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("subType", "vacation");
        requestBody.addProperty("sn", device.getSn());
        RequestUtils.request(NATC_DATA_QUERY_URL, requestBody.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                L.d(TAG, "fetchVacationListData:   respond " + data.toString());
                VacationQueryDataResponse response = HttpResponseConvertUtil.convertObject(VacationQueryDataResponse.class, data);
                try {
                    List<VacationBean> vacationBeans = new ArrayList<>();
                    // An NATCModel status always has its vacation list replaced, so an empty reply
                    // clears old entries. The listener gets onSuccess even when the status is not
                    // an NATCModel.
                    if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
                        NATCModel statusObj = (NATCModel) device.getStatus();
                        if(response != null && response.getVacation_list()!=null){

                            List<VacationResponse> vacationList = response.getVacation_list();
                            if (vacationList != null && !vacationList.isEmpty()) {
                                for (VacationResponse bean : vacationList) {
                                    // Each entry is converted using the model's dual-zone and unit
                                    // flags. Unlike presets, no entries are filtered out.
                                    vacationBeans.add(EntityConvertUtil.responseConvertToUI(bean,
                                            statusObj.isDualTempZone(), statusObj.isCelsiusUnit()));
                                }
                            }
                        }
                        statusObj.setVacationListData(vacationBeans);
                    }
                    if (callBackListener != null) {
                        // Success reports the current time, not a request id.
                        callBackListener.onSuccess(System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, "onError fetchVacationListData: " + e.getMessage());
                    if (callBackListener != null) {
                        callBackListener.onError("onError fetchVacationListData: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(MSmartErrorMessage msMsg) {
                L.e(TAG, "onError fetchVacationListData: " + msMsg.toString());
                if (callBackListener != null) {
                    callBackListener.onError(msMsg.getErrorMessage());
                }
            }
        });
    }

    /**
     * The request body holds only applianceId, and success delivers the parsed CityBean.
     */
    public static void fetchWeatherLocationData(String applianceId, final OnLocationCallBackListener callBackListener) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("applianceId", applianceId);
        RequestUtils.request(NATC_WEATHER_LOCATION_QUERY_URL, requestBody.toString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msMsg) {
                L.e(TAG, "onError fetchWeatherLocationData: " + msMsg.toString());
                if (callBackListener != null) {
                    callBackListener.onError(msMsg.getErrorMessage());
                }
            }

            @Override
            public void onComplete(Bundle data) {
                L.d(TAG, "fetchWeatherLocationData:   respond " + data.toString());
                CityBean response = HttpResponseConvertUtil.convertObject(CityBean.class, data);
                // When no CityBean parses, onError fires only if a ResultModel exists and its
                // errCode is not "0". A null ResultModel, or errCode "0", calls neither listener
                // method.
                if (response == null) {
                    ResultModel rm = HttpResponseConvertUtil.convert(data);
                    if (rm != null && !"0".equals(rm.getErrCode())) {
                        if (callBackListener != null) {
                            callBackListener.onError(rm.getErrMsg());
                        }
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onSuccess(response);
                    }
                }
            }
        });
    }

    public static void setupWeatherLocationData(LocationBean locationBean, final OnCallBackListener callBackListener) {
        RequestUtils.request(NATC_WEATHER_LOCATION_SET_URL, locationBean, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msMsg) {
                L.e(TAG, "onError setupWeatherLocationData: " + msMsg.toString());
                if (callBackListener != null) {
                    callBackListener.onError(msMsg.getErrorMessage());
                }
            }

            @Override
            public void onComplete(Bundle data) {
                L.d(TAG, "setupWeatherLocationData:   respond " + data.toString());
                ResultModel rm = HttpResponseConvertUtil.convert(data);
                // Success covers both errCode "0" and a reply with no ResultModel at all.
                // onSuccess then gets the Bundle's toString(), not a parsed body.
                if (rm != null && !"0".equals(rm.getErrCode())) {
                    if (callBackListener != null) {
                        callBackListener.onError(rm.getErrMsg());
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onSuccess(data.toString());
                    }
                }
            }
        });
    }

    /**
     * 风速原始值转换为界面档位(1~4)
     */
    public static int convertWindSpeedToModel(int speed) {
        // Maps a raw speed to levels 1 to 4 by thresholds: 102 or more gives 4, above 60 gives 3,
        // above 30 gives 2, and anything else gives 1. For example, 90 gives 3, 60 gives 2, 31
        // gives 2 and 0 gives 1.
        if (speed >= 102) {
            return 4;
        } else if (speed > 60) {
            return 3;
        } else if (speed > 30) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The inverse of convertWindSpeedToModel. Levels 2, 3 and 4 give 60, 90 and 102, and any other
     * input, including 1, gives 30. Each output converts back to the same level: 60 gives 2, 90
     * gives 3, 102 gives 4 and 30 gives 1.
     */
    public static int covertWindSpeedToLua(int speed) {
        switch (speed) {
            case 2:
                return 60;
            case 3:
                return 90;
            case 4:
                return 102;
            default:
                return 30;
        }
    }
}
