/*
 * Calls the write step's writeWifiConfig once the preceding operation completes. onError does
 * nothing, so after a failure the write is not issued and the step is not advanced.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.config.ap.ApConfigTask.WriteStepHandler;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class WriteWifiCallback implements MSCallback {
    @Override
    public final void onComplete() {
        owner.writeWifiConfig();
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {

    }

    WriteWifiCallback(WriteStepHandler owner) {
        this.owner = owner;
    }

    private WriteStepHandler owner;
}
