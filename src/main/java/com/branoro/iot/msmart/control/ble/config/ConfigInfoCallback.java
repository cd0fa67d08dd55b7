/*
 * Turns connection events from BleConnectionManager into session steps for a BleConfigurator. A
 * successful connect attaches the connected device and the data listener, fills connectBean and
 * queues step 2. A failed connect is mapped to a config error code and ends the session through
 * notifyError. RSSI changes are forwarded to the direct-connect callback on the main thread.
 */
package com.branoro.iot.msmart.control.ble.config;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.msmart.BleConnectionManager;
import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.ble.BaseBleDevice;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ConfigInfoCallback extends MSBleInfoCallback {

    private BleConfigurator session;

    ConfigInfoCallback(BleConfigurator session) {
        this.session = session;
    }

    /**
     * Does nothing; device replies reach the session through the listener added in connectSuccess.
     */
    @Override
    public final void onWriteDataNotify(String mac, byte[] data, boolean isComplete) {

    }

    @Override
    public final void onRssiChange(int rssi) {
        if (session.mainHandler != null) {
            session.mainHandler.post(() -> {
                if (session.directConnectCallback != null) {
                    session.directConnectCallback.onRssiChange(rssi);
                }
            });
        }
    }

    @Override
    public final void connectSuccess(BluetoothGatt gatt) {
        Logger.d(session.tag, "connectSuccess = ");
        // Results that arrive after cancel are ignored.
        if (!session.running) {
            return;
        }
        session.bleDevice = (BaseBleDevice) BleConnectionManager.getInstance().getConnectedDevice(session.scanInfo);
        Logger.d(session.tag, "connectSuccess = " + (session.bleDevice == null));
        // The listener goes on the connected device fetched just above, which replaces the one
        // taken in step 1.
        session.bleDevice.addListener(session.dataListener);
        session.connectBean.setMac(session.scanInfo.getMac());
        session.connectBean.setDeviceType(session.scanInfo.getDeviceType());
        session.sendStepMessage(2);
    }

    @Override
    public final void onReciverData(String mac, byte[] data) {

    }

    @Override
    public final void connectFail(MSErrorMessage error) {
        Logger.d(session.tag, "connectFail = " + error.toString());
        if (!session.running) {
            return;
        }
        // Key check failures get their own codes, for example PRIVATE_KEY_CHECK_FAIL maps to
        // CODE_BLE_GET_PUBLICKEY_FAILED. Any other failure is reported as a disconnect with a hint
        // to move closer.
        int errorCode = MSErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT;
        String message = "请靠近设备一点";
        if (error.getErrorCode() == ErrorCodes.PRIVATE_KEY_CHECK_FAIL) {
            errorCode = MSErrorCode.BLEConfigErrorCode.CODE_BLE_GET_PUBLICKEY_FAILED;
            message = "check private key fail";
        } else if (error.getErrorCode() == ErrorCodes.PUBLIC_KEY_CHECK_FAIL) {
            errorCode = MSErrorCode.BLEConfigErrorCode.CODE_BLE_CHECK_KEY_FAILED;
            message = "check public key fail";
        }
        session.notifyError(new MSErrorMessage(errorCode, message));
    }
}
