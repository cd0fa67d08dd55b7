/*
 * Runnable that reports a failed connect check by passing a reconnect-router-failed error to the
 * check's callback. CompleteNotifyTask is its success counterpart.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ReconnectFailedTask implements Runnable {

    private ApConfigTask.ConnectCheckTask notifier;

    ReconnectFailedTask(ApConfigTask.ConnectCheckTask notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        this.notifier.callback.onError(new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_RECONNECT_ROUTER_FAILED));
    }
}
