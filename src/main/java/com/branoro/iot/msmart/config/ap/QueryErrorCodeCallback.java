/*
 * Brings the asynchronous error-code query back onto configHandler as separate success and failure
 * tasks. A result that arrives while connectCheck fails is dropped, so neither task runs and the
 * step is not advanced from here.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.config.ap.ApConfigTask.WriteStepHandler;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.response.QueryErrorCodeResult;

/**
 * Receives the device's error-code query result and posts success and failure to configHandler as
 * separate tasks.
 */
final class QueryErrorCodeCallback implements MSDataCallback {

    private void postQueryResult(QueryErrorCodeResult data) {
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new QueryErrorCodeSuccessTask(this, data));
        }
    }

    QueryErrorCodeCallback(WriteStepHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Object msMessage) {
        // The cast assumes a QueryErrorCodeResult payload. A different type throws here before
        // anything is posted.
        final QueryErrorCodeResult data = (QueryErrorCodeResult) msMessage;
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new QueryErrorCodeSuccessTask(this, data));
        }
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {
        // Errors are not fatal: the posted fail task only logs the error and proceeds.
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new QueryErrorCodeFailTask(this, errMsg));
        }
    }

    final WriteStepHandler owner;
}
