package com.branoro.iot.msmart.listener;

/**
 * Hears the decoded messages a BLE module sends on its connection: set-up messages
 * (onConfigData), data messages (onData) and frames passed on as they came (onRawData, the first
 * byte being the command). Only onConfigData must be handled.
 */
public interface BleDataListener {

    void onConfigData(byte command, byte[] data);

    default void onData(byte command, byte[] data) {
    }

    default void onRawData(byte command, byte[] data) {
    }
}
