package com.branoro.iot.sdk;

import android.content.Context;

/**
 * Starts the SDK components that need the application context: the device command channel.
 */
public final class ComponentInitializer {

    private ComponentInitializer() {
    }

    public static void init(Context context) {
        DeviceCommandManager.getInstance().init(context, false);
    }
}
