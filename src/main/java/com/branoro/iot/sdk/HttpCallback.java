package com.branoro.iot.sdk;

import android.os.Bundle;

/**
 * Told the outcome of a request (on the main thread).
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(HttpResult2<T> result);

    public abstract void onFailure(HttpResult2<T> result);

    /** Progress of a long request; logged unless overridden. */
    public void onProgressUpdate(Bundle progress) {
        SlkLogger.logDebug("Request progress: " + progress);
    }
}
