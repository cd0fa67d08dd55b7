/*
 * Owns a BleOtaTask reference and implements MSCallback with empty completion and error handlers.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class FileContentCallback implements MSCallback {
    /**
     * Only assigned in the constructor, never read.
     */
    private BleOtaTask owner;

    FileContentCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
