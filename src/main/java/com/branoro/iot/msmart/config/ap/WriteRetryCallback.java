package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Pending check of a router settings write the module refused for a wrong password: on resume the
 * settings are written again (with the password set meanwhile); an error ends the task.
 */
final class WriteRetryCallback implements MSCallback {

    private final ApConfigTask.WriteStepHandler owner;

    WriteRetryCallback(ApConfigTask.WriteStepHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.apTask.session.isActive()) {
            owner.writeWifiConfig();
        }
    }

    @Override
    public void onError(MSErrorMessage errorMessage) {
        if (owner.apTask.session.isActive()) {
            owner.apTask.handleConfigFailure(errorMessage, false);
        }
    }
}
