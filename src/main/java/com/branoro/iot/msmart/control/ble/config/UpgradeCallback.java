/*
 * MSCallback carrying a BleOtaTask reference, with no-op onComplete and onError.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class UpgradeCallback implements MSCallback {
    /**
     * Assigned in the constructor only, never read.
     */
    private BleOtaTask owner;

    UpgradeCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
