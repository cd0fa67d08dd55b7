package com.branoro.iot.msmart;

import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * Hears each module a BLE scan finds (onComplete), a failed start (onError) and the end of the
 * scan.
 */
public interface MSBleScanCallback extends MSDataCallback<MSBleScanInfo> {

    /** The scan ended (timeout or stopScan); does nothing unless overridden. */
    default void onStopScan() {
    }
}
