/*
 * Stamps the task reached through owner.apTask with the current time on each onActive call, and
 * TaskWatchdogTask reads startTime to detect a stalled step.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.ActiveListener;
import com.branoro.iot.msmart.config.ap.ApConfigTask.ConfigMessageHandler;

final class ActiveTimeListener implements ActiveListener<Object> {
    @Override
    public final void onActive(final Object in) {
        owner.apTask.startTime = System.currentTimeMillis();
    }

    ActiveTimeListener(ConfigMessageHandler owner) {
        this.owner = owner;
    }

    private ConfigMessageHandler owner;
}
