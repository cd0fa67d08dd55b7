/*
 * Delivers a configuration failure to the progress callback in two parts. First it sends an
 * error-log report with the device map, the current Wi-Fi info and an SDK-sourced error code. Then
 * it calls onError with the message's code rewritten as a module-sourced code. Nothing happens
 * when callback is null.
 */
package com.branoro.iot.msmart.config.ap;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.report.error.config.ErrorLogConfig;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WifiInfoUtils;
import com.branoro.iot.msmart.config.MSProgressCallback;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSErrorType;

import java.util.Map;

final class LastErrorReportTask implements Runnable {
    @Override
    public final void run() {
        if (callback != null) {
            Map<String, Object> map = device.getMap();
            map.put("wifiinfo", WifiInfoUtils.getWifiInfo());

            final MSErrorInfo errorInfo = new MSErrorInfo();
            errorInfo.setErrorType(MSErrorType.SDK);
            errorInfo.setMsg(message.getErrorMessage());
            errorInfo.setErrorCode(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, message.getErrorCode()));
            // A fixed placeholder serial is used when the device SN is empty, so the report always
            // carries some identifier.
            callback.onLastErrorReport(TextUtils.isEmpty(device.getDeviceSN()) ? "00000000000000000000000000000001" : device.getDeviceSN(),
                    ErrorLogConfig.getConfig(), errorInfo, map);

            // This rewrite must come after the report, because both codes are derived from the
            // original message code. Rewriting first would make the report wrap an already-wrapped
            // code.
            message.setErrorCode(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_MODULE, message.getErrorCode()));
            callback.onError(message);
        }
    }

    LastErrorReportTask(ApConfigTask task, MSProgressCallback callback, MSDevice device, MSErrorMessage message) {
        this.mApTask = task;
        this.callback = callback;
        this.device = device;
        this.message = message;
    }

    private ApConfigTask mApTask;
    private MSProgressCallback callback;
    private MSDevice device;
    private MSErrorMessage message;

}
