package com.branoro.iot.msmart.config;

import android.content.Context;

/**
 * Base of the parameters of a set-up task (MSDeviceApConfigParams, the BLE parameters).
 */
public class MSDeviceConfigParams {

    private Context context;

    public MSDeviceConfigParams() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
