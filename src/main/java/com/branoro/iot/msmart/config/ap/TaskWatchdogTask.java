/*
 * Watchdog for the config task that runs while a handler exists and connectCheck passes. A
 * positive startTime more than 12000 ms old counts as a stall. In that case it stops any discovery
 * task, records the elapsed discovery time and re-sends the current step. Otherwise it schedules
 * the next check through scheduleTimeout, which the stall branch does not call.
 */
package com.branoro.iot.msmart.config.ap;

import android.os.Message;

import com.branoro.iot.msmart.common.utils.Logger;

/**
 * 检查当前步骤是否挂起，挂起则重新执行当前步骤，否则继续下一次检查
 */
final class TaskWatchdogTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        if (owner.configHandler == null) {
            return;
        }
        if (!owner.connectCheck.isSatisfied()) {
            return;
        }

        if (owner.startTime > 0 && System.currentTimeMillis() - owner.startTime > 12000L) {
            Logger.info(TAG, "after 9s, the task thread is suspended,now execute the task again!");
            if (owner.discoverTask != null) {
                owner.discoverTask.stop();
            }

            int elapsedMs = (int) (System.currentTimeMillis() - owner.discoveryStartTime);
            // Examples: discovery started 95000 ms ago gives elapsedMs 89000, and 30000 ms stays
            // 30000.
            owner.elapsedMs = Math.min(elapsedMs, 89000);
            // Message what=1 carrying the current step re-runs that step on configHandler.
            Message message = owner.configHandler.obtainMessage(1, owner.currentStep);
            owner.configHandler.sendMessage(message);
        } else {
            Logger.info(TAG, "the task status normal,start next time");
            owner.scheduleTimeout();
        }
    }

    TaskWatchdogTask(ApConfigTask owner) {
        this.owner = owner;
    }

    private ApConfigTask owner;

}
