package com.branoro.iot.sdk;

import android.content.Context;

/**
 * What every device configuration is started with: the application context.
 */
public class ConfigParams {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
