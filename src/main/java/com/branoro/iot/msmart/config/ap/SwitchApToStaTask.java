/*
 * Acts on the device's reply to the AP-to-station switch on configHandler. Code 0 proceeds. A
 * non-zero code fails the configuration only while the local channel is still connected. If the
 * channel has already dropped, the error is logged and the step proceeds anyway.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.callback.LocalResponse;

final class SwitchApToStaTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        if (parent.owner.apTask.connectCheck.isSatisfied()) {
            if (0 != resp.getCode()) {
                if (parent.owner.apTask.localChannel.isConnected()) {
                    MSErrorMessage errMsg = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_SWITCH_STA_FAILED,
                            "Switch ap to sta IO Exception", null);

                    parent.owner.apTask.handleConfigFailure(errMsg, false);
                    // This return keeps the proceed below from running after a failure has been
                    // reported.
                    return;
                } else {
                    //设备断开也继续做后续步骤
                    Logger.info(TAG, "MSDevice disconnected,but still do next task");
                }
            }

            parent.owner.apTask.currentStep.proceed();
        }
    }

    SwitchApToStaTask(SwitchApToStaListener parent, LocalResponse resp) {
        this.parent = parent;
        this.resp = resp;
    }

    private SwitchApToStaListener parent;
    private LocalResponse resp;

}
