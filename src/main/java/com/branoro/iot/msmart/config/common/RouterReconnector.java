package com.branoro.iot.msmart.config.common;

/**
 * Shapes of the router reconnect check of the AP set-up.
 */
public final class RouterReconnector {

    private RouterReconnector() {
    }

    /** Whether the phone and the device met again on the router. */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
