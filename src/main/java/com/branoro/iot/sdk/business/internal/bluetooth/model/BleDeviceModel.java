/*
 * Carries one scan hit to the Bluetooth manager's observers, adding the code, device, signal
 * strength and raw advertisement bytes to the inherited MAC. Each field keeps its default (0 or
 * null) until its setter runs.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device a Bluetooth scan found: result code (0 found), the device, its signal and advertisement.
 */
public class BleDeviceModel extends BaseBleModel {

    private int code;
    /**
     * Marked transient, so Java serialization of this Serializable model leaves the device out,
     * and a deserialized copy returns null here.
     */
    private transient BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }
}
