/*
 * Bridges an MSCallback back into the AP configuration flow held by the handler's owner: success
 * advances the current step, failure reports a preset error, and both do nothing once the session
 * is no longer active.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ConfigResultCallback implements MSCallback {
  ConfigResultCallback(ApConfigTask.ConfigMessageHandler configMessageHandler, MSErrorMessage errorMessage) {
    this.handler = configMessageHandler;
    this.pendingError = errorMessage;
  }

  @Override
  public void onComplete() {
    if (this.handler.owner.session.isActive()) {
      this.handler.owner.currentStep.proceed();
    }
  }

  @Override
  public void onError(MSErrorMessage errorMessage) {
    if (this.handler.owner.session.isActive()) {
      // Reports the error captured at construction instead of the one passed in, so the failure
      // code is fixed by whoever builds this callback.
      this.handler.owner.handleConfigFailure(this.pendingError, true);
    }
  }

  private ApConfigTask.ConfigMessageHandler handler;
  private MSErrorMessage pendingError;
}
