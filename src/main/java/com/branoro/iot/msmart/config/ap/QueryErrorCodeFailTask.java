/*
 * Handles a failed error-code query on configHandler by logging it and advancing the current step,
 * so a query failure never aborts configuration.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class QueryErrorCodeFailTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        // errMsg must be non-null because toString is called on it.
        Logger.debug(TAG, "handleQueryErrorCode errMsg=" + errMsg.toString());
        parent.owner.apTask.currentStep.proceed();
    }

    QueryErrorCodeFailTask(QueryErrorCodeCallback parent, MSErrorMessage errMsg) {
        this.parent = parent;
        this.errMsg = errMsg;
    }

    private QueryErrorCodeCallback parent;
    private MSErrorMessage errMsg;

}
