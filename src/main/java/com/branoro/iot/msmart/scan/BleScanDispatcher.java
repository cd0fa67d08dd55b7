package com.branoro.iot.msmart.scan;

import android.bluetooth.BluetoothDevice;

import com.branoro.iot.msmart.MSBLEModuleType;
import com.branoro.iot.msmart.MSBleScanCallback;

/**
 * Turns raw scan hits into module reports for the scan's callback.
 */
public interface BleScanDispatcher {

    void setModuleType(MSBLEModuleType type);

    void dispatch(BluetoothDevice device, int rssi, byte[] scanRecord, MSBleScanCallback callback);

    void onScanStopped();

    void release();
}
