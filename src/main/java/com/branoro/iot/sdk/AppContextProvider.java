package com.branoro.iot.sdk;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return SdkConfig.getInstance().getContext();
    }
}
