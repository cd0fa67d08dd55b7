/*
 * MSCallback holding a BleOtaTask. onComplete and onError are both empty, so invoking either has
 * no effect.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class FirmwareStatusCallback implements MSCallback {
    /**
     * Kept from the constructor but not read anywhere in this class.
     */
    private BleOtaTask owner;

    FirmwareStatusCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
