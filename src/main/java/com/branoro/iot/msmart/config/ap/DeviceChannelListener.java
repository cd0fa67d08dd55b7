/*
 * Listens for the result of opening the local channel to the device. A successful connect stores
 * the channel on the config task, detaches this listener and moves the current step on. A failed
 * connect either schedules a DelayedRetryTask or installs a connect check and reports the failure.
 * Connect events are ignored once the session has stopped.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.LocalChannel;

final class DeviceChannelListener implements LocalChannel.ChannelListener {

    final ApConfigTask.ConfigMessageHandler stepHandler;

    DeviceChannelListener(ApConfigTask.ConfigMessageHandler stepHandler) {
        this.stepHandler = stepHandler;
    }

    @Override
    public final void onConnected(LocalChannel localChannel) {
        if (!stepHandler.owner.session.isRunning()) {
            return;
        }

        Logger.info("DeviceApConfigTask", "Connect device success!");
        // The channel is saved before the listener is removed, because later steps such as the
        // device id write reach it through owner.localChannel.
        stepHandler.owner.localChannel = localChannel;
        stepHandler.owner.localChannel.removeListener(this);
        stepHandler.owner.currentStep.proceed();
    }

    @Override
    public final void onConnectFailed(LocalChannel localChannel, int error) {
        if (!stepHandler.owner.session.isRunning()) {
            return;
        }

        // Detached on every failure path, whether or not a retry follows, so the failed channel
        // sends no further events here.
        localChannel.removeListener(this);

        // Try to retry the connection
        if (stepHandler.owner.currentStep.retry()) {
            Logger.warn("DeviceApConfigTask", "Connect device failed,retry it!");
            // Waits 3000 ms before rejoining the access point and reconnecting, instead of
            // retrying at once.
            stepHandler.owner.configHandler.postDelayed(new DelayedRetryTask(this), 3000L);
            return;
        }

        ApConfigTask.ApConnectCheck connectCheck = stepHandler.owner.new ApConnectCheck();
        connectCheck.setCallback(new ConnectFailCallback(this));
        // The check is stored on the step before the failure is reported. Its callback reconnects
        // the channel on completion or ends configuration on error.
        stepHandler.owner.currentStep.pendingCheck = connectCheck;

        // -2 signals an exception while connecting
        if (-2 == error) {
            Logger.error("DeviceApConfigTask", "Connect device exception!");
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_DEVICE_EXCEPTION, "MSDevice " +
                    "connect exception!", null);
            stepHandler.owner.handleConfigFailure(msErrorMessage, true);

        } else {
            Logger.error("DeviceApConfigTask", "Connect device failed!");
            MSErrorMessage msErrorMessage = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_CONNECT_DEVICE_FAILED, "MSDevice connect " +
                    "failed!", null);
            stepHandler.owner.handleConfigFailure(msErrorMessage, true);
        }
    }

    @Override
    public final void onDisconnected(LocalChannel localChannel) {
        // Disconnects are only logged and do not change the step.
        Logger.debug("DeviceApConfigTask", "disconnected devicechannel=" + localChannel.getId());
    }
}
