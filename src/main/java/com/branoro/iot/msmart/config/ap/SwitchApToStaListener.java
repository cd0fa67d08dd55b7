package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.local.callback.LocalCallback;
import com.branoro.iot.msmart.local.callback.LocalResponse;

/**
 * Listener for the switch from AP to station mode. It posts replies to configHandler while connectCheck
 * passes.
 */
final class SwitchApToStaListener extends LocalCallback {
    SwitchApToStaListener(ConfigMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse(final LocalResponse resp) {
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new SwitchApToStaTask(this, resp));
        }
    }

    final ConfigMessageHandler owner;
}
