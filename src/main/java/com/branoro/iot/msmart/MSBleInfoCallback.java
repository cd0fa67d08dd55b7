package com.branoro.iot.msmart;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Hears one BLE connection: connected or failed, data received or written, RSSI changes. Only the
 * connection outcome must be handled; the rest does nothing unless overridden.
 */
public abstract class MSBleInfoCallback {

    public abstract void connectSuccess(BluetoothGatt gatt);

    public abstract void connectFail(MSErrorMessage errorMessage);

    public void onReciverData(String id, byte[] data) {
    }

    public void onReadDataNotify(String uuid, byte[] data, boolean success) {
    }

    public void onWriteDataNotify(String id, byte[] data, boolean success) {
    }

    public void onRssiChange(int rssi) {
    }
}
