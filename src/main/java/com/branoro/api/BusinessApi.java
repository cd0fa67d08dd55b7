/*
 * Routes appliance commands and cloud requests for the app. Device frames go through
 * TransportManager.executeCmd, and each UICallback result becomes notifyData or notifyErrorData on
 * the caller's handler, with failures often paired with a default object. Most cloud calls wrap
 * the path under serviceUrl, send a JSON body through executeRequest, and pass the reply, or an
 * errCode/errMsg string, to ResponseHandler.DataReceive. The B5 query keeps paging while zNum is
 * non-zero, caches the last CmdB5 through SharePreferenceInterface, and setFunctions reworks that
 * cache. Shared state sits in the singleton and in statics: default status objects, two locked
 * per-appliance maps, and B5Timeout, which each transportCmdB5 reply sets and setFunctions reads.
 */
package com.branoro.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataBodyDevB1;
import com.branoro.api.command.DataBodyQueryA0;
import com.branoro.api.command.DataResponseA0;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.humidificator.Humidification;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.IWHStatusInquiry;
import com.branoro.api.command.waterheater.WHB1Request;
import com.branoro.api.command.waterheater.WHStatusInquiryRequest;
import com.branoro.api.command.waterheater.util.WHRequestIDHelper;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandA0Response;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandB5HumiResponse;
import com.branoro.api.interfaces.CommandB5Response;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.interfaces.SharePreferenceInterface;
import com.branoro.api.logic.CmdB5Logic;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessApi implements BaseAirInterface {
    /**
     * Passed as the version argument to both privacy requests, so queryPrivacyAgree and
     * updatePrivacyAgree send the same value.
     */
    public static final String PRIVACY_VERSION = "";
    private static final String TAG = "BusinessApi";
    /**
     * Created by the first getInstance call and returned by every later one. The two maps and
     * B5Timeout belong to this object, while the three status defaults below are static.
     */
    private static BusinessApi instance;
    /**
     * Stored DeviceStatus default. setDeviceStatus replaces it and the first getDeviceStatus fills
     * it. Several notifyData calls in the B5 queries pass it as it stands, and it stays null until
     * one of those two methods has run.
     */
    private static DeviceStatus status;
    /**
     * Stored Humidification default. setHumidification replaces it and the first getHumidification
     * fills it; getHumidification hands out this same object.
     */
    private static Humidification humi_status;
    /**
     * Stored DeHumidification default, kept the same way as humi_status. getDeHumidification hands
     * out this same object rather than a new one.
     */
    private static DeHumidification dehumi_status;
    /**
     * Per-appliance CmdB5 kept in memory and keyed by appliance id. Every access locks on the map
     * itself, so puts, gets and removes from different threads do not interleave. A put for an
     * existing id replaces the earlier entry.
     */
    private HashMap<String, CmdB5> mTempCmdB5Map = new HashMap<>();
    /**
     * Per-appliance B1Status, guarded the same way as the B5 map. There is no remove method, so an
     * entry stays until another put for the same id replaces it.
     */
    private HashMap<String, B1Status> mTempCmdB1Map = new HashMap<>();
    /**
     * Set true by a failed transportCmdB5 and false by a successful one, whichever finished last.
     * setFunctions reads it only when snNum is 3, to clear powerCal. One flag serves every
     * appliance, so a failure on one appliance affects the next setFunctions call for any
     * appliance.
     */
    private boolean B5Timeout = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    /**
     * Replaces any B1Status already stored for applianceId.
     */
    public void putCmdB1(String applianceId, B1Status cmdb1){
        synchronized (mTempCmdB1Map){
            mTempCmdB1Map.put(applianceId, cmdb1);
        }
    }

    /**
     * Returns null when nothing was stored for applianceId.
     */
    public B1Status getCmdB1(String applianceId){
        synchronized (mTempCmdB1Map) {
            return mTempCmdB1Map.get(applianceId);
        }
    }


    /**
     * Stores cmdb5 itself under the id, replacing any earlier entry. A caller that edits cmdb5
     * afterwards is editing the stored entry.
     */
    public void putCmdB5(String applianceId, CmdB5 cmdb5) {
        synchronized (mTempCmdB5Map) {
            mTempCmdB5Map.put(applianceId, cmdb5);
        }
    }

    /**
     * Returns the stored object itself, or null when the id has no entry.
     */
    public CmdB5 getCmdB5(String applianceId) {
        synchronized (mTempCmdB5Map) {
            return mTempCmdB5Map.get(applianceId);
        }
    }

    /**
     * Removing an id that has no entry changes nothing.
     */
    public void removeCmdB5(String applianceId) {
        synchronized (mTempCmdB5Map) {
            mTempCmdB5Map.remove(applianceId);
        }
    }

    /**
     * Stores a DeviceStatus built from s, not s itself, so the caller's object is not the one kept
     * in the field.
     */
    public static void setDeviceStatus(DeviceStatus s) {
        status = new DeviceStatus(s);
    }

    public static DeviceStatus getDeviceStatus() {
        // On first use the defaults are setTemperature 26, powerStatus 1, fanSpeed 102 and mode 2.
        // An earlier setDeviceStatus call skips this step.
        if (status == null) {
            status = new DeviceStatus();
            status.setTemperature = 26;
            status.powerStatus = (byte) 1;
            status.fanSpeed = 102;
            status.mode = 2;
        }
        // Each call returns a new DeviceStatus built from the stored one, so the static field
        // itself is never handed out.
        return new DeviceStatus(status);
    }

    /**
     * Stores a new DeHumidification built from s. getDeHumidification later hands out that stored
     * object directly.
     */
    public static void setDeHumidification(DeHumidification s) {
        dehumi_status = new DeHumidification(s);
    }

    public static DeHumidification getDeHumidification() {
        // On first use the defaults are powerMode 1, windSpeed 40 and humidity_set 50.
        if (dehumi_status == null) {
            dehumi_status = new DeHumidification();
            dehumi_status.powerMode = (byte) 1;
            dehumi_status.windSpeed = 40;
            dehumi_status.humidity_set = 50;
        }
        // Returns the stored object itself, unlike getDeviceStatus. A caller that edits the result
        // changes the default that later failures in transportCmd40, transportNewOrder and
        // transportCmd41 hand out.
        return dehumi_status;
    }


    /**
     * Stores a new Humidification built from s. getHumidification then hands out that stored
     * object.
     */
    public static void setHumidification(Humidification s) {
        humi_status = new Humidification(s);
    }

    public static Humidification getHumidification() {
        // On first use the defaults are powerMode 1, windSpeed 102, humidity 0 and humidity_set
        // 50.
        if (humi_status == null) {
            humi_status = new Humidification();
            humi_status.powerMode = (byte) 1;
            humi_status.windSpeed = 102;
            humi_status.humidity = 0;
            humi_status.humidity_set = 50;
        }
        // The stored object is returned directly, with the same sharing as getDeHumidification.
        return humi_status;

    }

    /**
     * Runs two device queries in order. The C0 query goes through transportCmd41 first, and only
     * after it succeeds does the B5 query for the first page start. A B5 chain ending on zNum 0
     * reaches responseHandler with code 0, and a first-page B5 failure with code -99.
     */
    @Override
    public void queryDeviceInfo(final ApplianceInfo info, final SharePreferenceInterface handler, final QueryDeviceInfoResponse responseHandler) {

        // Device type -84 makes transportCmd41 use toBytes and a getDeviceStatus default on
        // failure. The failure handler below ignores that default.
        transportCmd41(info, new CommandC0Response() {

            @Override
            public void notifyErrorData(BaseMessage errMsg, DeviceBean deviceStatus) {
                L.i(TAG, "queryDeviceInfo notifyErrorData---------- ");
                // When C0 fails, a B5 function set already known for the appliance's SN through
                // CmdB5Logic is used without asking the device for B5 at all.
                if (CmdB5Logic.hasTargetSN(info.getApplianceSN())) {
                    CmdB5 bs = CmdB5Logic.getFuncsViaSN(info.getApplianceSN());
                    // status is the static field here, not deviceStatus from the failure, so no C0
                    // data reaches the caller on this path.
                    responseHandler.notifyData(0, status, bs);
                } else {
                    // Starting through transportCmdB5Again with zNum 0 sends the first page with
                    // sn 0, as the success path does. A B5 failure on this path reaches
                    // notifyErrorData, not a -99 notifyData.
                    transportCmdB5Again(info, (byte) 0, handler, responseHandler, (byte) -84);
                }
            }

            @Override
            public void notifyData(final DeviceBean c0Status) {
                L.i(TAG, "queryDeviceInfo notifyData---------- ");
                transportCmdB5(info, new CommandB5Response() {

                    @Override
                    public void notifyData(DeviceBean s) {
                        L.i(TAG, "queryDeviceInfo transportCmdB5 notifyData---------- ");
                        if (s instanceof CmdB5) {
                            CmdB5 bs = (CmdB5) s;
                            // A non-zero zNum means the device has more to report. The next query
                            // is sent with zNum as its sn, and only a reply with zNum 0 is cached
                            // and delivered (it holds every page: each is read into the one
                            // before). A reply that is not a CmdB5, including null, ends the
                            // chain and neither callback on responseHandler runs.
                            if (bs.zNum != 0) {
                                transportCmdB5Again(info, bs.zNum, handler, responseHandler, (byte) -84);
                            } else {
                                // The final page is cached under the appliance id before the
                                // caller is told. The failure fallbacks in queryAcB5 and
                                // queryATWB5, as well as setFunctions, read this cached object
                                // later.
                                handler.updateObject(info.getApplianceId(), s);
                                // Code 0 with the C0 reply and the B5 result. This call delivers
                                // only when the first B5 page already reports zNum 0; longer
                                // chains deliver from transportCmdB5Again.
                                responseHandler.notifyData(0, c0Status, s);
                            }
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage errMsg, DeviceBean deviceStatus) {
                        L.i(TAG, "queryDeviceInfo transportCmdB5 notifyErrorData---------- ");
                        // -99 marks a B5 failure on the first page. deviceStatus is the CmdB5 that
                        // transportCmdB5 built with code -99 and base functions, so the caller
                        // still gets a function set.
                        responseHandler.notifyData(-99, c0Status, deviceStatus);
                    }
                }, (byte) 0);
            }
        }, (byte) -84);
    }


    /**
     * Runs the B5 query alone, without C0, using device type -84. A chain ending on zNum 0
     * delivers code 0 with the static status. A failure on the first page falls back to whatever
     * the handler cached for the appliance.
     */
    public void queryAcB5(ApplianceInfo info, SharePreferenceInterface handler, QueryDeviceInfoResponse responseHandler) {
        transportCmdB5(info, new CommandB5Response() {

            @Override
            public void notifyData(DeviceBean s) {
                L.i(TAG, "queryAcB5 notifyData---------- ");
                if (s != null)
                    L.i(TAG, "queryAcB5 DeviceBean: " + s.toString());
                // instanceof is false for null, so a null reply or a non-CmdB5 reply ends here
                // without any callback.
                if (s instanceof CmdB5) {
                    CmdB5 bs = (CmdB5) s;
                    if (bs.zNum != 0) {
                        // Later pages keep device type -84, matching the first request made
                        // through the three-argument transportCmdB5.
                        transportCmdB5Again(info, bs.zNum, handler, responseHandler, (byte) -84);
                    } else {
                        // Caching the final page here lets a later failed query fall back to it.
                        handler.updateObject(info.getApplianceId(), s);
                        // The static status goes with the result, not a C0 reply, because this
                        // flow never sends C0.
                        responseHandler.notifyData(0, status, s);
                    }
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errMsg, DeviceBean deviceStatus) {
                L.i(TAG, "queryAcB5 notifyErrorData---------- ");
                if (errMsg != null) {
                    L.i(TAG, "queryAcB5 :" + errMsg.toString());
                }
                // Fallback order on failure: a cached CmdB5 goes out with code 0. A cached object
                // of another type makes the cast throw, and the catch sends -99. With nothing
                // cached, -99 is sent with the failure's CmdB5.
                if (handler.getObject(info.getApplianceId()) != null) {
                    try {
                        // The cast is the check. Any non-CmdB5 value stored under the id throws
                        // ClassCastException and lands in the catch below.
                        CmdB5 bean = (CmdB5) handler.getObject(info.getApplianceId());
                        responseHandler.notifyData(0, status, bean);
                    } catch (Exception e) {
                        responseHandler.notifyData(-99, status, deviceStatus);
                    }
                } else {
                    responseHandler.notifyData(-99, status, deviceStatus);
                }

            }
        }, (byte) 0);
    }


    /**
     * This is the same flow as queryAcB5, but the first page is requested with device type -61
     * through transportATWCmdB5. Later pages go through transportCmdB5Again with the same type.
     */
    public void queryATWB5(ApplianceInfo info, SharePreferenceInterface handler, QueryDeviceInfoResponse responseHandler) {
        // The first page is requested with type -61 and sn 0. Everything after that mirrors
        // queryAcB5.
        transportATWCmdB5(info, new CommandB5Response() {

            @Override
            public void notifyData(DeviceBean s) {
                L.i(TAG, "queryATWB5 notifyData---------- ");
                if (s instanceof CmdB5) {
                    CmdB5 bs = (CmdB5) s;
                    if (bs.zNum != 0) {
                        // Type -61 is passed on so later pages are requested with the same type as
                        // the first.
                        transportCmdB5Again(info, bs.zNum, handler, responseHandler, (byte) -61);
                    } else {
                        // Caches the final page under the appliance id, the same key queryAcB5
                        // uses.
                        handler.updateObject(info.getApplianceId(), s);
                        responseHandler.notifyData(0, status, s);
                    }
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errMsg, DeviceBean deviceStatus) {
                L.i(TAG, "queryATWB5 notifyErrorData---------- ");
                if (errMsg != null) {
                    L.i(TAG, "queryATWB5 " + errMsg.toString());
                }
                // Same cache fallback as queryAcB5: a stored CmdB5 wins with code 0, and anything
                // else gives -99.
                if (handler.getObject(info.getApplianceId()) != null) {
                    try {
                        CmdB5 bean = (CmdB5) handler.getObject(info.getApplianceId());
                        responseHandler.notifyData(0, status, bean);
                    } catch (Exception e) {
                        responseHandler.notifyData(-99, status, deviceStatus);
                    }
                } else {
                    responseHandler.notifyData(-99, status, deviceStatus);
                }
            }
        }, (byte) 0);

    }

    // Keeps querying B5 pages while the device reports more (zNum != 0).
    private void transportCmdB5Again(final ApplianceInfo info, byte zNum, final SharePreferenceInterface handler, final QueryDeviceInfoResponse responseHandler, final byte deviceType) {
        L.i(TAG, "transportCmdB5Again ---------- ");
        // Each call opens a new request with the previous reply's zNum as its sn, and the
        // recursion stops at the first reply whose zNum is 0 or that is not a CmdB5. Example:
        // first-page replies of zNum 2, then 3, then 0 send sn 2 and sn 3, and only the third
        // reply is cached and delivered.
        transportCmdB5(info, new CommandB5Response() {

            @Override
            public void notifyData(DeviceBean s) {
                if (s instanceof CmdB5) {
                    CmdB5 bs = (CmdB5) s;
                    if (bs.zNum != 0) {
                        // deviceType is passed on unchanged at each level, so every page of one
                        // chain uses the first page's type.
                        transportCmdB5Again(info, bs.zNum, handler, responseHandler, deviceType);
                    } else {
                        handler.updateObject(info.getApplianceId(), s);
                        // The final page is stored before delivery, so the cache and the callback
                        // hold the same object.
                        responseHandler.notifyData(0, status, s);
                    }
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errMsg, DeviceBean deviceStatus) {
                // A failure on a later page goes to notifyErrorData instead of the -99 or cache
                // fallback the first query uses. The pages read before it are not delivered.
                responseHandler.notifyErrorData(errMsg, status, deviceStatus);
            }
        }, deviceType, zNum);
    }

    /**
     * Sends caller-built bytes as they are, with message type 2, and routes the reply by
     * deviceType. The type only picks which default goes back on failure; it does not change the
     * request.
     */
    @Override
    public void transportCmd40(byte[] data, ApplianceInfo info, final CommandC0Response responseHandler, final byte deviceType) {
        L.i(TAG, "transportCmd40 info.getApplianceId() == " + info.getApplianceId());
        // executeCmd gets the appliance id, 0, false, the message type and the bytes. The same
        // argument shape recurs below with message types 3 and 4.
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 2, data, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                // Device types -84, -61, -95 and -3 are answered. For any other type neither
                // notifyData nor notifyErrorData runs.
                switch (deviceType) {
                    case -84:
                    case -61:
                        // The reply is cast to DeviceBean for the handler. A null reply is passed
                        // on as null, and only the log line is skipped.
                        responseHandler.notifyData((DeviceBean) obj);
                        if (obj != null)
                            L.i(TAG, "AIR = " + obj.toString());
                        break;
                    case -95:
                        // -95 replies go out unchanged, like the other types; only the log label
                        // differs.
                        responseHandler.notifyData((DeviceBean) obj);
                        if (obj != null)
                            L.i(TAG, "DeHumidification = " + obj.toString());
                        break;
                    case -3:
                        responseHandler.notifyData((DeviceBean) obj);
                        if (obj != null)
                            L.i(TAG, "Humidification = " + obj.toString());
                        break;
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                // errorCode and errorMsg are copied only when errorCode is present and its string
                // form is not empty. The (int) cast needs an Integer there, and any other boxed
                // type throws ClassCastException. Without a code the BaseMessage keeps the values
                // it was constructed with.
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                // Logging happens before the switch, so a failure for an unhandled type is still
                // logged.
                L.i(TAG, "transportCmd40 failure :" + baseMessage.toString());
                // The failure path hands back the stored defaults for the type: getDeviceStatus
                // for -84 and -61, getDeHumidification for -95 and getHumidification for -3.
                // Other types get no callback.
                switch (deviceType) {
                    case -84:
                    case -61:
                        // This local shadows the static status. getDeviceStatus returns a new
                        // object, so the handler may change it without touching the stored
                        // default.
                        DeviceStatus status = getDeviceStatus();
                        responseHandler.notifyErrorData(baseMessage, status);
                        break;
                    case -95:
                        // Unlike the -84 case, this is the stored DeHumidification itself, shared
                        // with every later failure of this type.
                        DeHumidification deHumidification = getDeHumidification();
                        responseHandler.notifyErrorData(baseMessage, deHumidification);
                        break;
                    case -3:
                        // The stored Humidification itself is handed over, shared the same way.
                        Humidification humidification = getHumidification();
                        responseHandler.notifyErrorData(baseMessage, humidification);
                        break;
                }
            }
        });
    }

    /**
     * Performs the same send as transportCmd40, with message type 2 and caller bytes. Only types
     * -84, -95 and -3 are answered, so -61, which transportCmd40 accepts, gets no callback here on
     * either path.
     */
    public void transportNewOrder(byte[] data, ApplianceInfo info, final CommandC0Response responseHandler,
                                  final byte deviceType) {

        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 2, data, new UICallback() {
            @Override
            public void onUISuccess(Object o) {
                // The cases lack break, but all three reach the same single call, so each answered
                // type gets exactly one notifyData.
                switch (deviceType) {
                    case -84:
                    case -95:
                    case -3:
                        responseHandler.notifyData((DeviceBean) o);
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                // Failure uses the same defaults as transportCmd40 for -84, -95 and -3.
                switch (deviceType) {
                    case -84:
                        DeviceStatus status = getDeviceStatus();
                        responseHandler.notifyErrorData(baseMessage, status);
                        break;
                    case -95:
                        DeHumidification deHumidification = getDeHumidification();
                        responseHandler.notifyErrorData(baseMessage, deHumidification);
                        break;
                    case -3:
                        Humidification humidification = getHumidification();
                        responseHandler.notifyErrorData(baseMessage, humidification);
                        break;
                }
            }
        });
    }

    /**
     * Builds the query request from deviceType with FactoryDataBody and sends it with message type
     * 3. Success forwards the reply for any deviceType; only the failure path is filtered by type.
     */
    @Override
    public void transportCmd41(ApplianceInfo info, final CommandC0Response responseHandler, final byte deviceType) {
        byte[] bytes;
        // Only -61 uses toAtwBytes. Every other type, unknown ones included, uses toBytes.
        if (deviceType == -61) {
            bytes = FactoryDataBody.queryRequest(deviceType).toAtwBytes();
        } else {
            bytes = FactoryDataBody.queryRequest(deviceType).toBytes();
        }
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                // Unlike transportCmd40, every deviceType gets notifyData here, null replies
                // included, and the logs follow the callback.
                responseHandler.notifyData((DeviceBean) obj);
                L.i(TAG, "transportCmd41 = " + "Success");
                if (obj != null)
                    L.i(TAG, "transportCmd41 = " + obj.toString());
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmd41 = " + "Failure");
                L.i(TAG, "transportCmd41 = " + baseMessage.toString());
                // Failure defaults match transportCmd40: getDeviceStatus for -84 and -61, the
                // shared DeHumidification for -95 and the shared Humidification for -3.
                switch (deviceType) {
                    case -84:
                    case -61:
                        DeviceStatus status = getDeviceStatus();
                        responseHandler.notifyErrorData(baseMessage, status);
                        break;
                    case -95:
                        DeHumidification deHumidification = getDeHumidification();
                        responseHandler.notifyErrorData(baseMessage, deHumidification);
                        break;
                    case -3:
                        Humidification humidification = getHumidification();
                        responseHandler.notifyErrorData(baseMessage, humidification);
                        break;
                }
            }
        });
    }


    /**
     * Sends caller-built bytes with message type 3. This is the only executeCmd call here with
     * true as its third argument. A null responseHandler is accepted and skips the callback on
     * both paths.
     */
    public void transportCmd41ForLight(byte[] bytes, ApplianceInfo info, final CommandC0Response responseHandler) {
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, true, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                if (responseHandler != null) {
                    responseHandler.notifyData((DeviceBean) obj);
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                // Failure pairs the error with getDeviceStatus defaults whatever the device is,
                // because no type is passed in.
                DeviceStatus status = getDeviceStatus();
                if (responseHandler != null) {
                    responseHandler.notifyErrorData(baseMessage, status);
                }
            }
        });
    }

    /**
     * Sends the request from FactoryDataBody.queryKWRequest with message type 3. responseHandler
     * is called on both paths without a null check, so it must be non-null.
     */
    @Override
    public void transportCmd41ForKW(ApplianceInfo info, final CommandC0Response responseHandler) {
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, FactoryDataBody.queryKWRequest().toBytes(), new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                responseHandler.notifyData((DeviceBean) obj);
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                // No device-type switch here, so every failure returns the getDeviceStatus
                // defaults.
                DeviceStatus status = getDeviceStatus();
                responseHandler.notifyErrorData(baseMessage, status);
            }

        });

    }


    /**
     * Works like transportCmd41ForLight, except it passes false as the third executeCmd argument
     * and takes bytes after info in its parameters.
     */
    public void transportCmd41ForGroup(ApplianceInfo info, byte[] bytes, final CommandC0Response responseHandler) {
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                if (responseHandler != null) {
                    responseHandler.notifyData((DeviceBean) obj);
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage baseMessage = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    baseMessage.setCode((int) errorMap.get("errorCode"));
                    baseMessage.setMessage((String) errorMap.get("errorMsg"));
                }
                // The default DeviceStatus is built even when responseHandler is null; the handler
                // check comes after it.
                DeviceStatus status = getDeviceStatus();
                if (responseHandler != null) {
                    responseHandler.notifyErrorData(baseMessage, status);
                }
            }
        });
    }


    /**
     * Fixes the device type at -84. queryDeviceInfo and queryAcB5 reach the device through this
     * overload.
     */
    @Override
    public void transportCmdB5(ApplianceInfo info, CommandB5Response responseHandler, byte sn) {
        transportCmdB5(info, responseHandler, (byte) -84, sn);
    }


    /**
     * deviceType selects the B5 request that FactoryDataBody builds. -84 comes from the
     * three-argument overload and -61 from transportATWCmdB5; transportCmdB5Again passes on the
     * first page's type. The request is sent with message type 4.
     */
    public void transportCmdB5(ApplianceInfo info, final CommandB5Response responseHandler, final byte deviceType, byte sn) {
        L.i(TAG, "transportCmdB5----------");
        // Message type 4 carries B5 queries; sn picks the page and deviceType picks the request
        // form.
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 4, FactoryDataBody.createQueryB5Request(deviceType, sn).toBytes(), new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                // The flag is cleared before notifying, so code run inside notifyData already sees
                // this success.
                B5Timeout = false;
                L.i(TAG, "transportCmdB5 onUISuccess----------" + (obj != null));
                responseHandler.notifyData((DeviceBean) obj);
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                L.i(TAG, "transportCmdB5 onUIFailure----------" + (errorMap != null));
                // The flag is set before the error callback for the same reason, and it stays true
                // until a later B5 query succeeds.
                B5Timeout = true;
                // A failure still yields a CmdB5 with code -99 and base functions, so callers get
                // a usable function set next to errMsg.
                CmdB5 deviceStatus = new CmdB5();
                deviceStatus.setCode(-99);
                deviceStatus.setBaseFunc();
                BaseMessage errMsg = new BaseMessage();
                // The errorCode rule is the one described in transportCmd40.
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmdB5 : " + errMsg.toString());
                responseHandler.notifyErrorData(errMsg, deviceStatus);
            }

        });
    }


    /**
     * Uses type -61 for the B5 request. queryATWB5 calls it with sn 0, and later pages keep -61
     * through transportCmdB5Again.
     */
    public void transportATWCmdB5(ApplianceInfo info, final CommandB5Response responseHandler, byte sn) {
        transportCmdB5(info, responseHandler, (byte) -61, sn);
    }


    /**
     * Reworks the cached CmdB5 for the appliance to match devicehotcold and snNum, stores it back,
     * and returns the object read again from the handler. A missing or non-CmdB5 cache starts from
     * a new CmdB5. Example: devicehotcold 0 with snNum 0 gives hotcold 0, unitChangeable true,
     * base functions, toOnlyCool, and leftrightFan, updownFan and eco all false.
     */
    public CmdB5 setFunctions(ApplianceInfo info, int devicehotcold, SharePreferenceInterface handler, byte snNum) {
        CmdB5 data;
        // The handler's stored object is edited in place when it is a CmdB5, so the cache changes
        // even before updateObject runs.
        Object cacheObj = handler.getObject(info.getApplianceId());
        if (cacheObj == null) {
            data = new CmdB5();
        } else {
            try {
                if (cacheObj instanceof CmdB5) {
                    data = (CmdB5) cacheObj;
                } else {
                    data = new CmdB5();
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = new CmdB5();
            }
        }
        // hotcold and unitChangeable are set on every path, before the snNum branches.
        data.hotcold = devicehotcold;
        data.unitChangeable = true;
        // snNum 0 resets to base functions, so the switch below starts from them. snNum 3 keeps
        // the cached flags and clears powerCal only after a failed B5 query, when B5Timeout is
        // true. Other snNum values change neither.
        if (snNum == 0) {
            data.setBaseFunc();
        } else if (snNum == 3) {
            if (B5Timeout) {
                data.powerCal = false;
            }
        }
        // devicehotcold picks the mode set: 0 gives toOnlyCool, 1 toAllEnable, 2 toOnlyHot, 3
        // toSubCool, and any other value toAllEnable with no further flag changes.
        switch (devicehotcold) {
            case 0:
                data.toOnlyCool();
                // For 0, snNum 0 turns eco off and snNum 3 turns it on; other snNum values leave
                // eco as cached.
                if (snNum == 0) {
                    data.leftrightFan = false;
                    data.updownFan = false;
                    data.eco = false;
                } else {
                    if (snNum == 3) {
                        data.eco = true;
                    }
                    data.leftrightFan = false;
                    data.updownFan = true;
                }
                break;
            case 1:
                data.toAllEnable();
                // For 1, eco is cleared whatever snNum is, while eightHot is cleared only when
                // snNum is 0.
                data.eco = false;
                if (snNum == 0) {
                    data.leftrightFan = false;
                    data.updownFan = false;
                    data.eightHot = false;
                } else {
                    data.leftrightFan = false;
                    data.updownFan = true;
                }
                break;
            case 2:
                // For 2 the same flags change as for 1, with toOnlyHot in place of toAllEnable.
                data.toOnlyHot();
                data.eco = false;
                if (snNum == 0) {
                    data.leftrightFan = false;
                    data.updownFan = false;
                    data.eightHot = false;
                } else {
                    data.leftrightFan = false;
                    data.updownFan = true;
                }
                break;
            case 3:
                data.toSubCool();
                // For 3, snNum 3 clears strongHot and snNum 0 clears eco. Other snNum values leave
                // both and the left-right fan flag as cached.
                if (snNum == 3) {
                    data.leftrightFan = false;
                    data.updownFan = true;
                    data.strongHot = false;
                } else if (snNum == 0) {
                    data.leftrightFan = false;
                    data.updownFan = false;
                    data.eco = false;
                }
                break;
            default:
                // Unknown values apply only the mode set and keep every flag the earlier steps
                // left.
                data.toAllEnable();
                break;
        }
        data.updownFan = false;
        // The stored object is read straight back and hotcold is set again on it. The return value
        // is that read-back object, which has to be a CmdB5 or the cast throws.
        handler.updateObject(info.getApplianceId(), data);
        CmdB5 bs = (CmdB5) handler.getObject(info.getApplianceId());
        bs.hotcold = devicehotcold;
        // Logging only. status is the static DeviceStatus and is checked because it may not be set
        // yet.
        if (status != null) {
            L.d("rawData", "status.protocol "+status.protocol);
        }
        L.d("rawData", data.toString());
        return bs;
    }

    /**
     * Asks the server to start the appointment with this id. The reply string, or an error string,
     * goes to responseHandler.DataReceive.
     */
    public void startAppoint(String applianceAppointId, final ResponseHandler responseHandler) {
        String applianceAppointUrl = "/applianceappoint/startApplianceAppoint";
        String applianceAppointRequest = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            // The path and the body are separate JSON objects. The path travels as {"serviceUrl":
            // path}, and url is reused to hold that wrapped form.
            obj.put("serviceUrl", applianceAppointUrl);
            ob_data.put("applianceAppointId", applianceAppointId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        applianceAppointUrl = obj.toString();
        applianceAppointRequest = ob_data.toString();
        L.i(TAG, "startAppoint : applianceAppointId = " + applianceAppointId);
        // Every cloud call in this class passes "0x01" as the first executeRequest argument.
        TransportManager.getInstance().executeRequest("0x01", applianceAppointUrl, applianceAppointRequest, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                // errCode carries the sub-error code, not getErrorCode. The JSON goes through the
                // same DataReceive as a success, so the caller tells the two apart by reading
                // errCode.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // After the handler has run, the failure is also posted on the default EventBus as
                // a ReportEvent carrying the service path.
                EventBus.getDefault().post(new ReportEvent("/applianceappoint/startApplianceAppoint", jsonObject.toString()));

            }

            @Override
            public void onComplete(Bundle bundle) {
                // A null bundle or a non-String data value throws inside the try and leaves data
                // null. DataReceive still runs, receiving null.
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }


    /**
     * Asks the server to close the appointment with this id, using the same request and reply
     * handling as startAppoint.
     */
    public void stopAppoint(String applianceAppointId, final ResponseHandler responseHandler) {
        String applianceAppointUrl = "/applianceappoint/closeApplianceAppoint";
        String applianceAppointRequest = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", applianceAppointUrl);
            ob_data.put("applianceAppointId", applianceAppointId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        applianceAppointUrl = obj.toString();
        applianceAppointRequest = ob_data.toString();
        L.i(TAG, "stopAppoint : applianceAppointId = " + applianceAppointId);
        // The body carries only applianceAppointId.
        TransportManager.getInstance().executeRequest("0x01", applianceAppointUrl, applianceAppointRequest, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                // Error reply built the same way as in startAppoint, with its own path on the
                // ReportEvent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "stopAppoint onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                EventBus.getDefault().post(new ReportEvent("/applianceappoint/closeApplianceAppoint", jsonObject.toString()));

            }

            @Override
            public void onComplete(Bundle bundle) {
                // data falls back to null, as in startAppoint, when the bundle cannot be read.
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }

    /**
     * Fetches the appointment list for one appliance and passes the reply string through, after
     * checking its errCode.
     */
    public void getAppointList(String applianceId, final ResponseHandler responseHandler) {
        String url = "/applianceappoint/getApplianceAppointList";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        // Only applianceId is sent. The path is wrapped under serviceUrl like the other calls.
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();

        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    // Parsing happens inside the outer try, so a bundle problem or a JSON problem
                    // both end at the fallback delivery below.
                    data = (String) bundle.get("data");
                    L.i(TAG, "json from sever" + data);
                    JSONObject jsonObject;
                    JSONObject jsonError;
                    String error;
                    try {

                        // getString throws when errCode is missing, which also counts as a parse
                        // failure here.
                        jsonObject = new JSONObject(data);
                        jsonError = new JSONObject();
                        error = jsonObject.getString("errCode");

                        // errCode is compared as a string. A reply whose code is not "0" goes out
                        // re-serialised from the parsed object, and one with "0" goes out as the
                        // original string.
                        if (!error.equals("0")) {
                            jsonError.put("result", new JSONArray());
                            jsonError.put("errCode", error);
                            jsonError.put("errMsg", jsonObject.getString("errMsg"));
                            L.i(TAG, "getAppointList onComplete:" + jsonObject.toString());
                            responseHandler.DataReceive(jsonObject.toString());
                            return;
                        } else {
                            L.i(TAG, "getAppointList onComplete:" + data);
                            responseHandler.DataReceive(data);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The branches above return after delivering, so this runs only when parsing
                // fails. Then only this call delivers, possibly with null.
                L.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // This error is also reported on the EventBus, keyed by the list path.
                EventBus.getDefault().post(new ReportEvent("/applianceappoint/getApplianceAppointList", jsonObject.toString()));

            }

        });
    }

    /**
     * Creates an appointment. The body comes from JsonParser.addApplianceAppointRequest with the
     * DateZoomTransformer instance, not from fields put in here.
     */
    public void addDeviceAppoint(DeviceAppoint da, final ResponseHandler responseHandler) {
        String url = "/applianceappoint/addApplianceAppoint";
        String json = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        json = JsonParser.getInstance().addApplianceAppointRequest(da, DateZoomTransformer.getInstance());

        L.i(TAG, "addDeviceAppoint jsonData=" + json);
        // The wrapped path is built before the request. url holds the JSON text from here on.
        url = obj.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                    // Unlike the other error replies here, this one also carries an
                    // applianceAppointId key.
                    jsonObject.put("applianceAppointId", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "addDeviceAppoint onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The add failure is reported on the EventBus with its own path after the handler
                // call.
                EventBus.getDefault().post(new ReportEvent("/applianceappoint/addApplianceAppoint", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                // Success passes the raw data string, or null when the bundle cannot be read.
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }


    /**
     * Updates an appointment. The body comes from JsonParser.updateApplianceAppointRequest with
     * the DateZoomTransformer instance.
     */
    public void updateDeviceAppoint(DeviceAppoint da, final ResponseHandler responseHandler) {
        String url = "/applianceappoint/updateApplianceAppoint";
        String json = "";
        JSONObject obj = new JSONObject();

        try {
            obj.put("serviceUrl", url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        json = JsonParser.getInstance().updateApplianceAppointRequest(da, DateZoomTransformer.getInstance());
        L.i(TAG, "updateDeviceAppoint json=" + json);
        url = obj.toString();

        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "updateDeviceAppoint onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The update failure is posted to the EventBus after DataReceive.
                EventBus.getDefault().post(new ReportEvent("/applianceappoint/updateApplianceAppoint", jsonObject.toString()));

            }

            @Override
            public void onComplete(Bundle bundle) {
                // Same null fallback for data as the other appointment calls.
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startAppoint onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });


    }

    /**
     * Starts a power limit for the appliance with limitValue and re_flag, sent under the key time.
     * The handler hears back only when the bundle is present and data parses as JSON with an
     * errCode; otherwise onComplete returns without a callback.
     */
    public void energyLimitOpen(String applianceId, float limit_value, int re_flag, final ResponseHandler responseHandler) {
        String url = "/electricityLimit/startLimit";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
            // limit_value is stored as a JSON number.
            ob_data.put("limitValue", limit_value);
            ob_data.put("time", re_flag);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        L.i(TAG, "energyOpen url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                JSONObject jsonError;
                String error;
                // Without a bundle nothing is delivered, and the caller's handler is not called at
                // all.
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {

                        // A missing errCode or non-JSON data throws JSONException, which is only
                        // logged, so the handler is not called.
                        jsonObject = new JSONObject(data);
                        jsonError = new JSONObject();
                        error = jsonObject.getString("errCode");

                        // The string comparison means only the exact errCode "0" counts as
                        // success; any other code is forwarded re-serialised from the parsed
                        // object.
                        if (!error.equals("0")) {
                            jsonError.put("result", new JSONArray());
                            jsonError.put("errCode", error);
                            jsonError.put("errMsg", jsonObject.getString("errMsg"));
                            L.i(TAG, "energyLimitOpen onComplete:" + jsonObject.toString());
                            responseHandler.DataReceive(jsonObject.toString());
                            return;
                        }
                        L.i(TAG, "energyLimitOpen onComplete:" + data);
                        responseHandler.DataReceive(data);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport errors still reach the handler as an errCode/errMsg string. Unlike the
            // appointment calls, no ReportEvent is posted.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "energyLimitOpen onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

        });
    }


    /**
     * Stops the power limit for the appliance. Replies are handled like energyLimitOpen, including
     * the silent return on a missing bundle or bad JSON.
     */
    public void energyLimitClose(String applianceId, final ResponseHandler responseHandler) {
        String url = "/electricityLimit/stopLimit";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        L.i(TAG, "energyClose url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                JSONObject jsonError;
                String error;
                // The bundle check and the JSON rules match energyLimitOpen.
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {

                        jsonObject = new JSONObject(data);
                        jsonError = new JSONObject();
                        error = jsonObject.getString("errCode");

                        if (!error.equals("0")) {
                            jsonError.put("result", new JSONArray());
                            jsonError.put("errCode", error);
                            jsonError.put("errMsg", jsonObject.getString("errMsg"));
                            L.i(TAG, "energyLimitClose onComplete:" + jsonObject.toString());
                            responseHandler.DataReceive(jsonObject.toString());
                            return;
                        }
                        L.i(TAG, "energyLimitClose onComplete:" + data);
                        responseHandler.DataReceive(data);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport errors reach the handler as an errCode/errMsg string, with no EventBus
            // post.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "energyLimitClose onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

        });
    }

    /**
     * Queries the current power limit for the appliance, with the same reply rules as
     * energyLimitOpen.
     */
    public void energyLimitQuery(String applianceId, final ResponseHandler responseHandler) {
        String url = "/electricityLimit/queryLimit";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        L.i(TAG, "energyLimitQuery url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                JSONObject jsonError;
                String error;
                // A null bundle or unparsable data ends without any callback.
                if (bundle != null) {
                    String data = (String) bundle.get("data");
                    try {

                        jsonObject = new JSONObject(data);
                        jsonError = new JSONObject();
                        error = jsonObject.getString("errCode");

                        if (!error.equals("0")) {
                            jsonError.put("result", new JSONArray());
                            jsonError.put("errCode", error);
                            jsonError.put("errMsg", jsonObject.getString("errMsg"));
                            L.i(TAG, "energyLimitQuery onComplete:" + jsonObject.toString());
                            responseHandler.DataReceive(jsonObject.toString());
                            return;
                        }
                        L.i(TAG, "energyLimitQuery onComplete:" + data);
                        responseHandler.DataReceive(data);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport errors are forwarded as a JSON string only.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "energyLimitQuery onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

        });
    }


    /**
     * Queries the limit range for the appliance. The errCode rule matches the other energy calls.
     */
    public void energyLimitQueryRange(String applianceId, final ResponseHandler responseHandler) {
        String url = "/electricityLimit/queryRatio";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        L.i(TAG, "energyLimitQueryRange url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            // Transport errors reach the handler as a JSON string, with no EventBus post.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "energyLimitQueryRange onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                JSONObject jsonError;
                String error;
                // bundle is read without a null check, and the try covers the JSON steps only. A
                // parse failure is logged and gives no callback.
                String data = (String) bundle.get("data");
                try {

                    jsonObject = new JSONObject(data);
                    jsonError = new JSONObject();
                    error = jsonObject.getString("errCode");

                    if (!error.equals("0")) {
                        jsonError.put("result", new JSONArray());
                        jsonError.put("errCode", error);
                        jsonError.put("errMsg", jsonObject.getString("errMsg"));
                        L.i(TAG, "energyLimitQueryRange error:" + jsonObject.toString());
                        responseHandler.DataReceive(jsonObject.toString());
                        return;
                    }
                    L.i(TAG, "energyLimitQueryRange onComplete:" + data);
                    responseHandler.DataReceive(data);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Asks the server to start a check on the appliance and passes the reply string through
     * unchanged.
     */
    public void checkDevice(String applianceId, final ResponseHandler responseHandler) {
        String url = "/acCheck/startACCheck";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDevice onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The failure is posted to the EventBus under the check path after the handler
                // runs.
                EventBus.getDefault().post(new ReportEvent("/acCheck/startACCheck", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A bundle that cannot be read gives DataReceive(null).
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDevice onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }

    /**
     * Fetches the details of the appliance check and passes the reply string through.
     */
    public void getCheckDetails(String applianceId, final ResponseHandler responseHandler) {
        String url = "/acCheck/acCheckDetails";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDetails onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // Posted under the details path after the handler call.
                EventBus.getDefault().post(new ReportEvent("/acCheck/acCheckDetails", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDetails onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }

    /**
     * Starts a check through the carrier path, sending applianceId, appId and lang.
     */
    public void checkDeviceCarrier(String applianceId, String appId, String lang, final ResponseHandler responseHandler) {
        String url = "/orac-airapp/carrier/check";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
            ob_data.put("appId", appId);
            ob_data.put("lang", lang);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDeviceCarrier onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The ReportEvent here uses the same path string as checkDevice, not the carrier
                // path.
                EventBus.getDefault().post(new ReportEvent("/acCheck/startACCheck", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkDeviceCarrier onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }

    /**
     * Fetches the carrier check result with the same three fields as checkDeviceCarrier.
     */
    public void getCheckDetailsCarrier(String applianceId, String appId, String lang, final ResponseHandler responseHandler) {
        String url = "/orac-airapp/carrier/checkResult";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", applianceId);
            ob_data.put("appId", appId);
            ob_data.put("lang", lang);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getCheckDetailsCarrier onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The ReportEvent uses the same path string as getCheckDetails.
                EventBus.getDefault().post(new ReportEvent("/acCheck/acCheckDetails", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getCheckDetailsCarrier onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }

    /**
     * Fetches a device name list in a language chosen from the default locale. The reply string is
     * passed through.
     */
    public void getDeviceNameList(final ResponseHandler responseHandler) {
        String url = "/alexa/deviceNameList";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        // Only the language part of the default locale is used, for example "de" from a German
        // locale; the region is ignored.
        String language = Locale.getDefault().getLanguage();

        // An anonymous HashMap subclass filled in its initializer block. The serial warning is
        // suppressed because such a subclass is serializable without a declared serialVersionUID.
        @SuppressWarnings("serial")
        Map<String, String> langMap = new HashMap<String, String>() {
            {
                put("zh", "english");
                put("en", "english");
                put("ja", "japanese");
                put("ru", "russian");
                put("el", "greek");
                put("es", "spanish");
                put("it", "italian");
                put("fr", "french");
                put("ko", "korean");
                put("pt", "portuguese");
                put("tr", "turkish");
                put("ar", "arabic");
                put("hu", "hungary");
                put("hr", "croatian");
                put("ro", "romanian");
                put("de", "germany");
                put("pl", "poland");
                put("sv", "sweden");
                put("nl", "netherlands");
                put("vi", "vietnamese");

            }
        };

        Set<Map.Entry<String, String>> entrySet = langMap.entrySet();
        // Falls back to "english" when the language has no entry, and "zh" also maps to "english".
        // Example: "ru" gives "russian", while "fi", which has no entry, keeps "english".
        String lang = "english";
        // Keys are unique, so at most one entry matches, and the loop gives the same result as a
        // get with the default.
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getKey().equals(language)) {
                lang = entry.getValue();
            }
        }
        try {
            obj.put("serviceUrl", url);
            // Only lang goes in the body; no appliance or user is sent.
            ob_data.put("lang", lang);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            // Errors are forwarded as a JSON string, with no EventBus post.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getDeviceNameList onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // No try here: data is cast straight from the bundle and may be null when the key
                // is absent.
                String data = (String) bundle.get("data");
                L.i(TAG, "getDeviceNameList onComplete:" + data);
                responseHandler.DataReceive(data);
            }

        });
    }


    /**
     * Builds a B0 frame from businessId, sn, payload, messageType and source, and sends it with
     * executeCmd message type 2. The other three overloads funnel into this one.
     */
    public void transportCmdB0(ApplianceInfo info, final CommandB0Response responseHandler,
                               int businessId, byte sn, byte[] data, byte messageType, byte source) {
        byte[] cmd = FactoryDataBody.createQueryB0Request(businessId, sn, data, messageType, source).toBytes();
        L.i(TAG, "transportCmdB0 code= " + FactoryDataBody.printHexString(cmd));
        // Logs the frame twice, once from FactoryDataBody.printHexString and once as the hex array
        // from Utils.
        L.d(TAG, "transportCmdB0 b0 request = " + Arrays.toString(Utils.parseBytes2HexStr(cmd)));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 2, cmd, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                responseHandler.notifyData((DeviceBean) obj);
                L.i(TAG, "transportCmdB0 success");
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                // A failure returns a fresh B0Status with isNoWindFeelOn false next to the error.
                B0Status deviceStatus = new B0Status();
                deviceStatus.isNoWindFeelOn = false;
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmdB0 failure : " + errMsg.toString());
                // The error object follows the errorCode rule described in transportCmd40.
                responseHandler.notifyErrorData(errMsg, deviceStatus);

            }

        });
    }


    /**
     * The single byte given as data becomes messageType, with no payload bytes and source 0.
     * Example: transportCmdB0(info, h, 7, (byte) 2, (byte) 4) sends businessId 7, sn 2,
     * messageType 4 and source 0.
     */
    public void transportCmdB0(ApplianceInfo info, final CommandB0Response responseHandler,
                               int businessId, byte sn, byte data) {
        transportCmdB0(info, responseHandler, businessId, sn, null, data, (byte) 0);
    }


    public void transportCmdB0(ApplianceInfo info, final CommandB0Response responseHandler,
                               int businessId, byte sn) {
        // The byte passed in here is sent as sn, with messageType 0. Example:
        // transportCmdB0(info, h, 7, (byte) 5) sends businessId 7, sn 5, no payload bytes,
        // messageType 0 and source 0.
        transportCmdB0(info, responseHandler, businessId, sn, (byte) 0);
    }


    /**
     * Passes sn 0 down the chain, so the full method gets businessId, sn 0, a null payload,
     * messageType 0 and source 0.
     */
    @Override
    public void transportCmdB0(ApplianceInfo info, final CommandB0Response responseHandler, int businessId) {
        transportCmdB0(info, responseHandler, businessId, (byte) 0);
    }

    /**
     * Fetches the sleep curve status through the older path. The body comes from
     * JsonParser.getSleepCurveStatusRequest with applianceId and sn.
     */
    @Deprecated
    public void getOldSleepCurveStatus(String applianceId, int sn, final ResponseHandler responseHandler) {
        String sleepCurveStatusUrl = "/sleepcurve/getSleepCurveStatus";
        String sleepCurveStatusRequest = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", sleepCurveStatusUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sleepCurveStatusUrl = obj.toString();
        // sn is an int here, while the newer sleep calls take it as a String.
        sleepCurveStatusRequest = JsonParser.getInstance().getSleepCurveStatusRequest(applianceId, sn);
        TransportManager.getInstance().executeRequest("0x01", sleepCurveStatusUrl, sleepCurveStatusRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getSleepCurveStatus onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                // The failure is also posted to the EventBus under the status path.
                EventBus.getDefault().post(new ReportEvent("/sleepcurve/getSleepCurveStatus", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getSleepCurveStatus onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });
    }

    /**
     * Updates a sleep curve through the older path, with the body from
     * JsonParser.UpdateSleepCurveRequest.
     */
    @Deprecated
    public void updateSleepCurve(String applianceId, CurveSleep jh, final ResponseHandler responseHandler) {
        String updateSleepModeUrl = "/sleepcurve/updateSleepCurve";
        String updateSleepCurveRequest = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", updateSleepModeUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        updateSleepModeUrl = obj.toString();
        // The CurveSleep is turned into the body by JsonParser, not put in here.
        updateSleepCurveRequest = JsonParser.getInstance().UpdateSleepCurveRequest(applianceId, jh);
        TransportManager.getInstance().executeRequest("0x01", updateSleepModeUrl, updateSleepCurveRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "updateSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                EventBus.getDefault().post(new ReportEvent("/sleepcurve/updateSleepCurve", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "updateSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });
    }

    /**
     * Starts a sleep curve through the older path. The newer startSleepCurve overload below takes
     * separate String fields and another path.
     */
    @Deprecated
    public void startSleepCurve(String applianceId, CurveSleep jh, final ResponseHandler responseHandler) {
        String startSleepModeUrl = "/sleepcurve/startSleepCurve";
        String startSleepCurveRequest = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", startSleepModeUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        startSleepModeUrl = obj.toString();
        // The body comes from JsonParser.StartSleepCurveRequest and is logged before sending.
        startSleepCurveRequest = JsonParser.getInstance().StartSleepCurveRequest(applianceId, jh);
        L.i(TAG, "jsonData =" + startSleepCurveRequest);
        TransportManager.getInstance().executeRequest("0x01", startSleepModeUrl, startSleepCurveRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                EventBus.getDefault().post(new ReportEvent("/sleepcurve/startSleepCurve", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Closes a sleep curve through the older path. The newer stopSleepCurve overload below uses
     * another path.
     */
    @Deprecated
    public void stopSleepCurve(String applianceId, final ResponseHandler responseHandler) {
        String stopSleepModeUrl = "/sleepcurve/closeSleepCurve";
        String stopSleepCurveRequest = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", stopSleepModeUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        stopSleepModeUrl = obj.toString();
        // Only applianceId goes into the body, through JsonParser.CloseSleepCurveRequest.
        stopSleepCurveRequest = JsonParser.getInstance().CloseSleepCurveRequest(applianceId);
        TransportManager.getInstance().executeRequest("0x01", stopSleepModeUrl, stopSleepCurveRequest, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "stopSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
                EventBus.getDefault().post(new ReportEvent("/sleepcurve/closeSleepCurve", jsonObject.toString()));
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "stopSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }


    /**
     * Asks whether the user agreed to the privacy terms for PRIVACY_VERSION and lang, with the
     * body built by JsonParser.queryAgreeRequest.
     */
    public void queryPrivacyAgree(String userId, String lang, final ResponseHandler responseHandler) {
        String url = "/privacy/queryAgree";
        String req = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        req = JsonParser.getInstance().queryAgreeRequest(userId, PRIVACY_VERSION, lang);
        TransportManager.getInstance().executeRequest("0x01", url, req, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "queryPrivacyAgree onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    // getString yields null when the key is absent. A null bundle throws here and
                    // is caught, leaving data null.
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "queryPrivacyAgree onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Records the user's agreement choice, agreePrivacy, for PRIVACY_VERSION and lang, with the
     * body from JsonParser.updateAgreeRequest.
     */
    public void updatePrivacyAgree(String userId, String lang, boolean agreePrivacy,
                                   final ResponseHandler responseHandler) {
        String url = "/privacy/insertAgree";
        String req = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", url);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        // The same PRIVACY_VERSION constant as in the query goes into the update.
        req = JsonParser.getInstance().updateAgreeRequest(userId, PRIVACY_VERSION, lang, agreePrivacy);
        TransportManager.getInstance().executeRequest("0x01", url, req, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.i(TAG, "updatePrivacyAgree onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = bundle.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "updatePrivacyAgree onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Builds B1 control frames from a CmdB5 through DataBodyDevB1. With more than one group, each
     * group's reply calls responseHandler, so it may be notified once per group. With zero or one
     * group a single frame from toBytes() is sent at once.
     */
    public void transportCmdB1(ApplianceInfo info, final CmdB5 cmdb5, final CommandB1Response responseHandler) {
        final DataBodyDevB1 data = new DataBodyDevB1(cmdb5);
        if (data.getGroupList() != null && data.getGroupList().size() > 1) {
            // Send each group as its own B1 command, spaced 200 ms apart.
            for (int i = 0; i < data.getGroupList().size(); i++) {
                // Each frame is built before its delay, so every runnable holds its own group's
                // bytes.
                final byte[] cmd = data.toBytes(data.getGroupList().get(i));
                L.i(TAG, "transportCmdB1 with B5 index=" + i);
                // The delay is i times 200 ms; with three groups the frames go out at 0, 200 and
                // 400 ms on the UI thread.
                final int sleepTime = i * 200;
                RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        // info is read from the method parameter, which the language allows here
                        // because the parameter is never reassigned.
                        executeB1Cmd(info, cmd, responseHandler);
                    }
                }, sleepTime);
            }
        }else{
            // Single group or no group list: the frame is sent at once, without a delay.
            executeB1Cmd(info, data.toBytes(), responseHandler);
        }

    }

    /**
     * Common sender for B1 control frames, using message type 3. Success forwards the reply cast
     * to DeviceBean.
     */
    private void executeB1Cmd(ApplianceInfo info, byte[] cmd, final CommandB1Response responseHandler) {
        L.i(TAG, "transportCmdB1 with B5 code=" + FactoryDataBody.printHexString(cmd));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, cmd, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                responseHandler.notifyData((DeviceBean) obj);
                L.i(TAG, "transportCmdB1 with B5 success");
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                // Failure returns a fresh B1Status with isNoWindFeelOn false next to the error.
                B1Status deviceStatus = new B1Status();
                deviceStatus.isNoWindFeelOn = false;
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmdB1 with B5 failure" + errMsg.toString());
                responseHandler.notifyErrorData(errMsg, deviceStatus);

            }

        });
    }


    /**
     * Queries B1 state with the request from createQueryB1Request. It uses the same message type 3
     * and the same failure default as executeB1Cmd.
     */
    @Override
    public void transportCmdB1(ApplianceInfo info, final CommandB1Response responseHandler) {
        // The request is fixed, with no appliance-specific fields.
        byte[] cmd = FactoryDataBody.createQueryB1Request().toBytes();
        L.i(TAG, "transportCmdB1 code=" + FactoryDataBody.printHexString(cmd));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, cmd, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                responseHandler.notifyData((DeviceBean) obj);
                L.i(TAG, "transportCmdB1 success");
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                B1Status deviceStatus = new B1Status();
                deviceStatus.isNoWindFeelOn = false;
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmdB1 failure " + errMsg.toString());
                responseHandler.notifyErrorData(errMsg, deviceStatus);
            }

        });
    }

    /**
     * Answers from the cache first: when the handler holds an object for the appliance, the reply
     * comes from it without any device request. Only an empty cache triggers a B5 query with type
     * -3, sn 0 and message type 4.
     */
    @Override
    public void transportCmdB5ForHumi(ApplianceInfo info, final SharePreferenceInterface handler, final CommandB5HumiResponse responseHandler) {
        final String appliance = info.getApplianceId();
        if (handler.getObject(info.getApplianceId()) == null) {

            TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 4,
                    FactoryDataBody.createQueryB5Request((byte) -3, (byte) 0).toBytes(),
                    new UICallback() {

                        @Override
                        public void onUISuccess(Object obj) {
                            if (obj != null) {
                                L.d(TAG, "onUISuccess rawData B5  " + obj.toString());
                            }
                            // The reply is stored before notifying, so later calls are answered
                            // from the cache.
                            handler.updateObject(appliance, obj);
                            responseHandler.notifyData((DeviceBean) obj);
                        }

                        @Override
                        public void onUIFailure(Map<String, Object> errorMap) {
                            // Failure sends HumiFunctions set to defaults, and nothing is cached.
                            HumiFunctions fun = new HumiFunctions();
                            fun.setAsDefault();
                            BaseMessage errMsg = new BaseMessage();
                            if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                                errMsg.setCode((int) errorMap.get("errorCode"));
                                errMsg.setMessage((String) errorMap.get("errorMsg"));
                            }
                            responseHandler.notifyErrorData(errMsg, fun);
                        }

                    });
        } else {
            BaseMessage errMsg = new BaseMessage();
            errMsg.setCode(0);
            HumiFunctions bs = null;
            try {
                // A cached object that is not HumiFunctions makes the cast throw. The catch then
                // sends defaults through notifyData, not notifyErrorData.
                bs = (HumiFunctions) handler.getObject(appliance);
                if (bs == null) {
                    bs = new HumiFunctions();
                    bs.setAsDefault();
                }
                // Logs the cached functions before handing them over.
                L.d(TAG, "rawData B5  " + bs.toString());
                responseHandler.notifyData(bs);
            } catch (Exception e) {
                HumiFunctions fun = new HumiFunctions();
                fun.setAsDefault();
                responseHandler.notifyData(fun);
            }
        }
    }

    /**
     * Always queries the device with a B5 request of type -95 and sn 0. The cache is consulted
     * only when that query fails.
     */
    @Override
    public void transportCmdB5ForDeHumi(ApplianceInfo info, final SharePreferenceInterface handler, final CommandB5DeHumiResponse responseHandler) {
        L.i(TAG, "TESTERDUB5 SNED");
        final String appliance = info.getApplianceId();
        // The request bytes are logged in full before sending.
        byte[] cmd = FactoryDataBody.createQueryB5Request((byte) -95, (byte) 0).toBytes();
        L.i(TAG, "TESTERDUB5 code=" + Arrays.toString(cmd));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 4,
                cmd,
                new UICallback() {

                    @Override
                    public void onUISuccess(Object obj) {
                        // A successful reply replaces the cached object for the appliance before
                        // the handler hears of it.
                        handler.updateObject(appliance, obj);
                        responseHandler.notifyData((DeviceBean) obj);
                    }

                    @Override
                    public void onUIFailure(Map<String, Object> errorMap) {
                        // When handler.get for the appliance is empty, the failure is reported
                        // with default DeHumiFunctions. Otherwise the cached functions, or
                        // defaults when the cast fails or nothing is stored, go out through
                        // notifyData as if the query had succeeded.
                        if (handler.get(appliance).isEmpty()) {
                            DeHumiFunctions fun = new DeHumiFunctions();
                            fun.setAsDefault();
                            BaseMessage errMsg = new BaseMessage();
                            if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                                errMsg.setCode((int) errorMap.get("errorCode"));
                                errMsg.setMessage((String) errorMap.get("errorMsg"));
                            }
                            responseHandler.notifyErrorData(errMsg, fun);
                        } else {
                            BaseMessage errMsg = new BaseMessage();
                            errMsg.setCode(0);
                            DeHumiFunctions bs = null;
                            try {
                                // The cast throws for a cached object of another type, and the
                                // catch below sends defaults instead.
                                bs = (DeHumiFunctions) handler.getObject(appliance);
                                if (bs == null) {
                                    bs = new DeHumiFunctions();
                                    bs.setAsDefault();
                                }
                                L.d(TAG, "rawData B5  " + bs.toString());
                                responseHandler.notifyData(bs);
                            } catch (Exception e) {
                                DeHumiFunctions fun = new DeHumiFunctions();
                                fun.setAsDefault();
                                responseHandler.notifyData(fun);
                            }
                        }
                    }

                });
    }

    /**
     * Asks the server for the location settings of several appliances for one user. A null or
     * empty list returns at once, and the handler is never called.
     */
    public void getLbsDeviceConfig(List<String> applianceIdList, String userId, final ResponseHandler responseHandler) {
        if (applianceIdList == null||applianceIdList.isEmpty()){
            L.i("Geofence", "getLbsDeviceConfig applianceIdList is null");
            return;
        }

        String url = "/orac-airapp/lbs/getDeviceConfig";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();

        JSONArray applianceIds = new JSONArray();
        // Ids are added in list order, and duplicates are kept.
        for (String applianceId : applianceIdList) {
            applianceIds.put(applianceId);
        }
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceIds", applianceIds);
            ob_data.put("userId", userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();

        L.i("Geofence", "getLbsDeviceConfig url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Geofence getLbsDeviceConfig onError", e.getMessage());
                }
                L.i("Geofence", "getLbsDeviceConfig onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                JSONObject jsonError;
                String error;
                // data is read outside the try. The JSON steps inside it catch any Exception,
                // which is only logged, so the handler is not called then.
                String data = (String) bundle.get("data");
                try {

                    jsonObject = new JSONObject(data);
                    jsonError = new JSONObject();
                    error = jsonObject.getString("errCode");

                    // A non-"0" errCode goes out as the re-serialised reply, and "0" goes out as
                    // the original string.
                    if (!error.equals("0")) {
                        jsonError.put("result", new JSONArray());
                        jsonError.put("errCode", error);
                        jsonError.put("errMsg", jsonObject.getString("errMsg"));
                        L.i(TAG, "getLbsDeviceConfig error:" + jsonObject.toString());
                        responseHandler.DataReceive(jsonObject.toString());
                    } else {
                        L.i(TAG, "getLbsDeviceConfig onComplete:" + data);
                        responseHandler.DataReceive(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("getLbsDeviceConfig onComplete", e.getMessage());
                }
            }

        });
    }


    /**
     * Sends the location action onOff for an appliance and user. lbsResponse is called only for
     * errCode "0", with result.tips and result.content.
     */
    public void sendLbsExecute(String appliance, String userId, String onOff, final LbsResponse lbsResponse) {
        String url = "/orac-airapp/lbs/execute";
        String json = "";
        JSONObject obj = new JSONObject();
        JSONObject ob_data = new JSONObject();
        try {
            obj.put("serviceUrl", url);
            ob_data.put("applianceId", appliance);
            ob_data.put("userId", userId);
            ob_data.put("action", onOff);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        url = obj.toString();
        json = ob_data.toString();

        L.i("Geofence", "sendLbsExecute url : " + url + "rquest : " + json);
        TransportManager.getInstance().executeRequest("0x01", url, json, new MSmartDataCallback<Bundle>() {

            // A transport error gets no callback. It is only logged, with the main error code.
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                    L.i("Geofence", "sendLbsExecute error:" + msmartError.getErrorCode() + " " + msmartError.getErrorMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Geofence onError", e.getMessage());
                }
            }

            @Override
            public void onComplete(Bundle bundle) {
                JSONObject jsonObject;
                String error;
                String data = (String) bundle.get("data");
                try {

                    jsonObject = new JSONObject(data);
                    error = jsonObject.getString("errCode");

                    // Any errCode other than "0" is only logged, and lbsResponse is not called.
                    if (error.equals("0")) {
                        L.i("Geofence", "sendLbsExecute onComplete:" + data);
                        if (lbsResponse != null){
                            // A missing result, tips or content throws JSONException, which the
                            // catch below logs, so lbsResponse is not called then.
                            JSONObject result = jsonObject.getJSONObject("result");
                            String tips = result.getString("tips");
                            String content = result.getString("content");
                            lbsResponse.onNoticeResponse(tips, content);
                        }
                    } else {
                        L.i("Geofence", "sendLbsExecute error:" + jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Geofence onComplete", e.getMessage());
                }
            }

        });
    }


    /**
     * Sends the DataBodyQueryA0 request with message type 3 and hands the reply to
     * commandA0Response as a DataResponseA0.
     */
    public void transportCmdA0(ApplianceInfo info, final CommandA0Response commandA0Response) {
        byte[] cmd = new DataBodyQueryA0().toBytes();
        L.i(TAG, "transportCmdA0 code=" + FactoryDataBody.printHexString(cmd));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, cmd, new UICallback() {

            @Override
            public void onUISuccess(Object obj) {
                L.i(TAG, "transportCmdA0 success");
                // The cast sits inside the try, so a reply of another type is logged and no
                // callback runs. A null reply passes as null.
                try {
                    if (commandA0Response != null) {
                        commandA0Response.notifyData((DataResponseA0) obj);
                    }
                } catch (Exception e) {
                    if (obj != null) {
                        L.e(TAG, obj.toString());
                    }
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }
                L.i(TAG, "transportCmdA0 failure" + errMsg.toString());
                // A null commandA0Response skips the callback on failure too.
                if (commandA0Response != null) {
                    commandA0Response.notifyErrorData(errMsg);
                }
            }

        });
    }


    /**
     * Sends caller-built bytes with message type 4 and hands the raw reply object to iwhCallback,
     * without a cast. A null callback skips both paths.
     */
    public void executeWHDeviceB0Control(ApplianceInfo info, byte[] bytes, final IWHCallback iwhCallback) {
        L.i(TAG, "executeWHDeviceB0Control code=" + FactoryDataBody.printHexString(bytes));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 4, bytes, new UICallback() {

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }

                L.i(TAG, "executeWHDeviceControl failure" + errMsg.toString());
                if (iwhCallback != null) {
                    iwhCallback.notifyErrorData(errMsg);
                }
            }

            @Override
            public void onUISuccess(Object obj) {
                if (iwhCallback != null) {
                    // The reply goes out as a plain Object; the caller decides its type.
                    iwhCallback.notifyData(obj);
                }

            }

        });
    }

    /**
     * Queries B1 status with a WHB1Request and message type 3. The raw reply goes to iwhCallback.
     */
    public void queryWHDeviceB1Status(ApplianceInfo info, final IWHCallback iwhCallback) {
        byte[] bytes = new WHB1Request().toBytes();
        L.i(TAG, "queryWHDeviceB1Status code=" + FactoryDataBody.printHexString(bytes));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }

                L.i(TAG, "queryWHDeviceB1Status failure" + errMsg.toString());
                if (iwhCallback != null) {
                    iwhCallback.notifyErrorData(errMsg);
                }
            }

            @Override
            public void onUISuccess(Object obj) {
                if (iwhCallback != null) {
                    iwhCallback.notifyData(obj);
                }

            }

        });
    }


    /**
     * Sends a WHStatusInquiryRequest with message type 3. Unlike the other water heater calls, the
     * reply is cast to DeviceBean before delivery.
     */
    public void queryWHDeviceStatus(ApplianceInfo info, final IWHStatusInquiry iwhStatusInquiry) {
        byte[] bytes = new WHStatusInquiryRequest().toBytes();
        L.i(TAG, "queryWHDeviceStatus code=" + FactoryDataBody.printHexString(bytes));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }

                L.i(TAG, "queryWHDeviceStatus failure" + errMsg.toString());
                if (iwhStatusInquiry != null) {
                    iwhStatusInquiry.notifyErrorData(errMsg);
                }
            }

            @Override
            public void onUISuccess(Object obj) {
                if (iwhStatusInquiry != null) {
                    // The cast happens only when a callback is set, and a reply of another type
                    // throws ClassCastException here.
                    iwhStatusInquiry.notifyData((DeviceBean) obj);
                }

            }

        });
    }

    /**
     * Sends caller-built query bytes with message type 3, delivering the raw reply object.
     */
    public void queryWHDevice(ApplianceInfo info, byte[] bytes, final IWHCallback iwhCallback) {
        L.i(TAG, "queryWHDevice code=" + FactoryDataBody.printHexString(bytes));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 3, bytes, new UICallback() {

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }

                L.i(TAG, "queryWHDevice failure" + errMsg.toString());
                if (iwhCallback != null) {
                    iwhCallback.notifyErrorData(errMsg);
                }
            }

            @Override
            public void onUISuccess(Object obj) {
                if (iwhCallback != null) {
                    iwhCallback.notifyData(obj);
                }

            }

        });
    }


    /**
     * Sends caller-built control bytes with message type 4. Before that it writes the current time
     * to the static WHRequestIDHelper.REQUEST_ID. A second control call replaces that value, even
     * before the first reply arrives, and two calls in the same millisecond share it.
     */
    public void executeWHDeviceControl(ApplianceInfo info, byte[] bytes, final IWHCallback iwhCallback) {
        //设置控制的唯一ID即使用当前的毫秒值
        WHRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        L.i(TAG, "executeWHDeviceControl code=" + FactoryDataBody.printHexString(bytes));
        TransportManager.getInstance().executeCmd(info.getApplianceId(), 0, false, (byte) 4, bytes, new UICallback() {

            @Override
            public void onUIFailure(Map<String, Object> errorMap) {
                BaseMessage errMsg = new BaseMessage();
                if (errorMap.get("errorCode") != null && !TextUtils.isEmpty(errorMap.get("errorCode").toString())) {
                    errMsg.setCode((int) errorMap.get("errorCode"));
                    errMsg.setMessage((String) errorMap.get("errorMsg"));
                }

                L.i(TAG, "executeWHDeviceControl failure" + errMsg.toString());
                if (iwhCallback != null) {
                    iwhCallback.notifyErrorData(errMsg);
                }
            }

            @Override
            public void onUISuccess(Object obj) {
                if (iwhCallback != null) {
                    iwhCallback.notifyData(obj);
                }

            }

        });
    }

    /**
     * Fetches a sleep curve's detail. All fields are strings, and area comes from the default
     * locale's language rather than a parameter.
     */
    public void getSleepCurveDetail(String appId, String curveId, String applianceId, String sn, String timezone,
                                    String time, String duration, String userId,
                                    String mode, String scale, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("curveId", curveId);
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("duration", duration);
        map.put("userId", userId);
        map.put("mode", mode);
        // area is taken at call time, so a locale change between calls changes what is sent.
        map.put("area", Locale.getDefault().getLanguage());
        map.put("scale", scale);
        String serviceUrl = "/orac-airapp/sleep/curve/detail";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        // fastjson serialises the map to the body. A HashMap gives no fixed key order.
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "getSleepCurveDetail onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getSleepCurveDetail onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Fetches a recommended curve with the same fields as getSleepCurveDetail but through the
     * recommend path.
     */
    public void getSleepCurveRecommend(String appId, String curveId, String applianceId, String sn, String timezone,
                                       String time, String duration, String userId,
                                       String mode, String scale, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("curveId", curveId);
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("duration", duration);
        map.put("userId", userId);
        map.put("mode", mode);
        map.put("area", Locale.getDefault().getLanguage());
        map.put("scale", scale);
        String serviceUrl = "/orac-airapp/sleep/curve/recommend";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "getSleepCurveRecommend onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getSleepCurveRecommend onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }


    /**
     * Modifies a curve. tempCurve, fanSpeed and endClose are sent as strings, exactly as given.
     */
    public void editSleepCurve(String curveId, String applianceId, String sn, String timezone,
                               String time, String duration, String userId, String tempCurve,
                               String fanSpeed, String endClose, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("curveId", curveId);
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("duration", duration);
        map.put("userId", userId);
        map.put("tempCurve", tempCurve);
        map.put("fanSpeed", fanSpeed);
        map.put("endClose", endClose);
        String serviceUrl = "/orac-airapp/sleep/curve/modify";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "editSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "editSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Runs a curve through the newer path with six string fields. The older startSleepCurve above
     * takes a CurveSleep instead.
     */
    public void startSleepCurve(String curveId, String applianceId, String sn, String timezone,
                                String time, String userId, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("curveId", curveId);
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("userId", userId);
        String serviceUrl = "/orac-airapp/sleep/curve/run";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "startSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "startSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }


    /**
     * Stops a curve through the newer path with the same six fields as startSleepCurve.
     */
    public void stopSleepCurve(String curveId, String applianceId, String sn, String timezone,
                               String time, String userId, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("curveId", curveId);
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("userId", userId);
        String serviceUrl = "/orac-airapp/sleep/curve/stop";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "stopSleepCurve onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "stopSleepCurve onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });
    }


    /**
     * Asks which curve type applies. The same localDateTime value goes under both time and
     * localDateTime.
     */
    public void checkSleepCurveType(String applianceId, String sn, String timezone,
                                    String localDateTime, String userId, String zoneId,
                                    final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", localDateTime);
        map.put("localDateTime", localDateTime);
        map.put("userId", userId);
        map.put("zoneId", zoneId);
        // ieco is sent as the string "false", not a JSON boolean.
        map.put("ieco", "false");

        String serviceUrl = "/orac-airapp/sleep/curve/query/type";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "checkSleepCurveType onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "checkSleepCurveType onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });
    }

    /**
     * Chooses a curve type. It sends the same fields as checkSleepCurveType plus type.
     */
    public void setSleepCurveType(String applianceId, String sn, String timezone,
                                  String localDateTime, String userId, String zoneId, String type,
                                  final ResponseHandler responseHandler) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", localDateTime);
        map.put("localDateTime", localDateTime);
        map.put("userId", userId);
        map.put("zoneId", zoneId);
        map.put("ieco", "false");
        map.put("type", type);

        String serviceUrl = "/orac-airapp/sleep/curve/choose/type";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "setSleepCurveType onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "setSleepCurveType onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Saves curve settings, adding a nested disturb object to the usual fields. Example:
     * isScreenDisplay true with isSoundOn true sends checked true and a command with
     * screen_display off, screen_display_now off and sound 0. With both false it sends screen
     * values on and no sound key.
     */
    public void setSleepCurveSetting(String applianceId,
                                     String sn,
                                     String timezone,
                                     String localDateTime,
                                     String userId,
                                     String zoneId,
                                     String type,
                                     String duration,
                                     boolean isSoundOn,
                                     boolean isScreenDisplay,
                                     final ResponseHandler responseHandler) {
        try {


            // This map has no ieco entry, unlike checkSleepCurveType and getSleepCurveSetting.
            Map<String, String> map = new HashMap<String, String>();
            map.put("applianceId", applianceId);
            map.put("sn", sn);
            map.put("timezone", timezone);
            map.put("time", localDateTime);
            map.put("localDateTime", localDateTime);
            map.put("userId", userId);
            map.put("zoneId", zoneId);
            map.put("type", type);
            map.put("duration", duration);
            String serviceUrl = "/orac-airapp/sleep/curve/modify/setting";
            JSONObject obj = new JSONObject();
            try {
                obj.put("serviceUrl", serviceUrl);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            serviceUrl = obj.toString();
            String json = JSON.toJSONString(map);

            // The map's JSON is parsed back into an org.json object so the nested disturb object
            // can be added. The other sleep calls send the map string directly.
            JSONObject request = null;
            request = new JSONObject(json);

            // checked mirrors isScreenDisplay, not isSoundOn.
            JSONObject disturb = new JSONObject();
            disturb.put("code", "disturb");
            disturb.put("checked", isScreenDisplay);

            JSONArray jsonArray = new JSONArray();

            JSONObject command = new JSONObject();
            // Display true turns both screen values off, and false turns them on.
            if (isScreenDisplay){
                command.put("screen_display", "off");
                command.put("screen_display_now", "off");
            }else {
                command.put("screen_display", "on");
                command.put("screen_display_now", "on");
            }
            // sound is written only when isSoundOn is true. Its value is 0 with the display flag
            // set and 1 without it.
            if (isSoundOn) {
                if (isScreenDisplay) {
                    command.put("sound", 0);
                }else {
                    command.put("sound", 1);
                }
            }
            // The command object is the only element of the array.
            jsonArray.put(command);
            disturb.put("command", jsonArray);

            // disturb is added as a real JSON object, so the body is nested JSON rather than a
            // string field.
            request.put("disturb", disturb);
            TransportManager.getInstance().executeRequest("0x01", serviceUrl,
                    request.toString(), new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onError(MSmartErrorMessage msmartError) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("errCode", msmartError.getSubErrorCode());
                                jsonObject.put("errMsg", msmartError.getErrorMessage());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            L.e("devtag", "setSleepCurveSetting onError:" + jsonObject.toString());
                            responseHandler.DataReceive(jsonObject.toString());
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            String data = null;
                            try {
                                data = (String) bundle.get("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            L.i(TAG, "setSleepCurveSetting onComplete:" + data);
                            responseHandler.DataReceive(data);
                        }
                    });
        } catch (JSONException e) {
            // Any JSONException while building the body reaches the caller as an unchecked
            // exception, and no request is sent.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads curve settings for a type, with the same fields as setSleepCurveType.
     */
    public void getSleepCurveSetting(String applianceId, String sn, String timezone,
                                     String localDateTime, String userId, String zoneId, String type,
                                     final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", localDateTime);
        map.put("localDateTime", localDateTime);
        map.put("userId", userId);
        map.put("zoneId", zoneId);
        map.put("ieco", "false");
        map.put("type", type);

        String serviceUrl = "/orac-airapp/sleep/curve/query/setting";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "getSleepCurveSetting onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getSleepCurveSetting onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Fetches a power board. type goes under powerGroupByType, and time fills both time and
     * localDateTime.
     */
    public void getIECOPowerBoard(String applianceId, String sn, String timezone, String time,
                                  String userId, String zoneId, String type, String startDay,
                                  String endDay, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("localDateTime", time);
        map.put("userId", userId);
        map.put("zoneId", zoneId);
        // The key here is powerGroupByType, not the type key the sleep calls use.
        map.put("powerGroupByType", type);
        map.put("startDay", startDay);
        map.put("endDay", endDay);

        String serviceUrl = "/orac-airapp/ieco/power/board";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "getIECOPowerBoard onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getIECOPowerBoard onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });

    }

    /**
     * Fetches a power report with the appliance, time and zone fields only; no type or day range
     * is sent.
     */
    public void getIECOPowerReport(String applianceId, String sn, String timezone,
                                   String time, String userId, String zoneId, final ResponseHandler responseHandler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("applianceId", applianceId);
        map.put("sn", sn);
        map.put("timezone", timezone);
        map.put("time", time);
        map.put("localDateTime", time);
        map.put("userId", userId);
        map.put("zoneId", zoneId);

        String serviceUrl = "/orac-airapp/ieco/power/report";
        JSONObject obj = new JSONObject();
        try {
            obj.put("serviceUrl", serviceUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        serviceUrl = obj.toString();
        String json = JSON.toJSONString(map);
        TransportManager.getInstance().executeRequest("0x01", serviceUrl, json, new MSmartDataCallback<Bundle>() {
            @Override
            public void onError(MSmartErrorMessage msmartError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", msmartError.getSubErrorCode());
                    jsonObject.put("errMsg", msmartError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("devtag", "getIECOPowerReport onError:" + jsonObject.toString());
                responseHandler.DataReceive(jsonObject.toString());
            }

            @Override
            public void onComplete(Bundle bundle) {
                String data = null;
                try {
                    data = (String) bundle.get("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.i(TAG, "getIECOPowerReport onComplete:" + data);
                responseHandler.DataReceive(data);
            }
        });
    }
}
