package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.local.response.QueryErrorCodeResult;

/**
 * Runs on configHandler and passes the queried error code to the ApConfigTask. This task does not
 * advance the step itself.
 */
final class QueryErrorCodeSuccessTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        Logger.info(TAG, "query error code by udp success " + data.toString());
        parent.owner.apTask.handleQueryErrorCode(data);
    }

    QueryErrorCodeSuccessTask(QueryErrorCodeCallback parent, QueryErrorCodeResult data) {
        this.parent = parent;
        this.data = data;
    }

    private QueryErrorCodeCallback parent;
    private QueryErrorCodeResult data;

}
