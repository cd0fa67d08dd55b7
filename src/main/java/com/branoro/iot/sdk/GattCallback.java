/*
 * Receives what a GATT connection reports: connection state, incoming data as raw bytes and as
 * UTF-8 text, write outcomes, and firmware data.
 */
package com.branoro.iot.sdk;

import android.bluetooth.BluetoothGatt;

import com.branoro.iot.sdk.business.internal.bluetooth.model.ReciverFirmwareDataModel;

/**
 * What a GATT connection tells its owner.
 */
public interface GattCallback {

    void onConnectionStateChange(BluetoothGatt gatt, int status, int state);

    void onDataReceived(String characterUuid, byte[] data);

    void onDataWritten(String characterUuid, byte[] data, boolean result);

    void onMessageReceived(String characterUuid, String utf8Mes, byte[] data);

    void onFirmwareDataReceived(String serviceUuid, ReciverFirmwareDataModel result);
}
