package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.config.MSConfigStepName;

/**
 * The find timer of the search step: the search starts over with what is left of its time (the
 * offset is the time spent since the first search began).
 */
final class RetryRunnable implements Runnable {
    private final BleConfigHandler task;

    RetryRunnable(BleConfigHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.state.isActive() || task.step == null
                || task.step.getStepName() != MSConfigStepName.FIND_DEVICE_IN_WAN) {
            return;
        }
        task.searchOffset = (int) (System.currentTimeMillis() - task.searchStartTime);
        if (task.mDiscoveryTask != null) {
            task.mDiscoveryTask.stop();
        }
        task.runStep(task.step);
    }
}
