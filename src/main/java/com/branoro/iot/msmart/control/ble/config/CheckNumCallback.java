/*
 * MSCallback tied to a BleOtaTask. Both callback methods have empty bodies and do nothing.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class CheckNumCallback implements MSCallback {
    /**
     * Stored at construction only and not used by either callback method.
     */
    private BleOtaTask owner;

    CheckNumCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
