/*
 * Callback that advances the task's current step on completion. onError does nothing, so a failed
 * operation neither proceeds nor fails the task.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class TaskNextStepCallback implements MSCallback {
    @Override
    public final void onComplete() {
        owner.currentStep.proceed();
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {

    }

    TaskNextStepCallback(ApConfigTask owner) {
        this.owner = owner;
    }

    private ApConfigTask owner;
}
