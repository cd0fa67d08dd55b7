/*
 * Passes on the result of a request to switch the module mode. An error reaches the wrapped data
 * callback at once. A successful send only stores that callback in the configurator's
 * modeSwitchCallback field, so the caller is answered later through that field.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * 模块模式切换回调.
 *
 *
 * @see BleConfigurator
 */
final class SwitchModeCallback implements MSCallback {

    private BleConfigurator mConfigurator;
    private MSDataCallback mCallback;

    SwitchModeCallback(BleConfigurator session, MSDataCallback callback) {
        this.mConfigurator = session;
        this.mCallback = callback;
    }

    @Override
    public void onError(MSErrorMessage error) {
        mCallback.onError(error);
    }

    @Override
    public void onComplete() {
        // Success here means only that the request was sent, so the caller's callback is stored
        // rather than completed.
        mConfigurator.modeSwitchCallback = mCallback;
        Logger.info(mConfigurator.tag, "send switchModuleMode success");
    }

}
