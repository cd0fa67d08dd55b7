package com.branoro.iot.msmart.event;

/**
 * Receives the SDK events (log tracker, HTTP messages, bury points) MSEventCenter dispatches.
 */
public interface MSEventListener {

    void onSDKEventNotify(MSEvent event);
}
