/*
 * Connection check tied to a WriteStepHandler whose isSatisfied always returns true. The enclosing
 * ApConfigTask comes from owner.apTask through the qualified super call.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.config.ap.ApConfigTask.ConnectCheckTask;
import com.branoro.iot.msmart.config.ap.ApConfigTask.WriteStepHandler;

final class WriteStageCondition extends ConnectCheckTask {
    private WriteStepHandler owner;

    WriteStageCondition(WriteStepHandler owner) {
        owner.apTask.super();
        this.owner = owner;
    }

    @Override
    public final boolean isSatisfied() {
        return true;
    }
}
