/*
 * Receives the outcome of looking up the device in the router network, and each outcome first
 * cancels the task timeout. While connectCheck passes, success posts a FindDeviceResultTask
 * carrying the found MSDevice to configHandler. Failure asks the current step to retry, and once
 * retry() returns false, the configuration fails with lastDiscoveryCode.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class FindDeviceCallback implements MSDataCallback {
    private static final String TAG = "DeviceApConfigTask";

    private void postFoundDevice(MSDevice data) {
        owner.apTask.cancelTimeout();
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new FindDeviceResultTask(this, data));
        }
    }

    FindDeviceCallback(ConfigMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Object msMessage) {
        // The cast assumes the payload is an MSDevice. Any other type throws ClassCastException
        // here, before anything is posted.
        final MSDevice data = (MSDevice) msMessage;
        owner.apTask.cancelTimeout();
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new FindDeviceResultTask(this, data));
        }
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {
        owner.apTask.cancelTimeout();
        if (owner.apTask.connectCheck.isSatisfied()) {
            if (owner.apTask.currentStep.retry()) {
                Logger.warn(TAG, "Find device in router failed,retry it!");
            } else {
                MSErrorMessage errorMessage = new MSErrorMessage(owner.apTask.lastDiscoveryCode, "发现设备超时", null);
                // The second argument is false here. The reconnect callbacks pass true instead.
                owner.apTask.handleConfigFailure(errorMessage, false);
            }
        }
    }

    final ConfigMessageHandler owner;
}
