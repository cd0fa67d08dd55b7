/*
 * Implements MSCallback for a BleOtaTask, with both completion and error handling left empty.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class FlashDataCallback implements MSCallback {
    /**
     * The constructor sets it and nothing here reads it.
     */
    private BleOtaTask owner;

    FlashDataCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
