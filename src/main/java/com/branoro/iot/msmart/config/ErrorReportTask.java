/*
 * Runnable posted by ConfigTask.reportError. It first sends a last-error record built from the
 * device's map plus current Wi-Fi info, then passes the error to the callback's onError with a
 * composed code.
 */
package com.branoro.iot.msmart.config;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.request.base.CommonBase;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WifiInfoUtils;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSErrorType;

import java.util.Map;

final class ErrorReportTask implements Runnable {
    private ConfigTask config;

    private MSProgressCallback<MSDevice, MSDeviceConfigStep> callback;

    private MSDevice device;

    private MSErrorMessage errorMessage;

    ErrorReportTask(ConfigTask config, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback, MSDevice device, MSErrorMessage errorMessage) {
        this.config = config;
        this.callback = callback;
        this.device = device;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        // Nothing is reported without a callback. With one, device must not be null, because its
        // map and serial are read.
        if(callback != null) {
            final Map<String, Object> errorInfo = device.getMap();
            errorInfo.put("wifiinfo", WifiInfoUtils.getWifiInfo());
            final MSErrorInfo msErrorInfo = new MSErrorInfo();
            msErrorInfo.setErrorType(MSErrorType.SDK);
            msErrorInfo.setMsg(errorMessage.getErrorMessage());
            // The composed code is built here from the raw code, before errorMessage's own code is
            // overwritten below. Swapping the two steps would compose an already composed code.
            msErrorInfo.setErrorCode(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, errorMessage.getErrorCode()));
            // A null or empty serial falls back to a fixed 32-character value.
            final String deviceSN = TextUtils.isEmpty(device.getDeviceSN()) ? "00000000000000000000000000000001" : device.getDeviceSN();
            callback.onLastErrorReport(deviceSN, CommonBase.ErrorLogConfig.getPath(), msErrorInfo, errorInfo);
            errorMessage.setErrorCode(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, errorMessage.getErrorCode()));
            callback.onError(errorMessage);
        }
    }

}
