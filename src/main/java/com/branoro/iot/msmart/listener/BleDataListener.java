package com.branoro.iot.msmart.listener;

/**
 * Hears the decoded messages a BLE module sends on its connection.
 */
public interface BleDataListener {

    void onConfigData(byte command, byte[] data);
}
