/*
 * Holds one thermostat zone's state, read from an NATCStatus snapshot, and sends that zone's
 * control commands as JSON through NATCLuaParseHelper.control. initZoneModel must run first: it
 * copies the status entity into fields and derives setpoint ranges from the temperature unit, the
 * 24V protocol flag and the temp-limit tag. It also rewrites the static MIN/MAX temperature fields
 * that every instance shares. The control methods stamp mCurrentControlRequestId before sending,
 * and many then clear the quick-change scene and resend it through controlQuickChange.
 * isNeedUpdateUI compares that id with the last query id, hasMatchPresetList links the current
 * mode and setpoints to the preset list and the scene, and the generate methods build display
 * strings.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.lua.LuaParseHelper;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.northamerica.event.ControlInRefrigerantErrorEvent;
import com.branoro.air.ui.zone.northamerica.event.UpdateQuickChangeStatusEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCStatus;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Mutable zone model. Most getters return values fixed by the last initZoneModel call or by a
 * local setter. Setters change only this object; a control method must be called to send anything
 * to the device.
 */
public class NATCModel extends DeviceBean {
    public static final String HIDE_FAN_AND_DRY_VERSION = "150111100058250318_1.2.26";
    public static final String TAG = "NATCModel";
    private NATCStatus mZoneStatus;
    /**
     * These four limits are static and not final. Each initZoneModel call rewrites them, so the
     * zone initialized last decides what the static getMinTempConstant(boolean) and
     * getMaxTempConstant(boolean) return for all instances.
     */
    public static int MIN_TEMP_C = 16;//最低温度 摄氏度
    public static int MAX_TEMP_C = 30;//最高温度 摄氏度
    public static int MIN_TEMP_F = 60;//最低温度 华氏度
    public static int MAX_TEMP_F = 86;//最高温度 华氏度

    private Device device;
    private boolean isDualTempZone = false;//双温区开关
    private boolean tempZoneRangeSwitch = false;//双温区范围开关
    private boolean power;//开关
    private int deadBand; // 死区值
    private int fanSpeed = 1;//1:低，2:中，3:高，4:Auto
    /**
     * Model-side mode index. Values 1, 2, 3 and 5 match the lua values. The model value 6 stands
     * for lua mode 4 with ptc off and the separate PTC switch on; covertModeToModel and
     * covertModeToLua convert between the two.
     */
    private int mode = 2;
    /**
     * Filled in initZoneModel from auto_mode_actual_operating_status: 1 becomes 2, 2 becomes 4, 3
     * becomes 1, 4 becomes 5, and any other value becomes -1.
     */
    private int actualRunningMode = -1;
    private int tempSet;//设定温度
    private int tempSetCoolInDual;//双温区下制冷模式节能温度
    private int tempSetHeatInDual;//双温区下制热模式节能温度
    /**
     * Set from MIN_TEMP_C or MIN_TEMP_F for the current unit, after the temp-limit override. The
     * range fields and the freeze-protection temperature sent by controlMode and controlEightHeat
     * are built from it.
     */
    private int minTempConstant; //最小设定温度 这里初始值不重要
    private int maxTempConstant; //最大设定温度
    /**
     * Read straight from the status. Range fields use it only when the temperature zone range
     * switch is on; otherwise the cool and heat ranges span the full min..max.
     */
    private int minCoolConstant;//最小制冷达到温度
    private int maxHeatConstant;//最大制热达到温度
    private String deviceSN;
    private String deviceSubType;
    private String deviceApplianceId;
    private String parameterVersion;
    private String firmwareVersion;
    private String lcdVersion;

    private boolean isAutoOffEnable;//自动关风
    private boolean indoorFanRunStatus;//室内风机
    private boolean compressorRunStatus;//室外机运行状态

    private int humidityInZone;//湿度
    private int tempInZone;
    /**
     * Returned by getTempBySense instead of the integer reading only when the device reports
     * support_0.01_precision_follow_sense as "1".
     */
    private float highPrecisionTempInZone;

    private boolean isPtcOn;
    private boolean isSinglePtcOn;
    private boolean isSmartDryOn;//智慧除湿
    private boolean is24VProtocol = false;//是否为24V协议
    private boolean is24Hour = false;//设备是否24小时制
    private boolean isHaveHalfPoint = false;//设备是否带小数点
    private boolean isHavePTC = false;//设备是否带ptc
    private boolean isHaveSmartDry = false;//设备是否支持智能除湿

    //范围值 最小值 最大值
    private int coolMax;//制冷最高值
    private int coolMin;//制冷最低值
    private int heatMax;//制热最高值
    private int heatMin;//制热最低值
    private int autoMax;//制冷制热模式下最高值
    private int autoMin;//制冷制热模式下最低值
    private int autoCoolMax;//双温区自动模式下制冷极限温度最高值
    private int autoCoolMin;//双温区自动模式下制冷极限温度最小值
    private int autoHeatMax;//双温区自动模式下制热极限温度最高值
    private int autoHeatMin;//双温区自动模式下制热极限温度最小值

    //各模式支持 以及单热单冷（单热模式 不会支持制冷模式）
    private boolean enableAutoMode = true;
    private boolean enableHeatMode = true;
    private boolean enableCoolMode = true;
    private boolean enableFanMode = true;
    private boolean enableEmergencyHeatMode = true;
    private boolean enablePowerOffMode = true;
    /**
     * Derived flags: true only when auto is off and exactly one of heat or cool is on. The fan,
     * emergency-heat and off flags play no part in them.
     */
    private boolean isOnlySingleHeatMode = false;//设备是否为制热模式
    private boolean isOnlySingleCoolMode = false;//设备是否为制冷模式

    private boolean isCelsiusUnit = true;//摄氏 华氏

    private int dehumiGapTimeSelected; //定时除湿时间间隔
    private int dehumiRemainTime; //除湿剩余时间
    /**
     * Copied from history_setting_mode on each initZoneModel; this class does not change it
     * otherwise.
     */
    private int mLastMode = -1;//历史设置模式

    /**
     * -1 before the first initZoneModel. isNeedShowScheduleTip and generateScheduleNotification
     * treat a value as active only when it is above -1 and not 255.
     */
    private int currentExecuteWeeklyTimeIndex = -1;//当前在执行的周计划的序号，255为无效
    private int waitExecuteWeeklyTimeIndex = -1;//即将执行的周计划序号，255为无效
    private int currentExecuteVacationIndex = -1;//当前在执行的度假模式的序号，255为无效

    /**
     * -1 until initZoneModel runs. Most control methods set it to 0 and send it with
     * controlQuickChange, and hasMatchPresetList may set it to 1..3 when a preset matches.
     */
    private int quickChangeSceneSet = -1; //0 无预设 1 Home 2 Away 3 Sleep

    private int emergencyHeatIconType = 0; //紧急制热显示类型
    /**
     * generateScheduleNotification uses this to choose between a weekday and a clock time when the
     * current and next schedules do not fall in a simple order.
     */
    private int zeroCrossFlag = -1; // 过零点标志位 有效值 1/2
    /**
     * True whenever reach_temperature_stop_wind_tag is anything other than 1; the getter also
     * returns false on 24V devices.
     */
    private boolean isNeedTipToRestart = false; // 关闭Fan 时 提示用户需要等待空调停机的tip

    private boolean isFreezeProtectionEnable = false;//冻结保护开关
    private boolean isOTAProcessing = false; // OTA下载升级中标志
    private boolean isSupport_0_point_01_precision = false; // 是否支持0.01精度
    private boolean enableCoolHumidityFunction = false; // 是否支持冷凝除湿
    private boolean isCoolHumidityFunctionEnable = false; // 冷凝除湿开
    private boolean isAcoilMode = false;//设备类型为 0 或 9
    private boolean isPtcStatusOn = false;
    private boolean isHideFanCenter = false;//隐藏fan center
    private boolean isHideHumidity = false;//隐藏湿度
    private boolean isHideDryModeEnter = false;//隐藏除湿模式切换按钮
    private boolean isHideFanModeEnter = false;//隐藏风扇模式切换按钮
    private boolean isTempLimitFunctionTag = false;//温度限制功能开关
    private boolean isRefrigerantLeakageAlarmStatus = false;//制冷剂泄露报警状态

    /**
     * The setters store the caller's list reference, so later changes the caller makes to that
     * list show up here too.
     */
    private List<VacationBean> mVacationListData = new ArrayList<>();
    private List<PresetBean> mPresetListData = new ArrayList<>();
    private List<NATCScheduleListBean> mScheduleListData = new ArrayList<>();

    /**
     * Control methods set this to a new id from CmdCallback.getTimeStamp4Request() before sending.
     * isNeedUpdateUI compares it with mCacheQueryRequestId and treats the larger value as newer.
     */
    private long mCurrentControlRequestId =  0; // 当前正在request的id
    private long mCacheQueryRequestId = 0; // 上一次返回时的id
    private long mCacheRequestIdForComfortPresets = 0; // 上一次返回时的id

    /**
     * Recording the id of a query response also clears the offline flag.
     */
    @Override
    public void setCacheQueryRequestId(long cacheQueryRequestId) {
        this.mCacheQueryRequestId = cacheQueryRequestId;
        setIsDeviceOffline(false);
    }

    private boolean mIsNeedCheckPresetDataAgain = false;

    private boolean mIsDeviceOffline = false;

    private boolean mIsRequestTimeout = false;

    public void setIsDeviceOffline(boolean deviceOffline) {
        this.mIsDeviceOffline = deviceOffline;
    }

    /**
     * Starts as "", but setErrorMsg sets errorCode to null for any message it does not map, so
     * getErrorCode can return null.
     */
    private String errorMsg = "";
    private String errorCode = "";

    public boolean isRequestTimeout() {
        return mIsRequestTimeout;
    }

    public void setIsRequestTimeout(boolean isRequestTimeout) {
        this.mIsRequestTimeout = isRequestTimeout;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Only two messages map to a code: the sensor-concentration fault gives EHC1 and the
     * over-range/leakage fault gives EHC2. Any other message, including null, leaves errorCode
     * null. TextUtils.isEmpty treats null as empty, so controlPower then runs with no error
     * dialog.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        this.errorCode = null;
        if ("refrigerant_sensor_concentration_fault".equals(errorMsg)) {
            this.errorCode = "EHC1";
        }else if ("over_range_and_leakage_fault".equals(errorMsg)) {
            errorCode = "EHC2";
        }
    }

    /**
     * Case-insensitive match on one fixed message; a null errorMsg gives false.
     */
    public boolean isHumiditySensorError() {
        return "wired_controller_sensor_fault".equalsIgnoreCase(errorMsg);
    }

    public boolean isDeviceOffline() {
        return mIsDeviceOffline;
    }

    /**
     * Leaves mZoneStatus and device null. generateLuaStatus, covertModeToLua for modes 4 and 6,
     * and the control methods need initZoneModel to have been called first.
     */
    public NATCModel(){
    }

    public NATCModel(NATCStatus status, Device device) {
        initZoneModel(status, device);
    }

    /**
     * Copies one status snapshot into the fields. Order matters: the unit is read before the
     * limits that depend on it, and isPtcOn and isSinglePtcOn are set before mode so
     * covertModeToModel can read them.
     */
    public void initZoneModel(NATCStatus status, Device device) {
        this.device = device;
        mZoneStatus = status;
        // Unit value 0 means Celsius and hour_clock value 0 means 24-hour format; any other value
        // selects Fahrenheit or 12-hour format.
        isCelsiusUnit = (mZoneStatus.getStatusEntity().getTemperature_unit() == 0);
        is24Hour = mZoneStatus.getStatusEntity().getHour_clock() == 0;
        // For 24V devices this value is replaced further down by support_mode_ptc.
        isHavePTC = mZoneStatus.getStatusEntity().getPtc_tag() == 1;
        isHaveSmartDry = mZoneStatus.getStatusEntity().getSmart_dry_tag() == 1;
        isDualTempZone = mZoneStatus.getStatusEntity().getTemperature_zone_status() == 1;
        deadBand = mZoneStatus.getStatusEntity().getDeadband_range();//温度回差
        humidityInZone = mZoneStatus.getStatusEntity().getScreen_humidity_sensor_value();
        tempInZone = mZoneStatus.getStatusEntity().getScreen_temperature_sensor_value();
        highPrecisionTempInZone = mZoneStatus.getStatusEntity().getHigh_precision_temp_sensor_value();
        tempSet = mZoneStatus.getStatusEntity().getTemperature();
        fanSpeed = NATCLuaParseHelper.convertWindSpeedToModel(mZoneStatus.getStatusEntity().getWind_speed());
        isPtcOn = LuaParseHelper.covertOnOFFToModel(mZoneStatus.getStatusEntity().getPtc());//扩展出电辅热状态
        isSinglePtcOn = (mZoneStatus.getStatusEntity().getSeparate_ptc_mode_switch() == 1)? true: false;
        power = ZoneLuaParseHelper.covertPowerToModel(mZoneStatus.getStatusEntity().getPower());
        // Must follow the two PTC flags above. Lua mode 4 with ptc off and the separate switch on
        // becomes model mode 6; see covertModeToModel.
        mode = covertModeToModel(mZoneStatus.getStatusEntity().getMode());//扩展出电辅热模式
        minCoolConstant = mZoneStatus.getStatusEntity().getMin_cool_value();
        maxHeatConstant = mZoneStatus.getStatusEntity().getMax_heat_value();
        tempZoneRangeSwitch = mZoneStatus.getStatusEntity().getTemperature_zone_range_switch() == 1;
        is24VProtocol = mZoneStatus.getStatusEntity().getCommunication_type_tag() == 1;

        isRefrigerantLeakageAlarmStatus = mZoneStatus.getStatusEntity().getRefrigerant_leakage_alarm_status() == 1;

        int temp_limit_function_tag = mZoneStatus.getStatusEntity().getTemp_limit_function_tag();
        int set_temperature_upper_limit = mZoneStatus.getStatusEntity().getSet_temperature_upper_limit();
        int set_temperature_lower_limit = mZoneStatus.getStatusEntity().getSet_temperature_lower_limit();
        L.d(TAG, "Temp_limit_function_tag :" + temp_limit_function_tag);
        // Picks the base limits first: a 24V device with the tag set to 1 gets 4..35 °C and 39..95
        // °F; every other case gets 16..30 °C and 60..86 °F.
        if (is24VProtocol) {
            if (temp_limit_function_tag == 1) {//24V & enable
                MIN_TEMP_C = 4;
                MAX_TEMP_C = 35;
                MIN_TEMP_F = 39;
                MAX_TEMP_F = 95;
            } else {//24V & disable
                MIN_TEMP_C = 16;
                MAX_TEMP_C = 30;
                MIN_TEMP_F = 60;
                MAX_TEMP_F = 86;
            }
        } else {// 非24V
            MIN_TEMP_C = 16;
            MAX_TEMP_C = 30;
            MIN_TEMP_F = 60;
            MAX_TEMP_F = 86;
        }
        // With the tag on, the device's own lower and upper limits replace only the pair for the
        // current unit; the other unit keeps the base pair. Example: 24V, Fahrenheit, limits 50
        // and 90 give MIN_TEMP_F 50 and MAX_TEMP_F 90, while Celsius stays 4..35.
        if(temp_limit_function_tag == 1){
            isTempLimitFunctionTag = true;
            if (isCelsiusUnit) {//摄氏
                MIN_TEMP_C = set_temperature_lower_limit;
                MAX_TEMP_C = set_temperature_upper_limit;
            } else {//华氏
                MIN_TEMP_F = set_temperature_lower_limit;
                MAX_TEMP_F = set_temperature_upper_limit;
            }
        }else {
            isTempLimitFunctionTag = false;
        }
        if (isCelsiusUnit) {//摄氏
            minTempConstant = MIN_TEMP_C;
            maxTempConstant = MAX_TEMP_C;
        } else {//华氏
            minTempConstant = MIN_TEMP_F;
            maxTempConstant = MAX_TEMP_F;
        }
        // With the range switch on, cooling spans minCoolConstant..max and heating spans
        // min..maxHeatConstant.
        if(tempZoneRangeSwitch){
            if(isDualTempZone()){
                coolMax = maxTempConstant;
                coolMin = minCoolConstant;
                heatMax = maxHeatConstant;
                heatMin= minTempConstant;
                // The copies to autoHeatMax and autoCoolMin are replaced by the two narrowing
                // lines that follow; autoHeatMin and autoCoolMax keep these plain copies.
                autoHeatMax = heatMax;
                autoHeatMin = heatMin;
                autoCoolMax = coolMax;
                autoCoolMin = coolMin;
                // Keeps at least deadBand between the auto heat top and cool max, and between heat
                // min and the auto cool bottom. Example: °F 60..86, minCool 65, maxHeat 80,
                // deadBand 3: autoHeatMax = min(80, 83) = 80, autoCoolMin = max(65, 63) = 65.
                autoHeatMax = Math.min(heatMax,coolMax - deadBand);
                autoCoolMin = Math.max(coolMin,autoHeatMin+deadBand);
            }else {
                coolMax = maxTempConstant;
                coolMin = minCoolConstant;
                heatMax = maxHeatConstant;
                heatMin= minTempConstant;
                // Single-zone auto spans the lowest cooling point to the highest heating point.
                // With the numbers above that is 65..80.
                autoMax = heatMax;
                autoMin = coolMin;
            }

        }else if(isDualTempZone){
            coolMax = maxTempConstant;
            coolMin = minTempConstant;
            heatMax = maxTempConstant;
            heatMin = minTempConstant;
            //自动模式的范围跟随cool/heat设定范围，并留出死区
            autoHeatMax = coolMax - deadBand;
            autoHeatMin = heatMin;
            autoCoolMax = coolMax;
            autoCoolMin = autoHeatMin + deadBand;
        }else {
            coolMax = maxTempConstant;
            coolMin = minTempConstant;
            heatMax = maxTempConstant;
            heatMin = minTempConstant;
            autoMax = coolMax;
            autoMin = coolMin;

        }
        tempSetCoolInDual = mZoneStatus.getStatusEntity().getControl_function_set_temperature_upper_limit();//自动模式节能温度 极限控制温度
        tempSetHeatInDual = mZoneStatus.getStatusEntity().getControl_function_set_temperature_lower_limit();//自动模式节能温度 极限控制温度

        isSmartDryOn = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getSmart_dry_switch());
        isAutoOffEnable = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getReach_temp_stop_fan());
        indoorFanRunStatus = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getIndoor_fan_run_status());
        compressorRunStatus = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getOutdoor_compressor_operating_status());

        // Translates the device's actual auto running state into model mode numbers; see the field
        // comment for the table.
        int rAutoMode = mZoneStatus.getStatusEntity().getAuto_mode_actual_operating_status();
        switch (rAutoMode){
            case 1:
                actualRunningMode = 2;
                break;
            case 2:
                actualRunningMode = 4;
                break;
            case 3:
                actualRunningMode = 1;
                break;
            case 4:
                actualRunningMode = 5;
                break;
            default:
                actualRunningMode = -1;
                break;
        }

        currentExecuteWeeklyTimeIndex = mZoneStatus.getStatusEntity().getCurrent_execute_weekly_time_index();
        waitExecuteWeeklyTimeIndex = mZoneStatus.getStatusEntity().getWait_execute_weekly_time_index();
        currentExecuteVacationIndex =  mZoneStatus.getStatusEntity().getCurrent_execute_vacation_index();
        mLastMode = mZoneStatus.getStatusEntity().getHistory_setting_mode();
        // The new-function tag chooses the field: quick_change_scene when it is 1, otherwise
        // current_quick_change_scene.
        if(mZoneStatus.getStatusEntity().getQuick_change_new_function_tag() == 1){
            L.d(TAG, "Quick_change_new_function_tag : 1" );
            quickChangeSceneSet = mZoneStatus.getStatusEntity().getQuick_change_scene();
        }else{
            L.d(TAG, "Quick_change_new_function_tag : 0" );
            quickChangeSceneSet = mZoneStatus.getStatusEntity().getCurrent_quick_change_scene(); //presetBean选中以这个值为准
        }
        // On 24V devices PTC presence comes from the mode-support flag and replaces the ptc_tag
        // value read earlier.
        if(is24VProtocol) {
            isHavePTC = mZoneStatus.getStatusEntity().getSupport_mode_ptc() == 1;
        }
        enableAutoMode = mZoneStatus.getStatusEntity().getSupport_mode_auto() == 1;
        enableHeatMode = mZoneStatus.getStatusEntity().getSupport_mode_heat() == 1;
        enableCoolMode = mZoneStatus.getStatusEntity().getSupport_mode_cool() == 1;
        enableFanMode = mZoneStatus.getStatusEntity().getSupport_mode_fan() == 1;
        enableEmergencyHeatMode = mZoneStatus.getStatusEntity().getSupport_mode_urgency_heat() == 1;
        enablePowerOffMode = mZoneStatus.getStatusEntity().getSupport_mode_off() == 1;
        // Example: auto 0, heat 1, cool 0 gives a heat-only device. Auto 0 with heat and cool both
        // 1 sets neither flag.
        isOnlySingleHeatMode = enableAutoMode == false && enableHeatMode == true &&  enableCoolMode == false;
        isOnlySingleCoolMode = enableAutoMode == false && enableHeatMode == false &&  enableCoolMode == true;

        emergencyHeatIconType = mZoneStatus.getStatusEntity().getPtc_type();
        zeroCrossFlag = mZoneStatus.getStatusEntity().getZero_cross_prompt();
        isNeedTipToRestart = mZoneStatus.getStatusEntity().getReach_temperature_stop_wind_tag() != 1;

        dehumiGapTimeSelected = mZoneStatus.getStatusEntity().getDry_time_interval();
        dehumiRemainTime = mZoneStatus.getStatusEntity().getDry_remain_time();

        isFreezeProtectionEnable = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getTemperature8_heat());

        isOTAProcessing = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getDisplay_ota_status());
        // Read through getValueByKey rather than a typed getter. Only the exact string "1" enables
        // it, so a missing value leaves it false.
        isSupport_0_point_01_precision = "1".equals(mZoneStatus.getValueByKey("support_0.01_precision_follow_sense"));
        enableCoolHumidityFunction = mZoneStatus.getStatusEntity().getHas_cool_humidity_function() == 1;
        isCoolHumidityFunctionEnable = mZoneStatus.getStatusEntity().getCool_humidity_function() == 1;
        // Device type 0 or 9 sets this flag; generateFanNotification then shows no fan speed.
        isAcoilMode = mZoneStatus.getStatusEntity().getDevice_type()== 0 || mZoneStatus.getStatusEntity().getDevice_type()== 9;
        isPtcStatusOn = LuaParseHelper.covertIntOnOFFToModel(mZoneStatus.getStatusEntity().getPtc_status());
        // A wind_speed_tag of 1 hides the fan center, and a feel_on_the_go value of 0 hides
        // humidity; any other value shows them.
        isHideFanCenter = mZoneStatus.getStatusEntity().getWind_speed_tag() == 1;
        isHideHumidity = mZoneStatus.getStatusEntity().getFeel_on_the_go() == 0;
        // Dry and fan mode buttons are hidden exactly when the temp-limit tag is 0. That is the
        // same tag that chose the temperature limits above.
        if(temp_limit_function_tag == 0){//适配1.2.26以及之前版本，老版本做隐藏处理
            L.d(TAG,"match old version before or 1.2.26");
            isHideDryModeEnter = true;
            isHideFanModeEnter = true;
        }else {
            isHideDryModeEnter = false;
            isHideFanModeEnter = false;

        }


    }
    /**
     * 构造lua状态
     */
    public NATCStatus generateLuaStatus() {
        mZoneStatus.getStatusEntity().setPower(ZoneLuaParseHelper.covertPowerToLua(power));//设置开关model to lua
        mZoneStatus.getStatusEntity().setMode(covertModeToLua(mode));//设置模式model to lua
        mZoneStatus.getStatusEntity().setWind_speed(NATCLuaParseHelper.covertWindSpeedToLua(fanSpeed));//设置风速model to lua
        return mZoneStatus;
    }

    // 未列出的模式按1处理；6为单独电辅热，下发时转为4
    private int covertModeToLua(int mode) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 5:
                return mode;
            case 4:
                isPtcOn = true;
                isSinglePtcOn = false;
                mZoneStatus.getStatusEntity().setPtc(LuaParseHelper.covertOnOFFToLua(isPtcOn));
                mZoneStatus.getStatusEntity().setSeparate_ptc_mode_switch(LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
                return 4;
            case 6:
                isPtcOn = false;
                isSinglePtcOn = true;
                mZoneStatus.getStatusEntity().setPtc(LuaParseHelper.covertOnOFFToLua(isPtcOn));
                mZoneStatus.getStatusEntity().setSeparate_ptc_mode_switch(LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
                return 4;
        }
        return 1;
    }

    /**
     * Inverse of covertModeToLua: only lua 4 with ptc off and the separate switch on becomes 6;
     * every other value passes through unchanged, including unknown ones.
     */
    private int covertModeToModel(int mode) {
        if ((mode == 4) && !isPtcOn && isSinglePtcOn) {
            return 6;
        }
        return mode;
    }

    /**
     * Sends the current power field, so the caller sets it with setPower first. When an error code
     * is present the error event is posted and a status query starts. A call from the home manager
     * stops there; other calls still send the power command.
     */
    public void controlPower(boolean fromHomeManager){
        //如果有错误的情况下
        if (!TextUtils.isEmpty(getErrorCode())) {
            L.d(TAG, "controlPower under errorCode:" + errorCode);
            //弹出错误窗，并重新轮询状态
            ControlInRefrigerantErrorEvent event = new ControlInRefrigerantErrorEvent();
            event.setCode(errorCode);
            event.setControlFromHomeManager(fromHomeManager);
            EventBus.getDefault().post(event);
            //重新查询状态
            NATCLuaParseHelper.queryStatus(device);
            if (fromHomeManager) {
                return;
            }
        }

        // Stamped after the error branch, so an early return leaves the previous request id in
        // place.
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("power", ZoneLuaParseHelper.covertPowerToLua(power));//设置开关状态
        // Switching off in mode 3 changes only local fields: mode becomes 2 and the remaining dry
        // time resets to the selected interval. The JSON still carries only power.
        if(!power) {
            if(getModeIndex() == 3){//关机时若为除湿模式，则切换模式并重置除湿剩余时间
                setModeIndex(2);
                setDehumiRemainTime(getDehumiGapTimeSelected());
            }
        }
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
        // Clearing the scene sends a second command, and controlQuickChange stamps a newer request
        // id over the one set above.
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }
    /**
     * Sends power on with the current model mode, set earlier through setModeIndex. Model mode 6
     * goes out as lua 4 with ptc off and the separate switch on.
     */
    public void controlMode(){
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        int lMode = covertModeToLua(mode);
        json.addProperty("power","on");
        json.addProperty("mode", lMode);
        if(lMode == 4){//切换电辅热模式
            json.addProperty("ptc", LuaParseHelper.covertOnOFFToLua(isPtcOn));//ptc
            json.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));//单独电辅热开关
        }else {//退出电辅热模式
            // Leaving PTC mode always sends the separate PTC switch as off. If freeze protection
            // is on, it is turned off too, and the temperature is sent as this device's minimum
            // for the current unit.
            isSinglePtcOn = false;
            json.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));//强制关掉单独电辅热开关
            //把冻结保护状态强制关
            if(isFreezeProtectionEnable()){//冻结保护开
                isFreezeProtectionEnable = false;
                json.addProperty("temperature8_heat", 0);//强制关掉冻结保护
                int freezeTemp = minTempConstant;
                json.addProperty("temperature", freezeTemp);
            }
        }

        NATCLuaParseHelper.control(NATCModel.this, json.toString());
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }

    /**
     * Applies a preset: its mode goes through covertModeToLua, which also rewrites this model's
     * PTC flags, and the temperature is chosen by the preset's mode. The local mode and setpoints
     * are not changed, so the preset is marked only if the model already holds them.
     */
    public void controlTempSetAndMode(PresetBean presetBean){
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("power","on");
        int lMode = covertModeToLua(presetBean.getMode());
        json.addProperty("mode", lMode);
        if(lMode == 4){//切换电辅热模式
            json.addProperty("ptc", LuaParseHelper.covertOnOFFToLua(isPtcOn));//ptc
            json.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));//单独电辅热开关
        }else {//退出电辅热模式
            isSinglePtcOn = false;
            json.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));//强制关掉单独电辅热开关
            //把冻结保护状态强制关
            if(isFreezeProtectionEnable()){//冻结保护开
                isFreezeProtectionEnable = false;
                json.addProperty("temperature8_heat", 0);//强制关掉冻结保护
                int freezeTemp = minTempConstant;
                json.addProperty("temperature", freezeTemp);
            }
        }

        // Gson's addProperty replaces a member of the same name, so a preset temperature set here
        // overrides the freeze-protection temperature added above. In dual-zone auto only the
        // limit pair is added, and the minimum temperature stays.
        if(isDualTempZone()) {

            // Only preset modes 1, 2 and 4 add a temperature. Presets in modes 3, 5 or 6 send the
            // mode alone, even though 6 is sent as lua mode 4.
            if(presetBean.getMode() == 1) {//双温区自动模式
                json.addProperty("control_function_set_temperature_upper_limit", presetBean.getTempSetCool());
                json.addProperty("control_function_set_temperature_lower_limit", presetBean.getTempSetHeat());
            } else if(presetBean.getMode() == 2) {//制冷
                json.addProperty("temperature", presetBean.getTempSetCool());
            } else if(presetBean.getMode() == 4) {//取的是制热的设定值
                json.addProperty("temperature", presetBean.getTempSetHeat());
            }
        }else {

            // In a single zone, auto sends the heat setpoint as the one temperature.
            if(presetBean.getMode() == 1) {
                json.addProperty("temperature", presetBean.getTempSetHeat());
            } else if(presetBean.getMode() == 2) {//制冷
                json.addProperty("temperature", presetBean.getTempSetCool());
            } else if(presetBean.getMode() == 4) {//取的是制热的设定值
                json.addProperty("temperature", presetBean.getTempSetHeat());
            }
        }
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
        // Runs matching with isSelected true and the preset's name. A match sets the scene to 1..3
        // from the preset id and sends it, instead of clearing it as the other control methods do.
        hasMatchPresetList(getPresetListData(), true,presetBean.getName(),false);

    }
    /**
     * Sends the float as given and does not change local fields; setTempSet(boolean, float)
     * mirrors the routing locally. In dual-zone auto both limits go together. Example: cool 78,
     * heat 68, isCool true with 76 sends upper 76 and lower 68.
     */
    public void controlTempSet(boolean isCool, float tempSet) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        if(isDualTempZone()) {
            if(mode == 1) {//双温区自动模式
                if(isCool) {//制冷
                    json.addProperty("control_function_set_temperature_upper_limit", tempSet);
                    json.addProperty("control_function_set_temperature_lower_limit", getHeatTempSet());
                } else {//制热
                    json.addProperty("control_function_set_temperature_lower_limit", tempSet);
                    json.addProperty("control_function_set_temperature_upper_limit", getCoolTempSet());
                }
            } else {//手动模式
                json.addProperty("temperature", tempSet);
            }
        } else {
            json.addProperty("temperature", tempSet);
        }
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
        //手动控制后清除快捷场景
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }

    /**
     * Same routing as controlTempSet, but the stored value is cut to an int by getSetTempInt, so
     * 72.5 is kept as 72.
     */
    public void setTempSet(boolean isCool, float tempSet) {
        if(isDualTempZone()) {
            if(mode == 1) {//双温区自动模式
                if(isCool) {//制冷
                    setTempSetCoolInDual(tempSet);
                } else {//制热
                    setTempSetHeatInDual(tempSet);
                }
            } else {//手动模式
               setTempSet(tempSet);
            }
        } else {
           setTempSet(tempSet);
        }
    }

    /**
     * true means Celsius: it passes 0, matching initZoneModel's reading of unit 0. On success it
     * runs a status query with the listener, so the listener is not called from here on success.
     * On error the listener gets the message.
     */
    public void controlTempUnit(boolean unit, ZoneLuaParseHelper.RequestListener responseListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("temperature_unit", LuaParseHelper.covertIntValueToModel(unit ? 0 : 1));
        NATCLuaParseHelper.control(NATCModel.this, json.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle data) {
                NATCLuaParseHelper.queryStatus(NATCModel.this.device, responseListener, false);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                super.onError(errorMessage);
                if (responseListener != null) {
                    responseListener.onError(errorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * Sends only the wind speed from fanSpeed, set first through setFanSpeedIndex. On success it
     * reports mCurrentControlRequestId as it is when the callback runs, which may be a newer id
     * stamped by a later control. The return value is always true.
     */
    public boolean controlFanOnly(ZoneLuaParseHelper.RequestListener responseListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("wind_speed", NATCLuaParseHelper.covertWindSpeedToLua(fanSpeed));//设置风速 model to lua
        NATCLuaParseHelper.control(NATCModel.this, json.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle data) {
                if (responseListener != null) {
                    responseListener.onSuccess(mCurrentControlRequestId);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                super.onError(errorMessage);
                if (responseListener != null) {
                    responseListener.onError(errorMessage.getErrorMessage());
                }
            }
        });
        return true;
    }

    /**
     * Sends the current isAutoOffEnable, so setAutoOffEnable must come first. The scene is not
     * cleared here.
     */
    public void controlFanAutoOff(ZoneLuaParseHelper.RequestListener responseListener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("reach_temp_stop_fan", LuaParseHelper.covertIntOnOFFToLua(isAutoOffEnable));//自动关风
        NATCLuaParseHelper.control(NATCModel.this, json.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle data) {
                if (responseListener != null) {
                    responseListener.onSuccess(mCurrentControlRequestId);
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                super.onError(errorMessage);
                if (responseListener != null) {
                    responseListener.onError(errorMessage.getErrorMessage());
                }
            }
        });
    }
    /**
     * Sends the current quickChangeSceneSet with a new request id. The onData body is empty and
     * onError is not overridden here, so the result does not reach this model.
     */
    public void controlQuickChange(){
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("quick_change_scene_set",quickChangeSceneSet);
        NATCLuaParseHelper.control(this, jsonObject.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle data) {
            }
        });

    }

    //每次查询状态返回更新之后 检查是否需要更新 预设列表标记
    public void hasMatchPresetList(List<PresetBean> presetBeans, boolean isSelected,String name,boolean isBySchedule) {

        // A null or empty list returns before the scene handling below, so the scene stays as it
        // was.
        if (presetBeans == null || presetBeans.isEmpty()) {
            return;
        }
        for (PresetBean presetBean : presetBeans) {
            presetBean.setSelected(false);
        }
        boolean hasMatch = false;

        if (getPower()) {
            for (PresetBean presetBean : presetBeans) {
                //自动模式
                if(presetBean.getMode() == 1 && getModeIndex() == 1) {
                    if(isDualTempZone()) {
                        if(presetBean.getTempSetCool() == getCoolTempSet() && presetBean.getTempSetHeat() == getHeatTempSet()) {
                            hasMatch = checkQuickChangeMatch(presetBean, isSelected, name);
                            presetBean.setSelected(hasMatch);
                        }
                    } else {
                        //单温区情况
                        if(presetBean.getTempSetHeat() == getHeatTempSet()) {
                            hasMatch = checkQuickChangeMatch(presetBean, isSelected, name);
                            presetBean.setSelected(hasMatch);
                        }
                    }
                } else if(presetBean.getMode() == 4 && getModeIndex() == 4) {
                    if(presetBean.getTempSetHeat() == getHeatTempSet()) {
                        hasMatch = checkQuickChangeMatch(presetBean, isSelected, name);
                        presetBean.setSelected(hasMatch);

                    }
                } else if(presetBean.getMode() == 2 && getModeIndex() == 2) {
                    if(presetBean.getTempSetCool() == getCoolTempSet()) {
                        hasMatch = checkQuickChangeMatch(presetBean, isSelected, name);
                        presetBean.setSelected(hasMatch);
                    }
                }
                if (hasMatch) {
                    break;
                }

            }
        }
        L.d(TAG,"hasMatch :"+hasMatch);
        L.d(TAG,"needCheckAgain :"+isBySchedule);
        //模式不匹配或开关不在一致执行
        if (!hasMatch) {
            if (getQuickChangeSceneSet() > 0) {
                if (isBySchedule ) {//由度假/周计划检测无匹配，则8秒后重查状态
                    RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            NATCLuaParseHelper.queryStatus(device, null, false);
                        }
                    }, 8000);
                }else {
                    quickChangeSceneSet = 0;
                    controlQuickChange();
                }
            }
        } else { //匹配上了
            // A match found with isSelected false changes only the selection flags and sends
            // nothing.
            if(!isSelected){
                return;
            }
            for (PresetBean presetBean : presetBeans) {
                if(presetBean.isSelected()){
                    // Preset ids "0", "1" and "2" map to scenes 1, 2 and 3. Any other id leaves
                    // the scene unchanged, but it is still sent below.
                    if("0".equals(presetBean.getId()))
                        quickChangeSceneSet = 1;
                    else if("1".equals(presetBean.getId()))
                        quickChangeSceneSet = 2;
                    else if("2".equals(presetBean.getId()))
                        quickChangeSceneSet = 3;
                    break;
                }
            }
            controlQuickChange();
        }
    }

    /**
     * @return 返回一个匹配结果
     * @param: presetBean
     * @param: needPost 需要发送结果为true 周期执行只是更新预设为false
     * @param: selectedPresetName
     */
    private boolean checkQuickChangeMatch(PresetBean presetBean, boolean needPost, String selectedPresetName) {

        L.d(TAG, "getQuickChangeSceneSet :"+getQuickChangeSceneSet());
        L.d(TAG, "selectedPresetName :"+selectedPresetName);
        L.d(TAG, "presetBean :"+presetBean.toString());
        if (getQuickChangeSceneSet() == 0 || needPost){ //手动修改只修改判断自定义预设
            return presetBean.getName().equals(selectedPresetName);
        }else {
            return ("Home".equals(presetBean.getName()) && getQuickChangeSceneSet() == 1)||
                    ("Away".equals(presetBean.getName()) && getQuickChangeSceneSet() == 2) ||
                    ("Sleep".equals(presetBean.getName()) && getQuickChangeSceneSet() == 3);
        }
    }

    public void controlEightHeat(boolean isOn) {
        // The freeze-protection temperature sent is this device's minimum for the current unit,
        // whether protection is being turned on or off.
        int freezeTemp = minTempConstant;
        controlEightHeat(isOn,freezeTemp);
    }

    /**
     * Sends the freeze flag and temperature without changing isFreezeProtectionEnable locally,
     * then clears the scene and sends that too.
     */
    public void controlEightHeat(boolean isOn, float temp) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("temperature8_heat", (isOn ? 1 : 0));
        json.addProperty("temperature", temp);
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
        //手动控制后清除快捷场景
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }
    /**
     * Sends only the interval. dehumiGapTimeSelected is not updated here and the scene is not
     * cleared.
     */
    public void controlDryTime(int dryTime) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("dry_time_interval",dryTime);
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
    }
    /**
     * Sends the current local flag, so setCoolHumidityFunctionEnable must come first.
     */
    public void controlCoolHumidityFunctionStatus() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject json = new JsonObject();
        json.addProperty("cool_humidity_function", LuaParseHelper.covertIntOnOFFToLua(isCoolHumidityFunctionEnable));
        NATCLuaParseHelper.control(NATCModel.this, json.toString());
    }
    public boolean isAutoOffEnable() {
        return isAutoOffEnable;
    }

    public void setAutoOffEnable(boolean autoOffEnable) {
        isAutoOffEnable = autoOffEnable;
    }

    public boolean getIndoorFanRunStatus() {
        return indoorFanRunStatus;
    }

    public void setIndoorFanRunStatus(boolean indoorFanRunStatus) {
        this.indoorFanRunStatus = indoorFanRunStatus;
    }

    public boolean getCompressorRunStatus() {
        return compressorRunStatus;
    }


    public void setCompressorRunStatus(boolean compressorRunStatus) {
        this.compressorRunStatus = compressorRunStatus;
    }

    public int getActualRunningModeIndex() {
        return actualRunningMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getLcdVersion() {
        return lcdVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setLcdVersion(String lcdVersion) {
        this.lcdVersion = lcdVersion;
    }

    public String getParameterVersion() {
        return parameterVersion;
    }

    public void setParameterVersion(String parameterVersion) {
        this.parameterVersion = parameterVersion;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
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

    public int getMinTempConstant() {
        return minTempConstant;
    }

    public int getMaxTempConstant() {
        return maxTempConstant;
    }

    public int getCoolMax() {
        return coolMax;
    }

    public int getCoolMin() {
        return coolMin;
    }

    public int getHeatMax() {
        return heatMax;
    }

    public int getHeatMin() {
        return heatMin;
    }

    public int getAutoMax() {
        return autoMax;
    }

    public int getAutoMin() {
        return autoMin;
    }


    public int getAutoCoolMin() {
        return autoCoolMin;
    }

    public int getAutoCoolMax() {
        return autoCoolMax;
    }

    public int getAutoHeatMin() {
        return autoHeatMin;
    }

    public int getAutoHeatMax() {
        return autoHeatMax;
    }

    public boolean is24VProtocol() {
        return is24VProtocol;
    }

    public boolean isOnlySingleHeatMode() {
        return isOnlySingleHeatMode;
    }

    public boolean isOnlySingleCoolMode() {
        return isOnlySingleCoolMode;
    }

    public boolean isEnableAutoMode() {
        return enableAutoMode;
    }

    public boolean isEnableHeatMode() {
        return enableHeatMode;
    }

    public boolean isEnableCoolMode() {
        return enableCoolMode;
    }

    public boolean isEnableFanMode() {
        return enableFanMode;
    }

    public boolean isEnableEmergencyHeatMode() {
        return enableEmergencyHeatMode;
    }

    public boolean isEnablePowerOffMode() {
        return enablePowerOffMode;
    }


    public boolean isHideDryModeEnter() {
        return isHideDryModeEnter;
    }

    public boolean isHideFanModeEnter() {
        return isHideFanModeEnter;
    }

    public boolean isHaveHalfPoint() {
        return isHaveHalfPoint;
    }

    public boolean isHavePTC() {
        return isHavePTC;
    }

    public boolean isHaveSmartDry() {
        return isHaveSmartDry;
    }

    public boolean isCelsiusUnit() {
        return isCelsiusUnit;
    }

    public boolean is24Hour() {
        return is24Hour;
    }

    public int getHumidityInZone() {
        return humidityInZone;
    }

    public int getTempInZone() {
        return tempInZone;
    }

    public float getHighPrecisionTempInZone() {
        return highPrecisionTempInZone;
    }

    // 支持0.01精度时取高精度温度
    public float getTempBySense() {
        if(isSupport_0_point_01_precision) {
            return getHighPrecisionTempInZone();
        }
        // The integer reading is widened to float, so it has no fractional part.
        return getTempInZone();
    }

    public boolean isDualTempZone() {
        return isDualTempZone;
    }

    public boolean getPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public int getFanSpeedIndex() {
        return fanSpeed;
    }

    public void setFanSpeedIndex(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getModeIndex() {
        return mode;
    }

    public void setModeIndex(int mode) {
        this.mode = mode;
    }

    public int getDeadBand() {
        return deadBand;
    }

    public boolean getTempZoneRangeSwitch() {
        return tempZoneRangeSwitch;
    }

    public int getEmergencyHeatIconType() {
        return emergencyHeatIconType;
    }

    /**
     * Dual-zone auto returns the heat limit; every other case returns the single tempSet. In a
     * single zone the heat and cool getters return the same value.
     */
    public int getHeatTempSet() {
        //用于APP展示
        if(isDualTempZone()) {

            if(mode == 1) {
                return tempSetHeatInDual;
            }

        }
        return tempSet;
    }

    public int getCoolTempSet() {
        //用于APP展示
        if(isDualTempZone()) {

            if(mode == 1) {
                return tempSetCoolInDual;
            }

        }
        return tempSet;
    }

    /**
     * Strict comparison: equal ids give false. Both ids start at 0, so this stays false until a
     * larger query id is recorded. Example: control id 100 and cached query id 120 give true.
     */
    public boolean isNeedUpdateUI(){
        //当前控制的RequestId 小于 上一次查询返回的,才需要更新
        L.d("NATC isNeedUpdateUI", "currentRequestId:" + mCurrentControlRequestId);
        L.d("NATC isNeedUpdateUI", "mCacheQueryRequestId:" + mCacheQueryRequestId);
        if(mCurrentControlRequestId  < mCacheQueryRequestId ) {
            L.d("NATC isNeedUpdateUI", "true");
            return true;
        }else {
            L.d("NATC isNeedUpdateUI", "false");
            return false;
        }
    }

    public long getCacheRequestIdForComfortPresets() {
        return mCacheRequestIdForComfortPresets;
    }

    public void setCacheRequestIdForComfortPresets(long cacheRequestIdForComfortPresets) {
        this.mCacheRequestIdForComfortPresets = cacheRequestIdForComfortPresets;
    }

    /**
     * Float.intValue truncates toward zero: 72.9 gives 72 and -3.5 gives -3.
     */
    public static int getSetTempInt(float temp){
        return Float.valueOf(temp).intValue();
    }

    /**
     * The tenths digit, truncated: 72.5 gives (0.5 × 10) = 5. Negative input gives a negative
     * digit, so -3.5 gives -5.
     */
    public static int getSetTempDot(float temp){
        return Float.valueOf((temp - getSetTempInt(temp))*10).intValue();
    }

    /**
     * Reads the static limits left by the most recent initZoneModel on any instance, not this
     * object's minTempConstant.
     */
    public static int getMinTempConstant(boolean isCelsiusUnit) {
        if (isCelsiusUnit) {//摄氏
            return MIN_TEMP_C;
        } else {//华氏
            return MIN_TEMP_F;
        }
    }
    public static int getMaxTempConstant(boolean isCelsiusUnit) {
        if (isCelsiusUnit) {//摄氏
            return MAX_TEMP_C;
        } else {//华氏
            return MAX_TEMP_F;
        }
    }

    public int getTempSet() {
        return tempSet;
    }

    public void setTempSet(int tempSet) {
        this.tempSet = tempSet;
    }

    public int getTempSetHeatInDual() {
        return tempSetHeatInDual;
    }

    public void setTempSetHeatInDual(int tempSetHeatInDual) {
        this.tempSetHeatInDual = tempSetHeatInDual;
    }

    public int getTempSetCoolInDual() {
        return tempSetCoolInDual;
    }

    public void setTempSetCoolInDual(int tempSetCoolInDual) {
        this.tempSetCoolInDual = tempSetCoolInDual;
    }
    /**
     * The float overloads truncate through getSetTempInt, so any fraction is dropped.
     */
    public void setTempSet(float tempSet) {
        this.tempSet = getSetTempInt(tempSet);
    }

    public void setTempSetHeatInDual(float tempSetHeatInDual) {
        this.tempSetHeatInDual = getSetTempInt(tempSetHeatInDual);
    }

    public void setTempSetCoolInDual(float tempSetCoolInDual) {
        this.tempSetCoolInDual = getSetTempInt(tempSetCoolInDual);
    }

    public int getLastMode() {
        return mLastMode;
    }

    public int getQuickChangeSceneSet() {
        return quickChangeSceneSet;
    }

    public void setQuickChangeSceneSet(int quickChangeSceneSet) {
        this.quickChangeSceneSet = quickChangeSceneSet;
    }
    public List<VacationBean> getVacationListData() {
        return mVacationListData;
    }

    public void setVacationListData(List<VacationBean> vacationListData) {
        this.mVacationListData = vacationListData;
    }

    public List<PresetBean> getPresetListData() {
        return mPresetListData;
    }

    /**
     * On the first update it runs matching with isSelected false. That can clear a scene that
     * matches nothing, but it never selects one. It then always posts
     * UpdateQuickChangeStatusEvent.
     */
    public void setPresetListData(List<PresetBean> mPresetListData,boolean isFirstUpdate) {
        this.mPresetListData = mPresetListData;
        if(isFirstUpdate){
            hasMatchPresetList(mPresetListData, false,"",false);
            EventBus.getDefault().post(new UpdateQuickChangeStatusEvent());
        }
    }

    public List<NATCScheduleListBean> getScheduleListData() {
        return mScheduleListData;
    }

    public void setScheduleListData(List<NATCScheduleListBean> scheduleListData) {
        this.mScheduleListData = scheduleListData;
    }

    /**
     * Never true for 24V devices, whatever the status flag says.
     */
    public boolean isNeedTipToRestart() {
        return isNeedTipToRestart && !is24VProtocol();
    }

    public int getDehumiGapTimeSelected() {
        return dehumiGapTimeSelected;
    }

    public int getDehumiRemainTime() {
        return dehumiRemainTime;
    }

    public void setDehumiRemainTime(int dehumiRemainTime) {
        this.dehumiRemainTime = dehumiRemainTime;
    }

    public void setDehumiGapTimeSelected(int dehumiGapTimeSelected) {
        this.dehumiGapTimeSelected = dehumiGapTimeSelected;
    }


    public boolean isFreezeProtectionEnable() {
        return isFreezeProtectionEnable;
    }

    public void setFreezeProtectionEnable(boolean isEnable8Heat) {
        this.isFreezeProtectionEnable = isEnable8Heat;
    }

    public boolean isOTAProcessing() {
        return isOTAProcessing;
    }

    public boolean isEnableCoolHumidityFunction() {
        return enableCoolHumidityFunction;
    }

    public boolean isCoolHumidityFunctionEnable() {
        return isCoolHumidityFunctionEnable;
    }

    public void setCoolHumidityFunctionEnable(boolean isCoolHumidityFunctionEnable) {
        this.isCoolHumidityFunctionEnable = isCoolHumidityFunctionEnable;
    }

    public int getZeroCrossFlag() {
        return zeroCrossFlag;
    }

    public boolean isAcoilMode() {
        return isAcoilMode;
    }

    public boolean isPtcStatusOn() {
        return isPtcStatusOn;
    }

    public boolean isHideFanCenter() {
        return isHideFanCenter;
    }

    public boolean isHideHumidity() {
        return isHideHumidity;
    }

    public boolean isTempLimitFunctionTag() {
        return isTempLimitFunctionTag;
    }

    public boolean isRefrigerantLeakageAlarmStatus() {
        return isRefrigerantLeakageAlarmStatus;
    }

    /**
     * Checking has a side effect: it runs matching as a schedule check. If no preset matches and a
     * scene is set, each call queues another status query after 8 seconds.
     */
    public boolean isNeedShowVacationTip() {
        if(currentExecuteVacationIndex > -1 && currentExecuteVacationIndex != 255){
            hasMatchPresetList(getPresetListData(), false, "",true);
            return true;
        }
        return false;
    }

    /**
     * Looks up the vacation whose index string equals the running index. It formats the end date
     * as "month-abbr day, year" and the end time with the 12/24-hour setting, and fills
     * vacation_tip with the time first and the date second. It returns null when there is no
     * running vacation or no list entry with that index.
     */
    public String generateVacationNotification() {

        if(currentExecuteVacationIndex > -1 && currentExecuteVacationIndex != 255
            &&  mVacationListData != null && !mVacationListData.isEmpty() ) {
            for(VacationBean vacationBean: mVacationListData){
                if(String.valueOf(currentExecuteVacationIndex).equals(vacationBean.getIndex())) {
                    String endTime = DateTimeFormatUtil.getMonthAbbr(vacationBean.getEndMonth())
                            + " "
                            + vacationBean.getEndDay()
                            + ", "
                            + vacationBean.getEndYear();
                    String endTimeLable = DateTimeFormatUtil.generateTimeLabel(vacationBean.getEndHour(), vacationBean.getEndMin(), is24Hour);
                    return String.format(ContextUtil.getApplicationContext().getString(R.string.vacation_tip), endTimeLable, endTime);
                }

            }

        }
        return null;
    }

    /**
     * Same side effect as isNeedShowVacationTip: it runs schedule matching, which may queue an
     * 8-second re-query.
     */
    public boolean isNeedShowScheduleTip() {
        if(currentExecuteWeeklyTimeIndex > -1 && currentExecuteWeeklyTimeIndex != 255){
            hasMatchPresetList(getPresetListData(), false, "",true);
            return true;
        }
        return false;
    }

    /**
     * Returns "" for a null context and null when no schedule is running or a listed schedule is
     * missing. With no valid next schedule it reports the current one as running all the time.
     */
    public String generateScheduleNotification(Context context) {
        if(context == null) {
            return "";
        }
        if(currentExecuteWeeklyTimeIndex > -1 && currentExecuteWeeklyTimeIndex != 255){
            if(waitExecuteWeeklyTimeIndex > -1 && waitExecuteWeeklyTimeIndex != 255) {

                NATCScheduleListBean currentSchedule = getScheduleByIndex(currentExecuteWeeklyTimeIndex);
                NATCScheduleListBean waitSchedule = getScheduleByIndex(waitExecuteWeeklyTimeIndex);

                if(waitSchedule != null && currentSchedule != null) {
                    // A current day greater than the next schedule's day means the next one comes
                    // in the following week, so the text says "until next" plus the weekday.
                    if(currentSchedule.getDay() > waitSchedule.getDay()) {//当前计划的星期大于下一计划的星期，例：Sleep until next Tue
                        return String.format("%s %s %s %s", currentSchedule.getName(),
                                context.getString(R.string.until),context.getString(R.string.next).toLowerCase(),
                                DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                    } else if(currentSchedule.getDay() == waitSchedule.getDay())  {//同一天，比较时间
                        // Times are compared in minutes since midnight: 22:00 is 1320 and 06:40 is
                        // 400. On the same day a current time at or after the next time leaves
                        // zeroCrossFlag to choose the weekday, the clock time, or "next" plus the
                        // weekday.
                        if(currentSchedule.getHour() * 60 + currentSchedule.getMin() >= waitSchedule.getHour() * 60 + waitSchedule.getMin()) { //当前计划时间不早于下一计划时间
                            if(getZeroCrossFlag() == 1) {//例：Sleep until Mon
                                return String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until),
                                        DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                            } else if(getZeroCrossFlag() == 2){//例：Sleep until 6:40 PM
                                return String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until),
                                        DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                            } else {
                                return String.format("%s %s %s %s", currentSchedule.getName(),
                                        context.getString(R.string.until),context.getString(R.string.next).toLowerCase(),
                                        DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                            }

                        } else {//例：Sleep until 10:20 AM

                            return String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until),
                                            DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                        }

                    } else if(currentSchedule.getDay() < waitSchedule.getDay()) {//例：Sleep until Fri 或 Sleep until 8:15 PM
                        // When the next schedule falls on a later day, flag 2 shows its clock time
                        // and any other flag shows its weekday.
                        if(getZeroCrossFlag() ==2){
                            return String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until),
                                    DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                        }
                        return String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until),
                                        DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                    }
                }
            } else {
                NATCScheduleListBean currentSchedule = getScheduleByIndex(currentExecuteWeeklyTimeIndex);
                if(currentSchedule != null){
                    //例：Sleep All the time
                    return String.format("%s %s", currentSchedule.getName(), context.getString(R.string.all_the_time));
                }
            }
        }
        return null;
    }

    /**
     * Returns the first schedule whose int index equals the given one, or null when the list is
     * null, empty or has no such index.
     */
    private NATCScheduleListBean getScheduleByIndex(int index) {
        if (mScheduleListData != null && !mScheduleListData.isEmpty()) {
            for (NATCScheduleListBean scheduleListBean : mScheduleListData) {
                if(index == scheduleListBean.getIndex()) {
                    return scheduleListBean;
                }
            }
        }
        return null;
    }
    /**
     * Speeds 1..4 map to Low, Med, High and auto; any other value leaves the speed text empty. 24V
     * and A-coil devices show Fan Only alone, and others add " | " and the speed.
     */
    public String generateFanNotification(Context context) {
        if(context == null) {
            return "";
        }

        int fanSpeedIdx = getFanSpeedIndex();

        String   text = "";
                switch (fanSpeedIdx) {
                    case 1:
                        text = context.getString(R.string.Low);
                        break;
                    case 2:
                        text = context.getString(R.string.Med);
                        break;
                    case 3:
                        text = context.getString(R.string.High);
                        break;
                    case 4:
                        text = context.getString(R.string.auto_);
                        break;
                }
        if (is24VProtocol()) {
            return String.format("%s", context.getString(R.string.Fan_Only));
        } else if (isAcoilMode()) {
            return String.format("%s", context.getString(R.string.Fan_Only));
        } else {
            return String.format("%s | %s", context.getString(R.string.Fan_Only), text);
        }
    }

    public String generateDehumiNotification(Context context) {
        if(context == null) {
            return "";
        }

        // Devices that support cool humidity use the dry_ label instead of Dehum. The text has the
        // form "label | N min remaining", with N taken from dehumiRemainTime.
        String dehum = context.getString(R.string.Dehum);
        if (isEnableCoolHumidityFunction()) {
            dehum = context.getString(R.string.dry_);
        }

        String dehumi = String.format("%s | %d %s %s",
                dehum,
                getDehumiRemainTime(), context.getString(R.string.min), context.getString(R.string.remaining));
        return dehumi;
    }


    @Override
    public byte[] toBytes() {
        // Returns a new empty array each time; getDeviceBean likewise returns null.
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    @Override
    public String toString() {
        return DynamicToStringUtil.basicTypeToString(this);
    }

    /**
     * Public, static and shared by all instances, keyed by device id. Any code can replace or
     * clear it, which is why both helpers check it for null.
     */
    public static Map<String, String> sCacheLcdVersionMap = new HashMap<>();

    /**
     * Returns "" only when the map itself is null. An id that was never stored gives null from
     * HashMap.get.
     */
    public static String getDeviceCacheLcdVersion(String deviceId) {
        if(sCacheLcdVersionMap == null) {
            return "";
        }
        return sCacheLcdVersionMap.get(deviceId);
    }

    /**
     * Recreates the map if it was set to null. Storing again for the same id replaces the earlier
     * version.
     */
    public static void putDeviceCacheLcdVersion(String deviceId, String version) {
        if(sCacheLcdVersionMap == null) {
            sCacheLcdVersionMap = new HashMap<>();
        }
        sCacheLcdVersionMap.put(deviceId, version);
    }
}
