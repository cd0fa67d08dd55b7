package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.WriteStepHandler;
import com.branoro.iot.msmart.local.callback.LocalCallback;
import com.branoro.iot.msmart.local.callback.LocalResponse;

/**
 * Local-channel listener for the combination info query. It posts replies to configHandler while
 * connectCheck passes.
 */
final class ExtraDevicesQueryListener extends LocalCallback {
    ExtraDevicesQueryListener(WriteStepHandler owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse(final LocalResponse resp) {
        if (owner.apTask.connectCheck.isSatisfied()) {
            owner.apTask.configHandler.post(new ExtraDevicesQueryTask(this, resp));
        }
    }

    final WriteStepHandler owner;
}
