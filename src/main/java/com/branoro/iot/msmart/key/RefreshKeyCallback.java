package com.branoro.iot.msmart.key;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Callback of a key refresh the caller asked for: logs the outcome and hands it to the caller's
 * callback on the main thread.
 */
final class RefreshKeyCallback implements MSCallback {

    private final BaseKeyFetcher owner;
    private final MSCallback callback;

    RefreshKeyCallback(BaseKeyFetcher owner, MSCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        Logger.debug(owner.tag, "refresh key success");
        if (callback != null) {
            owner.notifySuccess(callback);
        }
    }

    @Override
    public void onError(MSErrorMessage errorMessage) {
        Logger.error(owner.tag, "refresh key failed: " + errorMessage);
        if (callback != null) {
            owner.notifyFailure(callback, errorMessage);
        }
    }
}
