package com.branoro.iot.msmart.local.callback;

/**
 * Receives the outcome of a local request as a LocalResponse.
 */
public abstract class LocalCallback {

    protected abstract void onResponse(LocalResponse resp);

    /** Hands the response on; used by LocalRequest. */
    public final void deliver(LocalResponse resp) {
        onResponse(resp);
    }
}
