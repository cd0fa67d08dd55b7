package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

/**
 * A device configuration that ConfigManager runs (AP, MLC, BLE).
 */
public interface ApConfigOperation {

    /** @return false when it could not start */
    boolean start(ConfigParams params, MSmartStepDataCallback<Bundle> callback);

    /** Goes on after the user did what a paused step asked for. */
    boolean resume();

    void stop();
}
