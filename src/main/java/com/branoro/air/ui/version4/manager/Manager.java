/*
 * Singleton that queries and controls appliances of several type codes (0xAC, 0xC3, 0xA1, 0xCD,
 * 0x44, 0x4F) and fetches per-appliance data from cloud endpoints, writing each result back into
 * the Device passed in. Every request is asynchronous and goes through BusinessApi, RequestUtils
 * or OemServerApiHelper, and each callback changes the Device, static Content fields or a cache
 * helper. Shared state includes B5CacheHelper records keyed by category and device id, the static
 * REQUEST_ID fields stamped with the current time, and App's controlling flag, which control
 * replies clear and some queries check. B5 capability data should be on the Device before
 * send40ToDevice or queryB1ForDevice runs, and a WHStatusModel status must exist before B1 or
 * energy replies can be attached.
 */
package com.branoro.air.ui.version4.manager;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.beans.Firmware;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.oemserver.HttpResponseConvertUtil;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.oemserver.bean.OtaDeviceDetail;
import com.branoro.air.ui.report.B5ReportHelper;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.SLKCallBack;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataResponseA0;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.dehumidificator.util.DehuRequestIDHelper;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.IWHStatusInquiry;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHEnergyModel;
import com.branoro.api.command.waterheater.WHEnergyRequest;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHRequestIDHelper;
import com.branoro.api.interfaces.CommandA0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.Content;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.cons.OTAHelper;
import com.branoro.cons.WHSyncTimeCacheHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

/**
 * Holds no instance fields of its own; all per-appliance state lives in the Device objects and
 * static helpers it is handed, so one shared instance serves every device.
 */
public class Manager {
    /**
     * Created lazily on the first getInstance call and kept for the process lifetime.
     */
    private static Manager instance;
    public static final String TAG = "Manager";

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static Manager getInstance() {
        if (instance == null) {
            synchronized (Manager.class) {
                if (instance == null) {
                    instance = new Manager();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances can also be built; they behave the same because the class
     * keeps no instance state.
     */
    public Manager() {
    }

    /**
     * Fills device's B5 data for an air conditioner, first from the "ac" cache record and
     * otherwise by a network query; the cmdB5Send flag is cleared once an answer or error is
     * handled.
     */
    public void queryB5ForAirCondition(final Device device) {
        // A cached record short-circuits the query entirely, so a device answered once with code 0
        // is not queried again until its record is removed.
        DeviceBean deviceBean = B5CacheHelper.getRecord("ac", device.getDeviceId());
        if (deviceBean != null) {
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }
        BusinessApi.getInstance().queryAcB5(device.getApplianceInfo(),
                MideaSharePreference.getInstance(App.getInstance().getApplicationContext()),
                new QueryDeviceInfoResponse() {
                    @Override
                    public void notifyData(int code, DeviceBean status, DeviceBean deviceBean) {
                        // A DeviceStatus or null reply returns before the flag is cleared, so
                        // cmdB5Send stays set for that device in these cases.
                        if (deviceBean instanceof DeviceStatus || deviceBean == null) {
                            return;
                        }
                        // Code 0 and code -0x63 both set the B5 data; only code 0 is cached, and
                        // -0x63 removes the record so the next call queries again. Any other code
                        // leaves B5 untouched but still reaches the flag reset below.
                        if (code == 0 || code == -0x63) {
                            device.setB5(deviceBean);
                            if (code == 0) {
                                B5CacheHelper.putRecord("ac", device.getDeviceId(), deviceBean);
                            }else{
                                B5CacheHelper.removeRecord("ac", device.getDeviceId());
                            }

                            // Reporting runs only for a CmdB5 reply with code 0; any exception it
                            // throws is caught here so the flag reset below still runs.
                            try {
                                if (deviceBean instanceof CmdB5 && code == 0) {
                                    B5ReportHelper.reportB5(device.getApplianceInfo().getApplianceId(), B5ReportHelper.B5DeviceTypeForAirCondition,
                                            ((CmdB5) deviceBean).getB5HexStringRecord(), ((CmdB5) deviceBean).getB5HexStringRecord2());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("JUNE queryB5ForAirCondition notifyData: ", e.getMessage());
                            }
                        }
                        device.setCmdB5Send(false);
                    }

                    // On error the cached record is dropped so the next call goes back to the
                    // network instead of reusing stale data.
                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeviceBean status, DeviceBean deviceBean) {
                        device.setCmdB5Send(false);
                        B5CacheHelper.removeRecord("ac", device.getDeviceId());
                    }
                });

    }

    /**
     * Same cache-first flow as the air-conditioner query under the "dehumi" key, but the network
     * path sends three separate queries and never clears cmdB5Send itself.
     */
    public void queryB5ForDeHumi(final Device device) {
        DeviceBean deviceBean = B5CacheHelper.getRecord("dehumi", device.getDeviceId());
        if (deviceBean != null) {
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }
        BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(),
                MideaSharePreference.getInstance(App.getInstance().getApplicationContext()),
                new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(DeviceBean deviceBean) {
                        // Only DeHumiFunctions replies are applied and cached; anything else is
                        // ignored without touching B5 or the cache.
                        if (deviceBean instanceof DeHumiFunctions) {
                            device.setB5(deviceBean);
                            B5CacheHelper.putRecord("dehumi", device.getDeviceId(), deviceBean);
                        }
                    }

                    // The error path still overwrites B5 with whatever DeHumiFunctions the API
                    // hands back, which may replace an earlier good value, and drops the cache
                    // record.
                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions) {
                        device.setB5(deHumiFunctions);
                        B5CacheHelper.removeRecord("dehumi", device.getDeviceId());
                    }
                });
        // repeat the B5 query after 10 s and 20 s
        RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
            @Override
            public void run() {
                BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(),
                        MideaSharePreference.getInstance(App.getInstance().getApplicationContext()),
                        new CommandB5DeHumiResponse() {
                            @Override
                            public void notifyData(DeviceBean deviceBean) {
                                if (deviceBean instanceof DeHumiFunctions) {
                                    device.setB5(deviceBean);
                                    B5CacheHelper.putRecord("dehumi", device.getDeviceId(), deviceBean);
                                }
                            }

                            @Override
                            public void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions) {
                                device.setB5(deHumiFunctions);
                                B5CacheHelper.removeRecord("dehumi", device.getDeviceId());
                            }
                        });
            }
        }, 10 * 1000);
        RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
            @Override
            public void run() {
                BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(),
                        MideaSharePreference.getInstance(App.getInstance().getApplicationContext()),
                        new CommandB5DeHumiResponse() {
                            @Override
                            public void notifyData(DeviceBean deviceBean) {
                                if (deviceBean instanceof DeHumiFunctions) {
                                    device.setB5(deviceBean);
                                    B5CacheHelper.putRecord("dehumi", device.getDeviceId(), deviceBean);
                                }
                            }

                            @Override
                            public void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions) {
                                device.setB5(deHumiFunctions);
                                B5CacheHelper.removeRecord("dehumi", device.getDeviceId());
                            }
                        });
            }
        }, 20 * 1000);
    }

    /**
     * Cache-first B5 lookup for the "atw" key, with the same code 0 and -0x63 handling as the
     * air-conditioner query.
     */
    public void queryB5ForATW(final Device device) {
        DeviceBean deviceBean = B5CacheHelper.getRecord("atw", device.getDeviceId());
        if (deviceBean != null) {
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }

        BusinessApi.getInstance().queryATWB5(device.getApplianceInfo(),
                MideaSharePreference.getInstance(App.getInstance().getApplicationContext()),
                new QueryDeviceInfoResponse() {
                    @Override
                    public void notifyData(int code, DeviceBean status, DeviceBean deviceBean) {
                        // Unlike the air-conditioner path, the flag is cleared before any check,
                        // so it is reset even when the reply is a DeviceStatus or null.
                        device.setCmdB5Send(false);
                        if (deviceBean instanceof DeviceStatus) {
                            return;
                        }
                        // A null reply or an unrecognised code leaves both B5 and the cache record
                        // as they were.
                        if (deviceBean != null && (code == 0 || code == -0x63)) {
                            device.setB5(deviceBean);
                            if (code == 0) {
                                B5CacheHelper.putRecord("atw", device.getDeviceId(), deviceBean);
                            }else{
                                B5CacheHelper.removeRecord("atw", device.getDeviceId());
                            }
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeviceBean status, DeviceBean deviceBean) {
                        device.setCmdB5Send(false);
                        B5CacheHelper.removeRecord("atw", device.getDeviceId());
                    }
                });
    }

    /**
     * Sends a status query (command 0x41) and stores the reply as device status; the command type
     * byte is 0xAC when the device type matches "0xAC" case-insensitively and 0xC3 for every other
     * type.
     */
    public void query41ForDevice(final Device device) {
        if (device == null) return;
        // The shared static ID is overwritten for each call, and the final copy lets this callback
        // stamp its reply with its own call's ID even if a later call has already replaced the
        // static value.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = AirRequestIDHelper.REQUEST_ID;

        BusinessApi.getInstance().transportCmd41(device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                if (deviceBean != null && deviceBean instanceof DeviceStatus) {
                    ((DeviceStatus) deviceBean).setCacheQueryRequestId(requestId);
                }
                // The second argument is the negation of App's controlling flag, so a reply that
                // lands while a control is in progress is stored with false.
                device.setStatus(deviceBean, !App.getInstance().isControlling());
            }

            // Query errors are ignored, so the device keeps its previous status.
            @Override
            public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {

            }
        }, "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) 0xAC : (byte) 0xC3);
    }

    /**
     * Queries B1 status and stores a B0Status or B1Status reply on the matching device field; any
     * other reply type is stamped but otherwise dropped.
     */
    public void queryB1ForDevice(final Device device) {
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = AirRequestIDHelper.REQUEST_ID;

        // When B5 capability data is present as a CmdB5 it is passed along with the request;
        // otherwise the overload without capabilities is used.
        if (device.getB5() != null && device.getB5() instanceof CmdB5) {
            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(), (CmdB5) device.getB5(),
                    new CommandB1Response() {
                        @Override
                        public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                            // Both the error path and the data path end the controlling state, so
                            // a control flow that waits on this reply is released whatever the
                            // outcome.
                            App.getInstance().setControlling(false);
                        }

                        @Override
                        public void notifyData(DeviceBean deviceBean) {
                            deviceBean.setCacheQueryRequestId(requestId);
                            if (deviceBean instanceof B0Status) {
                                device.setB0((B0Status) deviceBean);
                            } else if (deviceBean instanceof B1Status) {
                                device.setB1((B1Status) deviceBean);
                            }
                            App.getInstance().setControlling(false);
                        }
                    });
        } else {
            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(),
                    new CommandB1Response() {
                        @Override
                        public void notifyData(DeviceBean deviceBean) {
                            deviceBean.setCacheQueryRequestId(requestId);
                            if (deviceBean instanceof B0Status) {
                                device.setB0((B0Status) deviceBean);
                            } else if (deviceBean instanceof B1Status) {
                                device.setB1((B1Status) deviceBean);
                            }
                            App.getInstance().setControlling(false);
                        }

                        @Override
                        public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                            App.getInstance().setControlling(false);
                        }
                    });
        }
    }

    /**
     * Flips the power field of the current status model for the device's type and then sends the
     * full control command; a type or status that matches no branch returns without sending
     * anything.
     */
    public void switchPower(final Device device) {
        // Type strings are compared upper-cased on both sides, so "0xac" and "0XAC" both take this
        // branch; 0xAC and 0xC3 toggle powerStatus, where any value other than 1 becomes 1.
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeviceStatus) {
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus();
            if (deviceStatus.powerStatus == 1) {
                deviceStatus.powerStatus = 0;
            } else {
                deviceStatus.powerStatus = 1;
            }
            device.setStatus(deviceStatus);
        } else if ("0xA1".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeHumidification) {
            DeHumidification deviceStatus = (DeHumidification) device.getStatus();
            if (deviceStatus.powerMode == 1) {
                deviceStatus.powerMode = 0;
            } else {
                deviceStatus.powerMode = 1;
            }
            device.setStatus(deviceStatus);
        } else if ("0xC3".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof DeviceStatus) {
            DeviceStatus deviceStatus = (DeviceStatus) device.getStatus();
            if (deviceStatus.powerStatus == 1) {
                deviceStatus.powerStatus = 0;
            } else {
                deviceStatus.powerStatus = 1;
            }
            device.setStatus(deviceStatus);
        } else if ("0xCD".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null && device.getStatus() instanceof WHStatusModel) {
            WHStatusModel whStatusModel = (WHStatusModel) device.getStatus();
            if (whStatusModel.getPower()) {
                whStatusModel.setPower(false);
            } else {
                whStatusModel.setPower(true);
            }
            device.setStatus(whStatusModel);
        } else if ("0x44".toUpperCase().equals(device.getType().toUpperCase())
                && (device.getStatus() != null && device.getStatus() instanceof ZoneControllerModel ||
                device.getStatus() != null && device.getStatus() instanceof NATCModel)) {

            // The device-type cache decides which model to cast to: "TYPE_THERMOSTAT" uses
            // NATCModel and any other record, including none, uses ZoneControllerModel.
            if("TYPE_THERMOSTAT".equals(DeviceTypeCacheHelper.getRecord(device.getDeviceId()))){
                NATCModel natcModel = (NATCModel) device.getStatus();
                if (natcModel.getPower()) {
                    natcModel.setPower(false);
                } else {
                    natcModel.setPower(true);
                }
                // After toggling, the NATC model's controlPower is called with true, while the
                // zone-controller model's is called with null.
                natcModel.controlPower(true);
                device.setStatus(natcModel);
            }else{
                ZoneControllerModel zoneControllerModel = (ZoneControllerModel) device.getStatus();
                if (zoneControllerModel.getPower()) {
                    zoneControllerModel.setPower(false);
                } else {
                    zoneControllerModel.setPower(true);
                }
                zoneControllerModel.controlPower(null);
                device.setStatus(zoneControllerModel);
            }
        } else
        if ("0x4F".toUpperCase().equals(device.getType().toUpperCase())
                && device.getStatus() != null) {
            // 0x4F only sends the control command
        } else {
            // Reached for an unknown type or a null or mismatched status; no state changes and no
            // command is sent.
            return;
        }
        // Runs for every branch above, including 0x4F, which changes no field and only resends the
        // current status.
        device.sendControlCmd();
    }

    /**
     * Builds and sends a control command (0x40) from the device's current status and B5
     * capabilities, then stores the reply as the new status; only 0xAC and 0xC3 types are handled,
     * and for any other type nothing is sent and the controlling flag is left unchanged.
     */
    public void send40ToDevice(final Device device) {
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = AirRequestIDHelper.REQUEST_ID;

        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())
                || "0xC3".toUpperCase().equals(device.getType().toUpperCase())) {
            byte cmdType = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) (0xAC) : (byte) (0xC3);
            // The B5 data is cast to CmdB5, so this expects a prior B5 query for this device; the
            // request body is built with protocol value 3 and the current status copied in.
            FactoryDataBody factoryDataBody = (FactoryDataBody) FactoryDataBody.cmdRequest(cmdType, (CmdB5) device.getB5());
            factoryDataBody.updateProtocol((byte) 3);
            factoryDataBody.setDataBodyStatus(device.getStatus());
            // The 0xAC type is encoded with toBytes and the 0xC3 type with toAtwBytes, and the
            // same type byte is passed as the command type.
            BusinessApi.getInstance().transportCmd40(
                    cmdType == (byte) (0xAC) ? factoryDataBody.toBytes() : factoryDataBody.toAtwBytes(),
                    device.getApplianceInfo(), new CommandC0Response() {
                @Override
                public void notifyData(DeviceBean deviceBean) {
                    if (deviceBean != null && deviceBean instanceof DeviceStatus) {
                        ((DeviceStatus) deviceBean).setCacheQueryRequestId(requestId);
                    }
                    // Unlike the 0x41 query, the reply is always stored with true, and the
                    // controlling flag is cleared on both reply and error.
                    device.setStatus(deviceBean, true);
                    if (device.getStatus() != null) {
                        L.i("JUNE", device.getStatus().toString());
                    }
                    App.getInstance().setControlling(false);
                }

                @Override
                public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                    App.getInstance().setControlling(false);
                }
            }, cmdType);
        }
    }

    /**
     * Sends an 0xA1 query for any device whose type is not 0xAC, decodes the raw reply into a
     * DeHumidification and stores it as the device status and as Content.currdeHumi.
     */
    public void sendDehumiQueryCmdToDevice(final Device device) {
        DehuRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = DehuRequestIDHelper.REQUEST_ID;

        if (!"0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            byte cmdType = (byte) (0xA1);
            FactoryDataBody baseRequest = (FactoryDataBody) FactoryDataBody.queryRequest(cmdType);
            RequestUtils.send(device.getDeviceId(), baseRequest, new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] bytes) {
                    // A reply arriving while a control is in progress is discarded so it cannot
                    // overwrite the status being edited; this query never clears the flag itself.
                    if (App.getInstance().isControlling()) {
                        return;
                    }
                    if (bytes != null && bytes.length > 0) {
                        // Only a reply whose byte at index 10 equals 0xC8 is decoded; other
                        // replies, decode failures and errors leave the status unchanged.
                        if (bytes[10] == (byte) (0xC8)) {
                            FactoryDataBody response = (FactoryDataBody) FactoryDataBody.cmdResponse(cmdType, 0);
                            DeHumidification deHumi = (DeHumidification) response.toObject(bytes);
                            if (deHumi != null) {
                                Content.currdeHumi = deHumi;
                                deHumi.setCacheQueryRequestId(requestId);
                                device.setStatus(deHumi, true);
                            }
                        }
                    }
                }

                @Override
                public void onError(MSmartErrorMessage merror) {

                }
            });
        }
    }

    /**
     * Sends the device's current status as an 0xA1 control command to any non-0xAC device and
     * applies the decoded reply the same way as the query, but without the controlling-flag check.
     */
    public void sendDehumiCtlCmdToDevice(final Device device) {
        DehuRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = DehuRequestIDHelper.REQUEST_ID;

        if (!"0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            byte cmdType = (byte) (0xA1);
            DataBodyDeHumiRequest dataBodyDeHumiRequest = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(cmdType);
            dataBodyDeHumiRequest.setDataBodyStatus(device.getStatus());
            RequestUtils.send(device.getDeviceId(), dataBodyDeHumiRequest, new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] bytes) {
                    // Applies the same index-10 byte check and decoding as the query path, using
                    // this call's request ID.
                    if (bytes != null && bytes.length > 0) {
                        if (bytes[10] == (byte) (0xC8)) {
                            FactoryDataBody response = (FactoryDataBody) FactoryDataBody.cmdResponse(cmdType, 0);
                            DeHumidification deHumi = (DeHumidification) response.toObject(bytes);
                            if (deHumi != null) {
                                Content.currdeHumi = deHumi;
                                deHumi.setCacheQueryRequestId(requestId);
                                device.setStatus(deHumi, true);
                            }
                        }
                    }
                    // Cleared after any completed reply, decoded or not, and also on error, so the
                    // control state always ends once the command is answered.
                    App.getInstance().setControlling(false);
                }

                @Override
                public void onError(MSmartErrorMessage merror) {
                    App.getInstance().setControlling(false);
                }
            });
        }
    }

    /**
     * Fetches DM parameters for the device and stores the parsed DMBean with the device's ID set
     * on it; the callback runs after both completion and error, even when no data came back.
     */
    public void requestDMBeanData(final Device device, final SLKCallBack callBack) {
        // The device ID is concatenated without quotes, so an ID of 12345 produces the body
        // {"applianceId":12345}.
        RequestUtils.request("/appliance/getDmParameter", "{\"applianceId\":" + device.getDeviceId() + "}",
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        // The bundle's "data" string is parsed as a ResultModel whose result is a
                        // second JSON string, which is then parsed into DMBean; an empty result
                        // leaves the device's previous DMBean in place.
                        if (bundle.containsKey("data")) {
                            ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                            String response = resultModel.getResult();
                            if (StringUtils.isNotEmpty(response)) {
                                L.i("JUNE","response json=" + response);
                                device.setDMBean(JSON.parseObject(response, DMBean.class));
                                if(device.getDMBean() != null){
                                    device.getDMBean().setApplianceId(device.getDeviceId());
                                }
                                L.i("JUNE","Bean=" + device.getDMBean().toString());
                            }
                        }
                        if (callBack != null) {
                            callBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage merror) {
                        if (callBack != null) {
                            callBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * Posts the device's DMBean to the server. With a null device or DMBean it returns before any
     * request and the callback is never called; otherwise the callback runs on completion or error
     * without inspecting the response.
     */
    public void updateDmDataToServer(Device device, final SLKCallBack callBack) {
        if (device == null || device.getDMBean() == null) {
            return;
        }
        RequestUtils.request("/appliance/setDmParameter", device.getDMBean(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }

            @Override
            public void onError(MSmartErrorMessage merror) {
                if (callBack != null) {
                    callBack.onSlkDone();
                }
            }
        });

    }

    /**
     * Same two-stage parse as requestDMBeanData, against the water-level endpoint, storing a
     * DMWaterLevel on the device.
     */
    public void requestDMWaterLevel(final Device device, final SLKCallBack callBack) {
        RequestUtils.request("/appliance/computeDmWaterLevel", "{\"applianceId\":" + device.getDeviceId() + "}",
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        if (bundle.containsKey("data")) {
                            ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                            String response = resultModel.getResult();
                            if (StringUtils.isNotEmpty(response)) {
                                L.i("JUNE","response json=" + response);
                                device.setDMWaterLevel(JSON.parseObject(response, DMWaterLevel.class));
                                if(device.getDMWaterLevel() != null){
                                    device.getDMWaterLevel().setApplianceId(device.getDeviceId());
                                }
                                L.i("JUNE","Bean=" + device.getDMWaterLevel().toString());
                            }
                        }
                        if (callBack != null) {
                            callBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage merror) {
                        if (callBack != null) {
                            callBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * Fetches express-run data only for 0xAC devices; for any other type no request is made and
     * the callback is never invoked.
     */
    public void requestExpressData(final Device device, final SLKCallBack callBack) {
        if ("0xAC".toUpperCase().equals(device.getType().toUpperCase())) {
            RequestUtils.request("/expressRun/get", "{\"applianceId\":" + device.getDeviceId() + "}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            if (bundle.containsKey("data")) {
                                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                                L.i("requestExpressData","dedeviceid: " + device.getDeviceId() + "  " + resultModel.toString());
                                String response = resultModel.getResult();
                                if (StringUtils.isNotEmpty(response)) {
                                    L.i("requestExpressData","response json=" + response);
                                    device.setExpress(JSON.parseObject(response, Express.class));
                                    if (device.getExpress() != null) {
                                        device.getExpress().setApplianceId(device.getDeviceId());
                                        // toTemperature receives true only when the status is a
                                        // DeviceStatus with tempUnit equal to 0x01, and false for
                                        // any other unit or status type.
                                        device.getExpress().toTemperature((device.getStatus() != null && device.getStatus() instanceof DeviceStatus) ? (((DeviceStatus) device.getStatus()).tempUnit == (0x01)) : false);
                                    }
                                }
                            }
                            if (callBack != null) {
                                callBack.onSlkDone();
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage merror) {
                            if (callBack != null) {
                                callBack.onSlkDone();
                            }
                        }
                    });
        }
    }

    /**
     * Chooses which firmware lookup to use: when OTAHelper enables IoT OTA, the OEM server first
     * reports whether this device uses it; otherwise the requestJiaYongFirmwareVersion path runs
     * directly.
     */
    public void requestFirmwareVersion(final Device device, final QueryFirmwareCallBack callBack) {
        if(OTAHelper.enableIotOTAFunc()){
            OemServerApiHelper.doCheckIfDeviceIsIotOta(device.getDeviceId(), new OemServerApiHelper.CheckIfDeviceIsIotOtaListener() {
                @Override
                public void onSuccess(boolean isIotOta) {
                    if(isIotOta){
                        requestIotOta(device, callBack);
                    }else{
                        requestJiaYongFirmwareVersion(device, callBack);
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed check reports the error and does not fall back to the other lookup.
                    if(callBack != null){
                        callBack.onError(error);
                    }
                }
            });
        }else {
            requestJiaYongFirmwareVersion(device, callBack);
        }
    }

    /**
     * Queries OTA status for the device and the current user. Without Content.userInfo nothing is
     * sent and the callback is not invoked.
     */
    private void requestJiaYongFirmwareVersion(final Device device, final QueryFirmwareCallBack callBack){
        if (Content.userInfo != null) {
            RequestUtils.request("/ota/queryOtaStaus", "{\"applianceId\":" + device.getDeviceId() + ",\"userId\":" + Content.userInfo.getId() + "}",
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            if (bundle.containsKey("data")) {
                                ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                                String response = resultModel.getResult();
                                if (StringUtils.isNotEmpty(response)) {
                                    Log.i("JUNE","response json=" + response);
                                    Firmware firmware = JSON.parseObject(response, Firmware.class);
                                    Firmware currentFirmware = device.getFirmware();
                                    // An existing firmware flagged isIotOta is kept, and in that
                                    // case the callback gets neither success nor error; the same
                                    // silence applies when "data" is missing or the result is
                                    // empty.
                                    if(currentFirmware == null || !currentFirmware.isIotOta()){
                                        device.setFirmware(firmware);
                                        if (callBack != null) {
                                            callBack.onSuccess(firmware);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage merror) {
                            if (callBack != null) {
                                callBack.onError(merror.getErrorMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the device's OTA detail from the OEM server and attaches it to the device's
     * Firmware, creating one if needed.
     */
    private void requestIotOta(final Device device, final QueryFirmwareCallBack callBack) {
        OemServerApiHelper.doGetDeviceOtaDetail(device.getDeviceId(), new OemServerApiHelper.ServerResponseListener() {
            @Override
            public void onSuccess(String responseBody) {
                OtaDeviceDetail otaDeviceDetail = HttpResponseConvertUtil.convertObject(OtaDeviceDetail.class, responseBody);
                // A response that does not convert to an OtaDeviceDetail ends without any
                // callback.
                if(otaDeviceDetail != null){
                    Firmware firmware = device.getFirmware();
                    // Reusing the existing Firmware keeps fields set by the other lookup and adds
                    // the IoT detail to them.
                    if(firmware == null){
                        firmware = new Firmware();
                    }
                    firmware.setIotOtaDetail(otaDeviceDetail);
                    device.setFirmware(firmware);
                    if (callBack != null) {
                        callBack.onSuccess(firmware);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callBack != null) {
                    callBack.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Sends an A0 query and copies four capability flags from the reply onto the device; a null
     * reply or an error leaves them unchanged.
     */
    public void queryDeviceA0(final Device device) {
        BusinessApi.getInstance().transportCmdA0(device.getApplianceInfo(), new CommandA0Response() {
            @Override
            public void notifyData(DataResponseA0 deviceBean) {
                if (deviceBean != null) {
                    device.setEnableIONByA0(deviceBean.isEnableION());
                    device.setCabinetModel(deviceBean.isCabinetModel());
                    device.setAHUModel(deviceBean.isAHUModel());
                    device.setAcoilModel(deviceBean.isAcoilModel());
                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });
    }

    /**
     * Sends two independent water-heater requests, B1 status and energy, whose replies may arrive
     * in either order; each reply is attached to the existing WHStatusModel.
     */
    public void queryWHDeviceB1Status(final Device device) {
        if (device == null) return;

        BusinessApi.getInstance().queryWHDeviceB1Status(device.getApplianceInfo(), new IWHCallback() {
            @Override
            public void notifyData(Object model) {
                if (model != null && model instanceof WHB1Model) {
                    // When the device has no status yet, the reply is dropped, so
                    // queryWHDeviceStatus should have stored a status first.
                    WHStatusModel whStatusModel = (WHStatusModel) device.getStatus();
                    if (whStatusModel != null) {
                        whStatusModel.setWHB1Model((WHB1Model) model);
                    }
                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });

        // The energy request bytes come from a fresh WHEnergyRequest and are sent through the
        // generic query call.
        byte[] requestWHEnergyBytes = new WHEnergyRequest().toBytes();
        BusinessApi.getInstance().queryWHDevice(device.getApplianceInfo(), requestWHEnergyBytes, new IWHCallback() {
            @Override
            public void notifyData(Object model) {
                if (model != null && model instanceof WHEnergyModel) {
                    WHStatusModel whStatusModel = (WHStatusModel) device.getStatus();
                    if (whStatusModel != null) {
                        whStatusModel.setWHEnergyModel((WHEnergyModel) model);
                    }
                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });
    }

    /**
     * Queries water-heater status and replaces the device status with the reply, carrying over the
     * B1 and energy sub-models from the previous status.
     */
    public void queryWHDeviceStatus(final Device device) {
        if (device == null) return;

        WHRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        final long requestId = WHRequestIDHelper.REQUEST_ID;
        BusinessApi.getInstance().queryWHDeviceStatus(device.getApplianceInfo(), new IWHStatusInquiry() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                if (deviceBean != null && deviceBean instanceof WHStatusModel) {
                    WHStatusModel whStatusModel = (WHStatusModel) device.getStatus();
                    if (whStatusModel != null) {
                        WHB1Model whb1Model = whStatusModel.getWHB1Model();
                        WHEnergyModel whEnergyModel = whStatusModel.getWHEnergyModel();
                        // The reply bean replaces the old model, so the saved sub-models are set
                        // on the new bean; without this the new status would lose the data
                        // gathered by queryWHDeviceB1Status.
                        whStatusModel = (WHStatusModel) deviceBean;
                        whStatusModel.setWHB1Model(whb1Model);
                        whStatusModel.setWHEnergyModel(whEnergyModel);
                        whStatusModel.setCacheQueryRequestId(requestId);
                    }

                    // The request ID is stamped only when a previous status existed, but the reply
                    // is stored either way.
                    device.setStatus(deviceBean, true);
                    WHSyncTimeCacheHelper.getRecord(device.getDeviceId());
                }
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });
    }

    /**
     * Encodes the device's current water-heater status as a basic control command and, once the
     * device answers, re-queries status so the stored model reflects the device.
     */
    public void executeWHDeviceStatus(final Device device) {
        if (device == null) return;
        // A status of any other type is passed to the encoder as null.
        final WHStatusModel whStatusModel = device.getStatus() instanceof WHStatusModel
                ? (WHStatusModel) device.getStatus() : null;
        byte[] bytes = new WHBasicControlModel().toBytes(whStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(device.getApplianceInfo(), bytes, new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                // Errors are ignored, so no follow-up query runs after a failed control.
                queryWHDeviceStatus(device);
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });
    }

    /**
     * Sends the given bean as a basic control command and, once it succeeds, records that bean in
     * the time-sync cache under the device ID.
     */
    private void executeWHBasicControlStatus(final DeviceBean deviceBean, final Device device) {
        if (deviceBean == null || device == null) return;

        final WHStatusModel whStatusModel = deviceBean instanceof WHStatusModel
                ? (WHStatusModel) deviceBean : null;
        byte[] bytes = new WHBasicControlModel().toBytes(whStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(device.getApplianceInfo(), bytes, new IWHCallback() {

            @Override
            public void notifyData(Object o) {
                L.d("executeWHBasicControlStatus", "Sync Time Success");
                WHSyncTimeCacheHelper.putRecord(device.getDeviceId(), deviceBean);
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {

            }
        });
    }

    /**
     * Queries the device-type status through the NATC helper, then the zone-controller status
     * through the zone helper; a null device is ignored.
     */
    public void queryZoneDeviceStatus(Device device) {
        if(device == null) return;
        NATCLuaParseHelper.queryDeviceTypeStatus(device);

        ZoneLuaParseHelper.queryStatus(device);
    }

    /**
     * Same device-type query first, followed by the NATC status query instead of the zone one.
     */
    public void queryNATCZoneDeviceStatus(Device device) {
        if(device == null) return;
        NATCLuaParseHelper.queryDeviceTypeStatus(device);

        NATCLuaParseHelper.queryStatus(device);
    }

    /**
     * Receives the outcome of requestFirmwareVersion: the Firmware stored on the device, or an
     * error message from whichever lookup ran.
     */
    public interface QueryFirmwareCallBack {
        void onSuccess(Firmware firmware);

        void onError(String error);
    }
}
