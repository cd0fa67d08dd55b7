/*
 * Bridges an MSCallback result back into device configuration. On completion it resumes the
 * adapter's config with the saved type, params and progress callback. On error it reports to the
 * progress callback.
 */
package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class AdapterCallback implements MSCallback {
    private MSDeviceConfigAdapter adapter;
    private MSDeviceConfigType type;
    private MSDeviceConfigParams params;
    private MSProgressCallback callback;

    AdapterCallback(MSDeviceConfigAdapter adapter, MSDeviceConfigType type, MSDeviceConfigParams params, MSProgressCallback callback) {
        this.adapter = adapter;
        this.type = type;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        adapter.continueConfig(this.type, this.params, this.callback);
    }

    @Override
    public final void onError(MSErrorMessage error) {
        // The incoming code is discarded. Every failure here is reported with the config-net, SDK,
        // private-key error code, and only the message text is kept.
        final int errorCode = MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, MSErrorCode.CommonConfigErrorCode.CODE_CONFIG_PRIVATEKEY_ERROR);
        callback.onError(new MSErrorMessage(errorCode, error.getErrorMessage()));
    }
}
