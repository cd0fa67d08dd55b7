/*
 * Holds the app's view of one zone air-conditioner controller and turns user actions into JSON
 * control commands. initZoneModel copies a ZoneStatus read from the device into plain fields:
 * power, mode, set temperature, fan speed, unit range and function switches. generateLuaZoneStatus
 * writes those fields back into the same status object. Control methods stamp
 * mCurrentControlRequestId, build a small JsonObject and pass it to ZoneLuaParseHelper.control.
 * Some send it with only the appliance id, subtype and SN; others pass a CmdCallback that
 * re-queries status, the zone list or the scene list on success and forwards errors to a
 * RequestListener.
 */
package com.branoro.air.ui.zone.bean;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.LuaParseHelper;
import com.branoro.air.ui.lua.zone.AppInfoBean;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.lua.zone.ZoneStatus;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.TCZoneConstant;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.freshair.LuaParseHelper2;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A DeviceBean subclass whose byte hooks (toBytes, getDeviceBean) return an empty array and null.
 * Its state comes from a ZoneStatus through initZoneModel, and the zone and schedule lists are set
 * from outside.
 */
public class ZoneControllerModel extends DeviceBean {
    public static final String TAG = ZoneControllerModel.class.getSimpleName();
    private String deviceApplianceId; // 设备ID
    private String deviceSubType; // 子类型
    private String deviceSN; // 设备的SN
    /**
     * Id of the weekly timer the device reports as running; generateScheduleTipData matches it
     * against the schedule list.
     */
    private String execution_weekly_timing_id;
    /**
     * Copied from the status in initZoneModel and only read back through its getter.
     */
    private int screen_ac_setting_clean_time;
    /**
     * Separate from isHaveHalfPoint: the step offsets and the zone half-point flag read
     * isHaveHalfPoint, not this field.
     */
    private boolean isSupportHalfPoint; // 默认不支持半度
    /**
     * Cleared each time a query id is cached through setCacheQueryRequestId, so a fresh query
     * result counts as the device being online again.
     */
    private boolean mIsDeviceOffline = false; // 是否是离线状态. 离线状态 修改为true 重新ui更新状态.

    // 请求是否超时
    private boolean mIsRequestTimeout = false;

    /**
     * Status object last passed to initZoneModel; generateLuaZoneStatus mutates and returns this
     * same instance, so it must be set before that call.
     */
    private ZoneStatus mZoneStatus;

    /**
     * Lies outside the -15 to 100 range that isIndoorTempValid accepts, so an indoor temperature
     * holding this value reads as invalid.
     */
    public static final float EXCEPTION_INDOOR_TEMP = -100;

    // ===区域的相关字段信息: begin
    public List<ZoneBean> zoneList; // 区域 列表
    /**
     * Raw switch value taken from the status in initZoneModel; ctrlMotionSensor sends a new value
     * but does not update this field.
     */
    public int motionSensorSwitch = 0;
    /**
     * 1 when any zone is switched on, else 0; getZoneList recomputes it from the zones,
     * overwriting the value controlAllZonePower sets ahead of the reply.
     */
    public int allZonePower = 0;
    /**
     * Filled asynchronously by queryAppInfo when the query succeeds; null until then.
     */
    public AppInfoBean appInfoBean;
    // ===区域的相关字段信息: end

    public ZoneControllerModel() {
    }

    /**
     * Builds a model straight from a device status; zoneStatus must not be null, since
     * initZoneModel dereferences it at once.
     */
    public ZoneControllerModel(ZoneStatus zoneStatus) {
        initZoneModel(zoneStatus);
    }

    /**
     * Indoor unit's running mode, decoded with the same mode converter as mode; it has a getter
     * but no setter.
     */
    private int indoor_run_mode = 1;

    /**
     * Defaults used until initZoneModel runs; the 17 to 30 range matches the Celsius branch of
     * initZoneModel.
     */
    private boolean power = false;
    private int mode = 2;
    private float setTemp = 18;
    private float indoorTemp = 10;
    private int fanSpeed = 3;
    private int minTemp = 17;
    private int maxTemp = 30;
    private boolean isHaveHalfPoint = false; // 默认不支持半度
    private String errorMsg = "";
    private int humidity = 60;
    private boolean isCelsiusUnit = true;
    private List<TCSceneBean> tcSceneBeanList = new ArrayList<>(); // 情景配置
    private List<TCScheduleBean> tcScheduleBeanList = new ArrayList<>();

    private TCFunctionBean tcFunctionBean; // 功能开关

    /**
     * Copies one device status into the model fields, replacing the previous values, and keeps the
     * status object for generateLuaZoneStatus. A temperature_unit of 0 means Celsius with a 17 to
     * 30 range; any other value gives 62 to 86. The indoor temperature arrives in tenths and is
     * cast to float before dividing, so a raw 245 becomes 24.5 rather than 24. A new
     * TCFunctionBean is built on every call, so a reference held from getTCFunctionBean stops
     * tracking later updates.
     */
    public void initZoneModel(ZoneStatus zoneStatus) {
        mZoneStatus = zoneStatus;
        isCelsiusUnit = zoneStatus.getStatus().temperature_unit == 0;
        if (isCelsiusUnit) {
            minTemp = 17;
                maxTemp = 30;
        } else {
            minTemp = 62;
                maxTemp = 86;
        }

        motionSensorSwitch = zoneStatus.getStatus().near_bright_screen_switch;

        power = ZoneLuaParseHelper
                .covertPowerToModel(zoneStatus.getStatus().getPower());
        mode = ZoneLuaParseHelper.covertModeToModel(zoneStatus.getStatus()
                .getMode());
        indoor_run_mode = ZoneLuaParseHelper.covertModeToModel(zoneStatus
                .getStatus().getIndoor_run_mode());

        // Reads the set point from the screen setting field, while generateLuaZoneStatus writes
        // the set point into the plain temperature field.
        setTemp = ZoneLuaParseHelper.convertSetTempToModel(zoneStatus
                .getStatus().getScreen_ac_setting_temperature());
        fanSpeed = ZoneLuaParseHelper.convertWindSpeedToModel(zoneStatus
                .getStatus().getWind_speed());
        humidity = LuaParseHelper.covertIntValueToModel(zoneStatus.getStatus().getScreen_humidity_sensor_value());
        indoorTemp = (float) zoneStatus.getStatus()
                .getScreen_indoor_temperature() / 10;

        screen_ac_setting_clean_time = zoneStatus.getStatus().getScreen_ac_setting_clean_time();
        execution_weekly_timing_id = zoneStatus.getStatus().getExecution_weekly_timing_id();

        tcFunctionBean = new TCFunctionBean();

        tcFunctionBean.setEcoSwitch(LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getEco()));
        tcFunctionBean.setUvLightSwitch(LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getDisinfect()));
        tcFunctionBean.setAuxiliaryHeatSwitch(LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getPtc()));
        // This switch is an integer flag and so uses the integer on/off converter, unlike the
        // other five switches.
        tcFunctionBean.setDegreeHeatingSwitch(LuaParseHelper.covertIntOnOFFToModel(zoneStatus.getStatus().getTemperature8_heat()));
        tcFunctionBean.setSelfCleanSwitch(LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getSelf_clean()));
        tcFunctionBean.setBoostSwitch(LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getStrong_wind()));
        this.toString();
    }

    /**
     * Reverses initZoneModel for power, mode, set temperature, fan speed and the six function
     * switches, writing them into the held status. Other fields, such as the temperature-source
     * settings, keep whatever the last status carried. When tcFunctionBean is null, the function
     * switches in the status are left as they were.
     */
    public ZoneStatus generateLuaZoneStatus() {
        mZoneStatus.getStatus().setPower(
                ZoneLuaParseHelper.covertPowerToLua(power));
        mZoneStatus.getStatus()
                .setMode(ZoneLuaParseHelper.covertModeToLua(mode));
        mZoneStatus.getStatus().setTemperature(
                ZoneLuaParseHelper.convertSetTempToLua(setTemp));
        mZoneStatus.getStatus().setWind_speed(
                ZoneLuaParseHelper.covertWindSpeedToLua(fanSpeed));

        // 修改功能数据
        if (tcFunctionBean != null) {
            mZoneStatus.getStatus().setEco(LuaParseHelper.covertOnOFFToLua(tcFunctionBean.isEcoSwitch()));
            mZoneStatus.getStatus().setDisinfect(LuaParseHelper.covertOnOFFToLua(tcFunctionBean.isUvLightSwitch()));
            mZoneStatus.getStatus().setPtc(LuaParseHelper.covertOnOFFToLua(tcFunctionBean.isAuxiliaryHeatSwitch()));
            mZoneStatus.getStatus().setTemperature8_heat(LuaParseHelper.covertIntValueToLua(tcFunctionBean.isDegreeHeatingSwitch() ? 1 : 0));
            mZoneStatus.getStatus().setSelf_clean(LuaParseHelper.covertOnOFFToLua(tcFunctionBean.isSelfCleanSwitch()));
            mZoneStatus.getStatus().setStrong_wind(LuaParseHelper.covertOnOFFToLua(tcFunctionBean.isBoostSwitch()));
        }
        return mZoneStatus;
    }

    /**
     * Marks a new control stamp so an older query cannot refresh the UI, and drops the local
     * eight-degree-heating flag, as controlTempSet also does.
     */
    public void emptyPreControlTempSet() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        if (tcFunctionBean != null) {
            tcFunctionBean.setDegreeHeatingSwitch(false);
        }
    }

    /**
     * 控制风速
     *
     * @param callBackListener 回调接口，可以再接口中添加一些消息提示
     */
    public void controlWindSpeed(final ZoneLuaParseHelper.RequestListener callBackListener) {
        // Stamping before the send makes isNeedUpdateUI return false for any query cached before
        // this command.
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("wind_speed", ZoneLuaParseHelper.covertWindSpeedToLua(fanSpeed));
        // On success it does not call the listener; it schedules a status query on the IO thread
        // after a 10 second delay, so the refreshed state arrives through the status path. Only
        // errors reach callBackListener.
        ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){

            @Override
            public void onData(Bundle result) {
                RxSchedulerHelper.runOnIOThreadDelay(() -> {
                    // Looks the device up again by id through App instead of reusing the captured
                    // model, so the query uses the app's current Device instance.
                    ZoneLuaParseHelper.queryStatus(App.getInstance().getDeviceById(dev.getDeviceId()));
                }, 10 * 1000);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                super.onError(message);
                if (callBackListener != null) {
                    callBackListener.onError("onError fetchZoneListData: " + message.getErrorMessage());
                }
            }
        });
    }

    /**
     * @param callBackListener 回调接口，可以再接口中添加一些消息提示
     */
    public synchronized void controlTempSet(final ZoneLuaParseHelper.RequestListener  callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("temperature", ZoneLuaParseHelper.convertSetTempToLua(setTemp));
        Log.e(TAG + "  zzb ", "controlTempSet:  controlParamJson =  " + json);
       ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){
           @Override
           public void onData(Bundle result) {
               RxSchedulerHelper.runOnIOThreadDelay(() -> {
                   ZoneLuaParseHelper.queryStatus(App.getInstance().getDeviceById(dev.getDeviceId()));
               }, 2 * 1000);
           }

           @Override
           public void onError(MSmartErrorMessage message) {
                super.onError(message);
                if (callBackListener != null) {
                    callBackListener.onError("onError fetchZoneListData: " + message.getErrorMessage());
                }
           }
       });
        // Runs right after dispatch, whatever the command's outcome, so the eight-degree-heating
        // flag clears locally even if the device rejects the new temperature.
        if (tcFunctionBean != null) {
            tcFunctionBean.setDegreeHeatingSwitch(false);
        }
    }

    public void controlClearFilterRemind() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("clear_filter_reminder", 1);
        Log.e(TAG + "  zzb ", "controlClearFilterRemind:  controlParamJson =  " + json);
        // The five-argument overload passes no callback, so neither success nor failure is
        // reported back to this model.
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 下发各时段的温度来源配置
     */
    public void controlTempSensor() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();

        json.addProperty("display_temperature_source_morning_control", generateLuaZoneStatus().getStatus().display_room_temperature_source_morning);
        json.addProperty("display_temperature_source_midday_control", generateLuaZoneStatus().getStatus().display_room_temperature_source_midday);
        json.addProperty("display_temperature_source_evening_control", generateLuaZoneStatus().getStatus().display_room_temperature_source_evening);
        json.addProperty("display_temperature_source_night_control", generateLuaZoneStatus().getStatus().display_room_temperature_source_night);

        json.addProperty("room_id_morning", generateLuaZoneStatus().getStatus().room_temperature_source_num_morning);
        json.addProperty("room_id_midday", generateLuaZoneStatus().getStatus().room_temperature_source_num_midday);
        json.addProperty("room_id_evening", generateLuaZoneStatus().getStatus().room_temperature_source_num_evening);
        json.addProperty("room_id_night", generateLuaZoneStatus().getStatus().room_temperature_source_num_night);
        Log.e(TAG + "  zzb ", "controlTempSensor:  controlParamJson =  " + json);
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType,
                deviceSN, json.toString());
    }
    /**
     * 1. 调整完分区的info界面后，需要 query查询。reservedControl方式
     * @param zoneBean 区域对象
     * @param callBackListener 回调
     */
    public void controlZone(final ZoneBean zoneBean, final ZoneLuaParseHelper.RequestListener callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("ac_set_temperature", ZoneTemperatureUtil.covertModelTemp(setTemp, isCelsiusUnit));
        json.addProperty("ac_switch", power ? 1 : 0);
        json.addProperty("ac_set_mode", ZoneLuaParseHelper.covertModeToLua(mode));
        json.addProperty("subController_switch", zoneBean.zoneSwitcher);
        json.addProperty("subController_target_temperature", zoneBean.subControllerTemp);
        json.addProperty("room_num", zoneBean.roomId);
        json.addProperty("damper_target_opening", zoneBean.getDamperOpening());
        ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){
            @Override
            public void onData(Bundle result) {
                ZoneLuaParseHelper.fetchZoneListData(ZoneControllerModel.this.device, callBackListener);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                super.onError(message);
                if (callBackListener != null) {
                    callBackListener.onError("onError fetchZoneListData: " + message.getErrorMessage());
                }
            }
        });

    }

    /*
     * 查询app的版本号。
     * */
    public void queryAppInfo() {
        // Uses a local request id and leaves mCurrentControlRequestId untouched, so this query
        // does not affect isNeedUpdateUI. device must already be set, since its serial number is
        // read here.
        long requestId = CmdCallback.getTimeStamp4Request();
        L.i(TAG, device.getSn() + "  queryAppInfo.... requestId = " + requestId);
        JsonObject json = new JsonObject();
        json.addProperty("query_type", "screen_software_version_num_query");
        // Only success is handled here: the parsed AppInfoBean replaces appInfoBean; failures fall
        // to CmdCallback's own handling.
        LuaParseHelper2.query(json, "0x44", device.getSn(), new CmdCallback<AppInfoBean>(device, AppInfoBean.class) {

            @Override
            public void onData(AppInfoBean result) {
                ZoneControllerModel.this.appInfoBean = result;
            }

        }, requestId);
    }

    /**
     * 3. 修改区域相应的名字, reservedControl 方式
     * @param zoneBean 区域对象
     * @param callBackListener 回调时使用
     */
    public void updateZoneInfo(final ZoneBean zoneBean, final ZoneLuaParseHelper.RequestListener callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("need_modified_room_num", zoneBean.roomId);
        json.addProperty("room_name", zoneBean.toUniCodeRoomName());
        // This constructor form also carries the "doCtrl" label and the control stamp. Errors do
        // not come through an onError override; they arrive through the CallBackListener set
        // below.
        CmdCallback<Bundle> callback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, mCurrentControlRequestId) {
            @Override
            public void onData(Bundle result) {
                // A renamed zone is shown only after the zone list is fetched again; the listener
                // receives that fetch's result.
                ZoneLuaParseHelper.fetchZoneListData(ZoneControllerModel.this.device, callBackListener);
            }
        };
        // 传递异常信息在这里进行消息处理
        callback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {

            }
            @Override
            public void onError(String errorString, MSmartErrorMessage errorMessage) {
                if (callBackListener != null) {
                    callBackListener.onError(errorMessage.getErrorMessage());
                }
            }

        });
        ZoneLuaParseHelper.control(this, json.toString(), "{}", callback);
    }

    /**
     * 控制接近亮屏 2017 的开关情况。 reservedControl 方式
     *
     * @param isOn true 开关打开，false 关闭
     */
    public void ctrlMotionSensor(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("near_bright_screen_switch_2017", isOn ? 1 : 0);
        // Passes a null callback, so the outcome is not observed, and motionSensorSwitch is not
        // changed here.
        ZoneLuaParseHelper.control(this, json.toString(), "{}", null);
    }

    /**
     * 控制全部区域的 开关情况。 reservedControl 方式
     *
     * @param isOn                 true 开关打开，false 关闭
     * @param callBackListener 回调接口，可以再接口中添加一些消息提示
     */
    public void controlAllZonePower(boolean isOn, final ZoneLuaParseHelper.RequestListener callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        // Updated before the send so the UI can show the new state at once; a later getZoneList
        // call recomputes it from the zones' own switches.
        allZonePower = isOn ? 1 : 0;
        json.addProperty("partition_full_control_switch", isOn ? 1 : 0);
        ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){

            @Override
            public void onData(Bundle result) {
                ZoneLuaParseHelper.fetchZoneListData(ZoneControllerModel.this.device, callBackListener);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                super.onError(message);
                L.e(TAG, message.getErrorMessage());
                if (callBackListener != null) {
                    callBackListener.onError(message.getErrorMessage());
                }
            }
        });
    }

    /**
     * 控制开关情况。 reservedControl 方式
     *
     * @param callBackListener 回调接口，可以再接口中添加一些消息提示
     */
    public void controlPower(final ZoneLuaParseHelper.RequestListener  callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("power",
                ZoneLuaParseHelper.covertPowerToLua(power));
        // With no listener it uses the overload without a callback; with one, success triggers a
        // status query after 2 seconds and only failures reach the listener.
        if (callBackListener == null) {
            ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
        } else {
            ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){
                @Override
                public void onData(Bundle result) {
                    RxSchedulerHelper.runOnIOThreadDelay(() -> {
                        ZoneLuaParseHelper.queryStatus(App.getInstance().getDeviceById(dev.getDeviceId()));
                    }, 2 * 1000);
                }

                @Override
                public void onError(MSmartErrorMessage message) {
                    super.onError(message);
                    if (callBackListener != null) {
                        callBackListener.onError("onError fetchZoneListData: " + message.getErrorMessage());
                    }
                }
            });
        }
    }

    /**
     * 控制模式。 reservedControl 方式
     *
     * @param callBackListener 回调接口，可以再接口中添加一些消息提示
     */
    public void controlMode(final ZoneLuaParseHelper.RequestListener callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("mode", ZoneLuaParseHelper.covertModeToLua(mode));
        ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){
            @Override
            public void onData(Bundle result) {
                RxSchedulerHelper.runOnIOThreadDelay(() -> {
                    ZoneLuaParseHelper.queryStatus(App.getInstance().getDeviceById(dev.getDeviceId()));
                }, 2 * 1000);
            }
            @Override
            public void onError(MSmartErrorMessage message) {
                super.onError(message);
                if (callBackListener != null) {
                    callBackListener.onError("onError fetchZoneListData: " + message.getErrorMessage());
                }
            }
        });
    }

    /**
     * 控制模式并切换到中风。 reservedControl 方式, 一条命令下发两个字段。
     */
    public void controlModeAndMedFan() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        // Writes the fan speed into the model before building the command, so the sent value,
        // later reads and generateLuaZoneStatus all use the same speed.
        fanSpeed = 2;
        JsonObject json = new JsonObject();
        json.addProperty("mode", ZoneLuaParseHelper.covertModeToLua(mode));
        json.addProperty("wind_speed",
                ZoneLuaParseHelper.covertWindSpeedToLua(fanSpeed));
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 控制ECO开关。 reservedControl 方式
     */
    public void controlECO(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("eco", LuaParseHelper.covertOnOFFToLua(isOn));
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 控制辅热开关。 reservedControl 方式
     */
    public void controlAuxiliaryHet(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("ptc", LuaParseHelper.covertOnOFFToLua(isOn));
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 控制八度制热。 reservedControl 方式
     */
    public void controlEightHeat(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        // Sent as a raw 1 or 0 rather than through covertOnOFFToLua, together with a fixed value
        // of 8 for the companion temperature key.
        json.addProperty("temperature8_heat", isOn ? 1 : 0);
        json.addProperty("temperature8_heat_temperature", 8);
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 控制紫外线开关。 reservedControl 方式
     */
    public void controlUvLight(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("disinfect", LuaParseHelper.covertOnOFFToLua(isOn));
        ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType,
                deviceSN, json.toString());
    }

    /**
     * 控制自清洁的开关。 reservedControl 方式
     */
    public boolean controlSelfClean(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("self_clean", LuaParseHelper.covertOnOFFToLua(isOn));
        return ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 控制Boost的开关。 reservedControl 方式
     */
    public boolean controlBoost(boolean isOn) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("strong_wind", LuaParseHelper.covertOnOFFToLua(isOn));
        return ZoneLuaParseHelper.control(this, deviceApplianceId, deviceSubType, deviceSN, json.toString());
    }

    /**
     * 切换温度单位。 reservedControl 方式
     *
     * @param willSwitchCelsius true 当前温度单位切换到摄氏度，反之切换到华氏度
     * @param listener          回调接口，可以再接口中添加一些消息提示
     */
    public void controlTempUnit(final boolean willSwitchCelsius, final ZoneLuaParseHelper.RequestListener listener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        // Sends 0 for Celsius and 1 for Fahrenheit, the same coding initZoneModel reads.
        // isCelsiusUnit and the min and max range change only when the status re-queried on
        // success goes through initZoneModel.
        json.addProperty("temperature_unit", LuaParseHelper.covertIntValueToModel(willSwitchCelsius ? 0 : 1));
        ZoneLuaParseHelper.control(this, json.toString(), "{}", new CmdCallback<Bundle>(device, Bundle.class){

            @Override
            public void onData(Bundle result) {
                // The refreshed status is passed to the same listener, so the caller learns of
                // success only after the new unit has been read back.
                ZoneLuaParseHelper.queryStatus(ZoneControllerModel.this.device, listener);
            }

            @Override
            public void onError(MSmartErrorMessage message) {
                super.onError(message);
                if (listener != null) {
                    listener.onError(message.getErrorMessage());
                }
            }
        });
    }


    public String getDeviceApplianceId() {
        return deviceApplianceId;
    }

    public void setDeviceApplianceId(String deviceApplianceId) {
        this.deviceApplianceId = deviceApplianceId;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public TCFunctionBean getTCFunctionBean() {
        return tcFunctionBean;
    }

    public void setTCFunctionBean(TCFunctionBean tcFunctionBean) {
        this.tcFunctionBean = tcFunctionBean;
    }


    /**
     * Writes the current power state into every scene's isEnable before returning the stored list,
     * so scenes show as enabled only while the unit is on. The list is returned as is, not copied.
     */
    public List<TCSceneBean> getTcSceneList() {
        for (TCSceneBean sceneBean : tcSceneBeanList) {
            sceneBean.isEnable = power;
        }
        return tcSceneBeanList;
    }

    public void setTcSceneBeanList(List<TCSceneBean> tcSceneBeanList) {
        this.tcSceneBeanList = tcSceneBeanList;
    }

    public List<TCScheduleBean> getTcScheduleBeanList() {
        return tcScheduleBeanList;
    }

    public void setTcScheduleBeanList(List<TCScheduleBean> tcScheduleBeanList) {
        this.tcScheduleBeanList = tcScheduleBeanList;
    }

    /**
     * 缓存查询code码
     */
    private long mCacheQueryRequestId;
    /**
     * 当前控制code码
     */
    private long mCurrentControlRequestId;

    /**
     * 是否需要主动更新ui
     */
    public boolean isNeedUpdateUI() {
        // True only when the cached query was issued after the latest control stamp. If the ids
        // grow over time, a control stamped 1000 with a cached query of 900 gives false, so the
        // older reply does not overwrite the value just sent. A query of 1200 gives true.
        return mCurrentControlRequestId < mCacheQueryRequestId;
    }

    /**
     * Reports the locally held self-clean switch; a missing function bean counts as off.
     */
    public boolean isInSelfCleanProcessing() {
        if (tcFunctionBean == null) {
            return false;
        }
        if (tcFunctionBean.isSelfCleanSwitch()) {
            return true;
        }
        return false;
    }

    public boolean getBoostSwitch() {
        if (tcFunctionBean == null) {
            return false;
        }
        if (tcFunctionBean.isBoostSwitch()) {
            return true;
        }
        return false;
    }
    /**
     * Besides storing the id, it clears the offline flag, because a query result has just come
     * back from the device.
     */
    public void setCacheQueryRequestId(long requestId) {
        this.mCacheQueryRequestId = requestId;
        setIsDeviceOffline(false);
    }

    public void setIsDeviceOffline(boolean isOffline) {
        mIsDeviceOffline = isOffline;
    }

    public boolean isDeviceOffline() {
        return mIsDeviceOffline;
    }

    public boolean isRequestTimeout() {
        return mIsRequestTimeout;
    }
    public void setIsRequestTimeout(boolean isTimeout) {
        this.mIsRequestTimeout = isTimeout;
    }

    public boolean getPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public int getMode() {
        return mode;
    }

    public int getIndoor_run_mode() {
        return indoor_run_mode;
    }

    /**
     * 设置模式 缓存模式数据
     *
     * @param mode 模式
     * @return 是否从模式1或3切换到模式5、2或4
     */
    public boolean setMode(int mode) {
        int oldMode = this.mode;
        this.mode = mode;
        boolean modeChangeEnable = (oldMode == TCZoneConstant.MODE_AUTO_INDEX || oldMode == TCZoneConstant.MODE_DRY_INDEX) && (mode == TCZoneConstant.MODE_FAN_INDEX || mode == TCZoneConstant.MODE_COOL_INDEX || mode == TCZoneConstant.MODE_HEAT_INDEX);
        switch (getMode()) {
            case TCZoneConstant.MODE_AUTO_INDEX:
            case TCZoneConstant.MODE_DRY_INDEX:
                setupZonesConfigureInAutoOrDry();
                break;
            case TCZoneConstant.MODE_FAN_INDEX:
                setupZonesConfigureInFan();
                break;
            default:
                break;
        }
        return modeChangeEnable;
    }

    public synchronized float getSetTemp() {
        return setTemp;
    }

    public synchronized void setSetTemp(float setTemp) {
        this.setTemp = setTemp;
    }

    /**
     * Both bounds are inclusive, so exactly -15 and exactly 100 count as valid.
     */
    public boolean isIndoorTempValid() {
        return indoorTemp >= -15 && indoorTemp <= 100;
    }

    public float getIndoorTemp() {
        return indoorTemp;
    }

    public void setIndoorTemp(float indoorTemp) {
        this.indoorTemp = indoorTemp;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public boolean isHaveHalfPoint() {
        return isHaveHalfPoint;
    }

    public void setHaveHalfPoint(boolean haveHalfPoint) {
        isHaveHalfPoint = haveHalfPoint;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }


    /**
     * Returns the stored list after refreshing each zone from the main state. Each zone's range is
     * the set point plus or minus 3, clamped to 17 and 30: a set point of 28 gives 25 to 30, and
     * 18 gives 17 to 21. These clamp bounds do not follow isCelsiusUnit. allZonePower becomes 1 if
     * any zone's switch is 1, and 0 for an empty list. A null list is returned unchanged and
     * allZonePower keeps its value.
     */
    public List<ZoneBean> getZoneList() {
        if (zoneList != null) {
            int newZonePower = 0;
            for (ZoneBean zoneBean : zoneList) {
                if (zoneBean.zoneSwitcher == 1) {
                    newZonePower = 1;
                }
                float maxTemp = this.setTemp + 3;
                float minTemp = this.setTemp - 3;
                if (maxTemp >= 30) {
                    maxTemp = 30;
                }
                if (minTemp <= 17) {
                    minTemp = 17;
                }
                zoneBean.setMaxTemp(maxTemp);
                zoneBean.setMinTemp(minTemp);
                zoneBean.setCelsiusUnit(isCelsiusUnit());
                zoneBean.setHaveHalfPoint(isHaveHalfPoint());
            }
            allZonePower = newZonePower;
        }
        return zoneList;
    }

    public void setZoneList(List<ZoneBean> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * Step for the plus button: half a degree when half points are on, else one. The caller adds
     * it to the set point and passes the sum to addStepTemp.
     */
    public float getAddStepTempOffset() {
        return isHaveHalfPoint ? 0.5f : 1f;
    }

    public float getReduceStepTempOffset() {
        return isHaveHalfPoint ? -0.5f : -1f;
    }

    /**
     * Both step methods take the already computed new set point and only store it, so the
     * direction comes entirely from the offset the caller applied.
     */
    public void addStepTemp(float newSetTemp) {
        updateTempData(newSetTemp);
    }

    public void reduceStepTemp(float newSetTemp) {
        updateTempData(newSetTemp);
    }

    /**
     * Passes the value through the unit-aware converter before storing it, through the
     * synchronized setter shared with controlTempSet.
     */
    public void updateTempData(float sTemp) {
        float newSetTemp = ZoneTemperatureUtil.covertModelTemp(sTemp, isCelsiusUnit);
        setSetTemp(newSetTemp);
    }

    public float getCurrentTempFloat() {
        return getSetTemp();
    }

    public int getScreen_ac_setting_clean_time() {
        return screen_ac_setting_clean_time;
    }

    public boolean isCelsiusUnit() {
        return isCelsiusUnit;
    }

    /**
     * Truncates toward zero: 24.5 gives 24 and -2.5 gives -2.
     */
    public static int getSetTempInt(float temp) {
        return Float.valueOf(temp).intValue();
    }

    /**
     * Tenths digit by truncation: 24.5 gives 5 and -2.5 gives -5. Values that are not exact in
     * binary can fall one short, since 24.3f minus 24, times 10, is about 2.99999 and yields 2.
     */
    public static int getSetTempDot(float temp) {
        return Float.valueOf((temp - getSetTempInt(temp)) * 10).intValue();
    }

    public void setSupportHalfPoint(boolean supportHalfPoint) {
        isSupportHalfPoint = supportHalfPoint;
    }

    public boolean isSupportHalfPoint() {
        return isSupportHalfPoint;
    }

    // 上次新增的定时Id
    private String mScheduleIDJustAdded;
    public String getScheduleIDJustAdded() {
        return mScheduleIDJustAdded;
    }
    public void setScheduleIDJustAdded(String mScheduleIDJustAdded) {
        this.mScheduleIDJustAdded = mScheduleIDJustAdded;
    }

    // 上次被修改的定时 id
    private String mScheduleIDJustModified;
    public String getScheduleIDJustModified() {
        return mScheduleIDJustModified;
    }
    public void setScheduleIDJustModified(String mScheduleIDJustModified) {
        this.mScheduleIDJustModified = mScheduleIDJustModified;
    }

    /**
     * Returns a zero-length array.
     */
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    /**
     * 当前模式是 自动模式 或 除湿 模式，将各个区域的风门的状态设为默认状态，即打开且为100%
     */
    private void setupZonesConfigureInAutoOrDry() {
        // getZoneList also refreshes each zone's range, unit and half-point flag and recomputes
        // allZonePower before the dampers are set.
        List<ZoneBean> zoneList = getZoneList();
        if (zoneList == null || zoneList.isEmpty()) {
            return;
        }
        for (ZoneBean zoneBean : zoneList) {
            zoneBean.setDamperPower(true);
            zoneBean.setDamperOpening(100);
        }
    }

    /**
     * 当前模式是 风模式，将各个区域的风门的状态设为默认状态，即打开且为100%
     */
    private void setupZonesConfigureInFan() {
        // Same damper reset as auto and dry: each zone's damper is switched on and opened to 100.
        List<ZoneBean> zoneList = getZoneList();
        if (zoneList == null || zoneList.isEmpty()) {
            return;
        }
        for (ZoneBean zoneBean : zoneList) {
            zoneBean.setDamperPower(true);
            zoneBean.setDamperOpening(100);
        }
    }

    /**
     * 根据主温度对各个zoneBean缓存的设置温度进行刷新
     * @param subControllerTemp 须处于摄氏度或者华氏度状态
     */
    private void setupZonesConfigureByMainTemp(float subControllerTemp) {
        // Every zone gets the current unit; only zones whose isEnableControlTemp is true get the
        // new target temperature and a range based on it.
        List<ZoneBean> zoneList = getZoneList();
        if (zoneList == null || zoneList.isEmpty()) {
            return;
        }
        for (ZoneBean zoneBean : zoneList) {
            zoneBean.setCelsiusUnit(isCelsiusUnit);
            if (zoneBean.isEnableControlTemp()) {
                zoneBean.setSubControllerTemp(subControllerTemp);
                zoneBean.setupEnableMinManRange(subControllerTemp);
            }
        }
    }

    /**
     * Sorts the stored schedule list in place and returns that same instance, so callers of
     * getTcScheduleBeanList see the new order too. The comparator sorts newest first and the
     * reverse makes it oldest first: times 300, 100, 200 become 300, 200, 100, then 100, 200, 300.
     * Equal times end up in reverse of their original order, because the sort is stable and the
     * reverse flips them.
     */
    public List<TCScheduleBean> generateSortedScheduleList() {
        if (getTcScheduleBeanList() == null) {
            return new ArrayList<>();
        }
        List<TCScheduleBean> tcScheduleBeenList = getTcScheduleBeanList();
        Collections.sort(tcScheduleBeenList, new ScheduleSortComparator());
        Collections.reverse(tcScheduleBeenList);

        return tcScheduleBeenList;
    }

    /**
     * 获取当前执行的定时
     *
     * @return 指定的 TCScheduleBean 或 null
     */
    public TCScheduleBean generateScheduleTipData() {
        // With no running timer id there is nothing to match, so null is returned before the list
        // is read.
        if (TextUtils.isEmpty(execution_weekly_timing_id)) {
            return null;
        }
        List<TCScheduleBean> list = getTcScheduleBeanList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (TCScheduleBean tcScheduleBean : list) {
            if (execution_weekly_timing_id.equals(tcScheduleBean.getId())) {
                return tcScheduleBean;
            }
        }
        return null;
    }

    /**
     * Orders by time, latest first. It compares the longs directly rather than returning their
     * difference, which as an int could overflow or lose the sign for far-apart times.
     */
    class ScheduleSortComparator implements Comparator<TCScheduleBean> {
        @Override
        public int compare(TCScheduleBean o1, TCScheduleBean o2) {
            long time1 = o1.getTimeInMillis();
            long time2 = o2.getTimeInMillis();
            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Device used to build every CmdCallback and read by queryAppInfo; it must be set through
     * setDevice before those calls.
     */
    public Device device;

    /**
     * Returns null; the model is never rebuilt from raw bytes through this hook.
     */
    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }

    public void setDevice(Device dev) {
        this.device = dev;
    }

    /**
     * A type of 0 sends the id under scene_id_2018; any other type sends it under scene_id_2013.
     * On success, type 0 only reports the current time to the listener, while other types refetch
     * the scene list so the listener gets the updated scenes. Errors are logged and passed on as
     * the error string.
     */
    public void execScene(TCSceneBean tcSceneBean, final int type, final ZoneLuaParseHelper.RequestListener  callBackListener) {

        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty(type == 0 ? "scene_id_2018" : "scene_id_2013", tcSceneBean.id);
        // 执行情景。
        CmdCallback<Bundle> callback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, mCurrentControlRequestId) {
            @Override
            public void onData(Bundle result) {
                if (type == 0) {
                    if (callBackListener != null) {
                        callBackListener.onSuccess(System.currentTimeMillis());
                    }
                } else {
                    ZoneLuaParseHelper.fetchSceneListData(ZoneControllerModel.this.device, callBackListener);
                }

            }
        };
        // 传递异常信息在这里进行消息处理
        callback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {

            }
            @Override
            public void onError(String errorString, MSmartErrorMessage errorMessage) {
                L.e(TAG, "onError execScene: " + errorString);
                if (callBackListener != null) {
                    callBackListener.onError(errorString);
                }
            }

        });
        ZoneLuaParseHelper.control(this, json.toString(), "{}", callback);
    }

    /**
     * When adding, the id is sent as 0 and the scene id field is ignored. The three reserve bytes
     * are always 0. The scene temperature is stored in tenths and sent in degrees, so 255 goes out
     * as 25.5. Fan speeds above 6 are sent as stored; smaller ones go through the wind-speed
     * converter, so 102 is sent as 102 and 3 is converted. A successful save refetches the scene
     * list for the listener.
     */
    public void addAndEditScene(final TCSceneBean tcSceneBean, boolean isAdd, final ZoneLuaParseHelper.RequestListener callBackListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("display_scene_id_control", isAdd ? 0 : tcSceneBean.id);
        json.addProperty("scene_mode", tcSceneBean.mode);
        json.addProperty("reserve_byte0", 0);
        json.addProperty("reserve_byte1", 0);
        json.addProperty("reserve_byte5", 0);

        json.addProperty("scene_set_temperature", tcSceneBean.temperature / 10.0f);
        if (tcSceneBean.fanSpeed > 6) {
            json.addProperty("scene_set_wind_speed", tcSceneBean.fanSpeed);
        } else {
            json.addProperty("scene_set_wind_speed", ZoneLuaParseHelper.covertWindSpeedToLua(tcSceneBean.fanSpeed));
        }
        json.addProperty("scene_name", tcSceneBean.name);
        // 执行修改情景
        CmdCallback<Bundle> callback = new CmdCallback<Bundle>(device, "doCtrl", Bundle.class, mCurrentControlRequestId) {
            @Override
            public void onData(Bundle result) {
                ZoneLuaParseHelper.fetchSceneListData(ZoneControllerModel.this.device, callBackListener);
            }
        };
        // 传递异常信息在这里进行消息处理
        callback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {

            }
            @Override
            public void onError(String errorString, MSmartErrorMessage errorMessage) {
                L.e(TAG, "onError addAndEditScene: " + errorString);
                if (callBackListener != null) {
                    callBackListener.onError(errorString);
                }
            }

        });
        ZoneLuaParseHelper.control(this, json.toString(), "{}", callback);
    }
}
