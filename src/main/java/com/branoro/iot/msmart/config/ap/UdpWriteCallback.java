/*
 * Turns the UDP Wi-Fi write outcome into a task posted to configHandler, sending success to
 * UdpWriteSuccessTask and errors to UdpWriteFailTask. Both are posted only if connectCheck passes
 * when the callback fires. Neither posted task checks it again before running.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.config.ap.ApConfigTask.WriteStepHandler;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.response.UdpWriteResult;

/**
 * Hands the result of the UDP Wi-Fi write to configHandler, so the step logic runs on that handler's
 * thread.
 */
final class UdpWriteCallback implements MSDataCallback {

    private void postWriteResult(UdpWriteResult data) {
        if (task.apTask.connectCheck.isSatisfied()) {
            task.apTask.configHandler.post(new UdpWriteSuccessTask(this, data));
        }
    }

    UdpWriteCallback(WriteStepHandler task) {
        this.task = task;
    }

    @Override
    public final void onComplete(Object msMessage) {
        // The cast assumes a UdpWriteResult payload. Any other type throws before posting.
        final UdpWriteResult data = (UdpWriteResult) msMessage;
        if (task.apTask.connectCheck.isSatisfied()) {
            task.apTask.configHandler.post(new UdpWriteSuccessTask(this, data));
        }
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {
        if (task.apTask.connectCheck.isSatisfied()) {
            task.apTask.configHandler.post(new UdpWriteFailTask(this, errMsg));
        }
    }

    final WriteStepHandler task;
}
