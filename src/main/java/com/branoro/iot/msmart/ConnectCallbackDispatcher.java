/*
 * Attached to each BleGattConnection that BleConnectionManager.connect creates, bound to that
 * device's MAC. On success or failure it first updates the manager's connected and connecting
 * maps, then forwards the event to the MAC's status listeners and after them to the per-call
 * connect callbacks. Data, RSSI and read or write notifications leave the maps unchanged and are
 * only forwarded. It reads the manager's package-private maps directly.
 */
package com.branoro.iot.msmart;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.ble.BleGattConnection;
import com.branoro.iot.msmart.model.MSBleScanInfo;

final class ConnectCallbackDispatcher extends MSBleInfoCallback {

    private BleConnectionManager         manager;
    private MSBleScanInfo                info;
    private BleGattConnection     connection;




    ConnectCallbackDispatcher(BleConnectionManager manager, MSBleScanInfo deviceInfo,BleGattConnection connections) {
        this.manager = manager;
        this.info = deviceInfo;
        this.connection = connections;
    }


    @Override
    public final void connectFail(MSErrorMessage errorMessage) {
        manager.connectedDevices.remove(info.getMac());
        manager.connectingDevices.remove(info.getMac());
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.connectFail(errorMessage);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.connectFail(errorMessage);
        }
        manager.connectingCallbacks.put(info.getMac(),null);

    }

    @Override
    public final void connectSuccess(BluetoothGatt gatt) {
        manager.connectedDevices.put(info.getMac(),connection);
        manager.connectingDevices.remove(info.getMac());
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.connectSuccess(gatt);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.connectSuccess(gatt);
        }
    }

    @Override
    public final void onReadDataNotify(String uuid, byte[] data, boolean success) {
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.onReadDataNotify(uuid, data, success);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.onReadDataNotify(uuid, data, success);
        }
    }

    @Override
    public final void onReciverData(String uuid, byte[] data) {
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.onReciverData(uuid, data);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.onReciverData(uuid, data);
        }

    }

    @Override
    public final void onRssiChange(int rssi) {
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.onRssiChange(rssi);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.onRssiChange(rssi);
        }
    }

    @Override
    public final void onWriteDataNotify(String uuid, byte[] data, boolean success) {
        for (MSBleInfoCallback bleCallback : manager.getStatusCallbacks(info.getMac())) {
            bleCallback.onWriteDataNotify(uuid, data, success);
        }

        for (MSBleInfoCallback bleCallback : manager.getConnectingCallbacks(info.getMac())) {
            bleCallback.onWriteDataNotify(uuid, data, success);
        }
    }
}
