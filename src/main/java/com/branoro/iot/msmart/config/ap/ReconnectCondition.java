/*
 * Connection check stored as the pending check after a failed router reconnect. Its isSatisfied
 * always returns true, so it imposes no connectivity condition.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConnectCheckTask;

final class ReconnectCondition extends ConnectCheckTask {
    ReconnectCondition(ReconnectRouterCallback owner) {
        owner.owner.apTask.super();
        this.owner = owner;
    }

    @Override
    public final boolean isSatisfied() {
        return true;
    }

    private ReconnectRouterCallback owner;
}
