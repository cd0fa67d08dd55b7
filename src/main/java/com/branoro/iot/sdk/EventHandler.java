package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

/**
 * A manager that handles the SDK's internal events (registered with EventDispatcher).
 */
public interface EventHandler {

    /** @return null when handled without error, else the error (or a result message) */
    MSmartErrorMessage handleEvent(MSmartEvent event);
}
