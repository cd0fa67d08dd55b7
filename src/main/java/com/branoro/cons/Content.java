/*
 * Process-wide mutable state kept in public static fields that any code can read and overwrite. It
 * holds the logged-in account and session, the selected device with its status and capability
 * records, scheduled on/off times, sleep curves, network setup values and UI flags. Nothing here
 * is synchronised or persisted, so values last only as long as the process. Object fields that
 * were never assigned are null. String fields start empty instead of null, so they can be tested
 * with isEmpty.
 */
package com.branoro.cons;

import android.net.Uri;

import com.branoro.air.ui.beans.SleepCurveModel;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.region.RegionBean;
import com.branoro.air.ui.version4.activity.weather.TemperatureUnitEnum;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.bean.command.CmdB5;

/**
 * 应用的全局状态：登录用户、会话、当前设备及其状态/能力、定时、睡眠曲线、配网与界面标记
 */
public class Content {

    /* ---------- 账号与会话 ---------- */
    public static UserInfo userInfo;
    public static User currUser;
    public static String SessionID = "";
    public static String AccessToken = "";
    public static AccessTokenBean accessTokenBean;
    public static RegionBean mRegion;
    public static String language = "";

    /* ---------- 当前设备 ---------- */
    public static ApplianceInfo currDevice;
    public static Device mCurrentDevice;
    public static DeviceStatus currstatus;
    public static DeHumidification currdeHumi;
    /** 设备能力（B5） */
    public static CmdB5 acCmdB5;
    public static CmdB5 funcs;
    public static CmdB5 currFuncs;
    /**
     * The int fields start at 0 until some code assigns them.
     */
    public static int device_size;
    public static int DEVICE_MODE_VALUE;
    /** 体验（虚拟）设备 */
    public static boolean isVirtual = false;
    public static boolean isVirtual_fa = false;
    public static boolean isfunctionback = false;

    /* ---------- 定时开关机 ---------- */
    public static DeviceAppoint on_appoint;
    public static DeviceAppoint off_appoint;
    /**
     * The week strings start empty. The set_ pair sits beside the on/off pair as separate fields,
     * so writing one pair leaves the other unchanged.
     */
    public static String on_week = "";
    public static String off_week = "";
    public static String set_on_week = "";
    public static String set_off_week = "";

    /* ---------- 睡眠曲线 ---------- */
    public static SleepCurveModel newCurve;
    public static CurveSleep currCurve;
    public static CurveSleep set_currCurve;

    /* ---------- 配网 ---------- */
    public static DeviceConfigBean mNetBean = new DeviceConfigBean();
    /** 家庭路由器的 SSID */
    public static String FAMiLY_SSID = "";
    public static boolean isFamilyId5G = false;

    /* ---------- 其它 ---------- */
    public static TemperatureUnitEnum temperatureUnitEnum;
    /** "纬度,经度" */
    public static String longitudeAndLatitude = "";
    public static int mUnreadCount;
    public static boolean mMessageReceiveSwitch = false;
    /** 登录前收到、登录后再处理的第三方授权动作 */
    public static String mNeedAuthorizationAction;
    public static Uri mAlexaUriCache;
}
