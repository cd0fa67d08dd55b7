/*
 * Handles the router reconnector's result. Success proceeds the current step. Failure stores a
 * ReconnectCondition, paired with a ReconnectBssidCallback, as the step's pendingCheck and then
 * fails the configuration. The error depends on the code fixed at construction, not on the
 * boolean: -3 means wrong password, -2 means timeout, and anything else means a generic connect
 * failure.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.config.ap.ApConfigTask.ConnectCheckTask;
import com.branoro.iot.msmart.config.common.RouterReconnector.ResultCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ReconnectRouterCallback implements ResultCallback {
    ReconnectRouterCallback(ConfigMessageHandler owner, int code) {
        this.owner = owner;
        this.mResultCode = code;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            owner.apTask.currentStep.proceed();
        } else {
            // The check is built before branching because every failure code stores the same
            // pending check. Only the error code and the text differ.
            ConnectCheckTask task = new ReconnectCondition(this);
            task.setCallback(new ReconnectBssidCallback(this));
            if (-3 == mResultCode) {
                // pendingCheck is set before handleConfigFailure so the check is already in place
                // when the failure handling runs.
                owner.apTask.currentStep.pendingCheck = task;
                final MSErrorMessage errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_RECONNECT_ROUTER_PWD_WRONG,
                        "Reconnect router password wrong", null);
                owner.apTask.handleConfigFailure(errMsg, true);
            } else if (-2 == mResultCode) {
                owner.apTask.currentStep.pendingCheck = task;
                final MSErrorMessage errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_RECONNECT_ROUTER_TIMEOUT,
                        "Reconnect router timeout", null);
                owner.apTask.handleConfigFailure(errMsg, true);
            } else {
                owner.apTask.currentStep.pendingCheck = task;
                final MSErrorMessage errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_RECONNECT_ROUTER_FAILED,
                        "Reconnect router connect failed", null);
                owner.apTask.handleConfigFailure(errMsg, true);
            }
        }
    }

    final ConfigMessageHandler owner;
    private int mResultCode;

}
