/*
 * Immutable holder whose three final fields are set once by the constructor and have no setters.
 * Unlike BleDeviceModel, it neither extends the base model nor is Serializable, so it carries no
 * MAC.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

import android.bluetooth.BluetoothDevice;

/**
 * One scan callback as queued by the Bluetooth manager: device, advertisement, signal.
 */
public class BluetoothDeviceResultModel {

    private final BluetoothDevice bluetoothDevice;
    private final byte[] scanRecord;
    private final int rssi;

    public BluetoothDeviceResultModel(BluetoothDevice bluetoothDevice, byte[] scanRecord, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        // Stores the array reference as passed, so later writes to the caller's array show through
        // getScanRecord.
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
