/*
 * Continues an AP scan after a retry: on completion it runs the scan task's scanner again, and on
 * error it ends configuration through handleConfigFailure with the error it received.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ApRetryCallback implements MSCallback {

    private ScanResultCallback task;

    ApRetryCallback(ScanResultCallback task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        this.task.scanner.run();
    }

    @Override
    public final void onError(MSErrorMessage msErrorMessage) {
        this.task.stage.owner.handleConfigFailure(msErrorMessage, false);
    }
}
