package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.local.callback.LocalCallback;
import com.branoro.iot.msmart.local.callback.LocalResponse;

/**
 * Listener for the Wi-Fi write over the local channel. It posts each reply to configHandler when
 * connectCheck passes.
 */
final class WriteWifiResultListener extends LocalCallback {
    WriteWifiResultListener(ConfigMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse(final LocalResponse resp) {
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new WriteWifiResultTask(this, resp));
        }
    }

    final ConfigMessageHandler owner;
}
