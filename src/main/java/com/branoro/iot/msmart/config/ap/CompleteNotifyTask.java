/*
 * Runnable that reports a successful connect check by calling onComplete on that check's callback.
 */
package com.branoro.iot.msmart.config.ap;

final class CompleteNotifyTask implements Runnable {

    private ApConfigTask.ConnectCheckTask notifier;

    CompleteNotifyTask(ApConfigTask.ConnectCheckTask notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        this.notifier.callback.onComplete();
    }
}
