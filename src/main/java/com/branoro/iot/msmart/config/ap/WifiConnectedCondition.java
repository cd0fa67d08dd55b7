/*
 * Connection check that passes only while the Wi-Fi service reports a connection. Guards using it
 * drop callbacks and posted tasks once that connection is gone.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;
import com.branoro.iot.msmart.config.ap.ApConfigTask.ConnectCheckTask;

final class WifiConnectedCondition extends ConnectCheckTask {
    private ConfigMessageHandler owner;

    WifiConnectedCondition(ConfigMessageHandler owner) {
        owner.apTask.super();
        this.owner = owner;
    }

    @Override
    public final boolean isSatisfied() {
        return owner.apTask.wifiService.isConnected();
    }
}
