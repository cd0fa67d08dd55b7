/*
 * Reports the device's authentication state to the BLE configurator. An MSDeviceAuthCheck result
 * starts the MSDeviceAuthenticWait authentication step with the same listeners. Any other state,
 * and any error, goes to the caller's callback.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSDeviceAuthType;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * 设置认证状态回调.
 *
 *
 * @see BleConfigurator
 */
final class AuthStateCallback implements MSDataCallback {

    /**
     * The configurator that runs the next step. mCallback gets the final errors, and it is passed
     * on with mStatusCallback so the next step reports to the same listeners.
     */
    private BleConfigurator mConfigurator;
    private MSCallback mCallback;
    private MSDataCallback mStatusCallback;

    AuthStateCallback(BleConfigurator session, MSCallback callback, MSDataCallback statusCallback) {
        this.mConfigurator = session;
        this.mCallback = callback;
        this.mStatusCallback = statusCallback;
    }

    private void handleAuthType(MSDeviceAuthType type) {
        if (type == MSDeviceAuthType.MSDeviceAuthCheck) {
            mConfigurator.startAuthenticRight(MSDeviceAuthType.MSDeviceAuthenticWait, mCallback, mStatusCallback);
        } else {
            mCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SET_AUTH_FAILED, "status is not wait"));
        }
    }

    @Override
    public void onError(MSErrorMessage error) {
        mCallback.onError(error);
    }

    @Override
    public void onComplete(Object data) {
        // A non-MSDeviceAuthType value makes this cast throw. Null passes the cast but is not
        // MSDeviceAuthCheck, so it gets CODE_BLE_SET_AUTH_FAILED.
        if ((MSDeviceAuthType) data == MSDeviceAuthType.MSDeviceAuthCheck) {
            mConfigurator.startAuthenticRight(MSDeviceAuthType.MSDeviceAuthenticWait, mCallback, mStatusCallback);
        } else {
            mCallback.onError(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SET_AUTH_FAILED, "status is not wait"));
        }
    }

}
