package com.branoro.air.ui.log;

import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

public class LogEnableHelper {

    public static String getLoggerAppKey() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.uat_logger_app_key);
    }

    /**
     * Pushes the current switch state to the SDK and to L. Call it again after either switch changes.
     */
    public static void initLogEnable() {
        // the app's own log calls (L) follow the same two switches
        L.init();
        boolean isLogEnable = isLogEnable();
        // enable SDK log output
        MSmartSDK.getInstance().enableLog(isLogEnable);
    }

    /**
     * Logging is on when the cloud switch has any value, or when the local switch is anything but
     * the exact string "false", including unset.
     */
    public static boolean isLogEnable() {
        String logCloudSwitchVal = MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).get("logCloudSwitch");
        boolean showLocalLog = "false".equals(MideaSharePreference.getInstance(ContextUtil.getApplicationContext()).get("LOG_LOCAL_SWITCH")) ? false : true;
        if (!TextUtils.isEmpty(logCloudSwitchVal) || showLocalLog == true) {
            return true;
        }
        return false;
    }

    /**
     * 设置界面是否显示打印日志的入口
     * @return true显示入口，false隐藏入口
     */
    public static boolean isEnableLogFunc() {
        // Constant, so the entry is always shown.
        return true;
    }

}
