/*
 * MSCallback bound to a BleOtaTask whose completion and error handlers are both empty.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class BootDataCallback implements MSCallback {
    /**
     * Set by the constructor and never read in this class.
     */
    private BleOtaTask owner;

    BootDataCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
