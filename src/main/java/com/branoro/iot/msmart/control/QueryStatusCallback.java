/*
 * Second step of control when no state was cached: once the status query succeeds, it queues a
 * control-mode ControlTask on the shared executor with the original params and callback. A failed
 * query goes straight to the caller.
 */
package com.branoro.iot.msmart.control;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Map;

final class QueryStatusCallback implements MSDataCallback {
    private MSDataCallback callback;
    private MSDevice device;
    private Map params;
    private DeviceController controller;

    QueryStatusCallback(DeviceController controller, MSDevice device, Map params, MSDataCallback callback) {
        this.controller = controller;
        this.device = device;
        this.params = params;
        this.callback = callback;
    }

    private void retryControl() {
        Logger.debug("The current device status is null before control. try query status success");
        DeviceController.ControlTask task = this.controller.new ControlTask(this.device, false, this.params, this.callback);
        DeviceController.executor.execute(task);
    }

    @Override
    public final void onComplete(Object result) {
        Logger.debug("The current device status is null before control. try query status success");
        // The query result is ignored; the new task reads the cache itself and fails with
        // no-cached-state if it is still empty.
        DeviceController.ControlTask task = this.controller.new ControlTask(this.device, false, this.params, this.callback);
        DeviceController.executor.execute(task);
    }

    @Override
    public final void onError(MSErrorMessage message) {
        Logger.debug("The current device status is null before control. try query status failed");
        // A failed query is reported as is, and no control is attempted.
        this.callback.onError(message);
    }
}
