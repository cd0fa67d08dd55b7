/*
 * MSCallback linked to a BleOtaTask. Completion and errors both fall into empty method bodies.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback whose results are ignored.
 */
final class FileInfoCallback implements MSCallback {
    /**
     * Written once by the constructor and never read afterwards.
     */
    private BleOtaTask owner;

    FileInfoCallback(BleOtaTask task) {
        this.owner = task;
    }

    @Override // com.branoro.iot.msmart.MSCallback
    public final void onComplete() {
    }

    @Override
    public final void onError(MSErrorMessage mSErrorMessage) {
    }
}
