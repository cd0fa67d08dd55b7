/*
 * A connection check bound to an ApConfigTask. Its isSatisfied always returns true, so any guard
 * that uses it never blocks.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConnectCheckTask;

final class ApTaskCondition extends ConnectCheckTask {
    private ApConfigTask owner;

    ApTaskCondition(ApConfigTask owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public final boolean isSatisfied() {
        return true;
    }
}
