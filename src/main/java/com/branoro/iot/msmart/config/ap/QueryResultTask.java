/*
 * Processes the local-channel reply to the error-code query on configHandler. Code 0 passes the
 * QueryErrorCodeResult to handleQueryErrorCode without proceeding here. Any other code reports
 * module error 101 and then proceeds directly.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.local.callback.LocalResponse;
import com.branoro.iot.msmart.local.response.QueryErrorCodeResult;

final class QueryResultTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {

        // Checked again on configHandler because the connection may have changed between posting and
        // running.
        if (parent.owner.apTask.connectCheck.isSatisfied()) {
            int code = resp.getCode();
            Logger.info(TAG, "query  code is " + code);
            if (0 == code) {
                QueryErrorCodeResult data = (QueryErrorCodeResult) resp.getData();
                parent.owner.apTask.handleQueryErrorCode(data);
            } else {
                parent.owner.apTask.reportModuleError(101, "query error");
                // Only this branch calls proceed. The success branch leaves any advance to the
                // code path behind handleQueryErrorCode.
                parent.owner.apTask.currentStep.proceed();
            }
        }
    }

    QueryResultTask(QueryResultListener parent, LocalResponse resp) {
        this.parent = parent;
        this.resp = resp;
    }

    private QueryResultListener parent;
    private LocalResponse resp;

}
