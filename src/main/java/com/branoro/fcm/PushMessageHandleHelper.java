/*
 * Turns MSmartSDK events into app-side actions. An event repeated within 1000 ms is dropped first.
 * Device status, online/offline and device-id changes are then wrapped in an ApplianceInfo and
 * sent with their code as a local broadcast on SDK_UPDATE. Code 4099 opens the login-expired
 * dialog, and the other handled codes are only logged or parsed. Receivers get these broadcasts
 * through LocalBroadcastManager, not the system-wide broadcast bus.
 */
package com.branoro.fcm;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Message;
import com.branoro.air.ui.tools.AppUtil;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

public class PushMessageHandleHelper {
    public static final String TAG = PushMessageHandleHelper.class.getSimpleName();

    /**
     * Each action is the package name from AppUtil plus a fixed suffix, so a package
     * com.example.app gives com.example.app.sdkupdate. The strings are built once, when the class
     * is loaded.
     */
    public static final String ACTION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".service.pollingservice";
    public static final String SDK_UPDATE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".sdkupdate";
    public static final String SDK_DEVICE_SHARE_APPLICATION = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device";
    public static final String SDK_DEVICE_SHARE_APPLICATION_RESPONSE = AppUtil.getPackageName(ContextUtil.getApplicationContext()) + ".apply_device_response";

    /**
     * Intent extra keys; handleMessage fills only CODE_KEY and APPLIANCE_INFO_KEY.
     */
    public static final String COMMAND_KEY = "Command";
    public static final String CODE_KEY = "code";
    public static final String APPLIANCE_INFO_KEY = "applianceInfo";
    public static final String SHARE_APPLY_KEY = "ShareApplyData";
    public static final String SHARE_APPLY_RESPONSE_KEY = "ShareApplyResponse";

    public static final int START_UPDATE_USER_SESSION = 2110;
    public static final int UPDATE_USER_SESSION = 1112;
    public static final int STOP_UPDATE_USER_SESSION = 2111;

    /**
     * Synchronized on the class, so the repeat check and dispatch for one event finish before the
     * next call starts. The 4100, 4101 and 4104 branches read from the extras bundle and expect it
     * to be present.
     */
    public synchronized static void handleMessage(MSmartEvent smartEvent) {
        int code = smartEvent.getEventCode();
        String message = smartEvent.getEventMessage();
        L.i(TAG, "PollingService code = " + code + " EventMessage = " + message);
        Bundle bundle = smartEvent.getExtraData();
        L.i(TAG, "PollingService code = " + code + " extraData = " + bundle);
        // When ClickUtil reports this event as repeated within 1000 ms, it is dropped without any
        // broadcast. Per-device status (4100) and online/offline (4101) events repeat only for the
        // same device and online state, so another device's event still goes out.
        int repeatKey = code;
        if ((code == 4100 || code == 4101) && bundle != null) {
            // The key is built from the string of code, deviceID and online flag: 4101, "d1", true
            // gives "4101d1true".hashCode(), and a missing deviceID becomes the text "null". Other
            // codes, or a null bundle, use the bare code, so two different 4104 events within 1000
            // ms collapse into one.
            repeatKey = (code + bundle.getString("deviceID") + bundle.getBoolean("isOnline")).hashCode();
        }
        if (ClickUtil.isFastDoubleClick(repeatKey, 1000L)) {
            L.i(TAG, "PollingService return repeat in 1000ms, code = " + code);
            return;
        }

        if (code == 4100) { //设备状态上报
            L.i(TAG, "PollingService RUNNING_STATUS_REPORT------");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setApplianceId(bundle.getString("deviceID"));
            applianceInfo.setName(bundle.getString("deviceName"));
            applianceInfo.setApplianceType(bundle.getString("deviceType"));
            applianceInfo.setOnlineStatus(bundle.getBoolean("isOnline"));
            // The old id is set to an empty string rather than left unset; only the 4104 branch
            // fills it.
            applianceInfo.setOldApplianceId("");
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra(CODE_KEY, code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            // 4100 and 4101 send the same payload, so receivers tell them apart only by CODE_KEY.
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 4101) { //在线、离线
            L.i(TAG, "PollingService online ----  offline ------");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            applianceInfo.setApplianceId(bundle.getString("deviceID"));
            applianceInfo.setName(bundle.getString("deviceName"));
            applianceInfo.setApplianceType(bundle.getString("deviceType"));
            applianceInfo.setOnlineStatus(bundle.getBoolean("isOnline"));
            applianceInfo.setOldApplianceId("");
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra(CODE_KEY, code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 4104) { //换ID
            L.i(TAG, "PollingService update id ----   ------");
            ApplianceInfo applianceInfo = new ApplianceInfo();
            // Only the previous and current ids are set; name, type and online state keep
            // ApplianceInfo's defaults.
            applianceInfo.setOldApplianceId(bundle.getString("preDeviceId"));
            applianceInfo.setApplianceId(bundle.getString("curDeviceId"));
            Intent intent = new Intent(SDK_UPDATE);
            intent.putExtra(CODE_KEY, code);
            intent.putExtra(APPLIANCE_INFO_KEY, applianceInfo);
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(intent);
        } else if (code == 4099) { //被其它用户登录
            L.i(TAG, "PollingService user_multiple_login ----   ------");
            // No broadcast is sent for this code; the dialog is the whole handling.
            LoginExpirationHelper.showExpiredDialog();
        } else if (code == 12291) {
            // The share codes are only logged; nothing goes out on SDK_DEVICE_SHARE_APPLICATION or
            // its response action here.
            L.i(TAG, "PollingService SHARE_APPLICATION ----   ------");
        } else if (code == 12292) {
            L.i(TAG, "PollingService SHARE_APPLICATION_RESPONSE ----   ------");
        } else if (code == 4103) {
            // Uses the same text source and tips extraction as MyFirebaseMessagingService.parseMsg
            // but posts no notification; parse errors are only printed.
            if (StringUtils.isNullOrEmpty(message)) {
                message = bundle.getString("pushContent");
            }
            if (StringUtils.isNotEmpty(message)) {
                L.i(TAG, "MSG = " + message);
                try {
                    Message msg = com.alibaba.fastjson.JSON.parseObject(message, Message.class);
                    Message.Content content = JSON.parseObject(msg.getMessage().split(";")[2], Message.Content.class);
                    msg.setContent(content);
                    String tips = msg.getContent().getTips();
                    L.i(TAG, "tips = " + tips);
                    if (StringUtils.isNotEmpty(tips)) {
                        if (tips.contains("[\"")) {
                            tips = tips.replace("[\"", "");
                        }
                        if (tips.contains("\"]")) {
                            tips = tips.replace("\"]", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
