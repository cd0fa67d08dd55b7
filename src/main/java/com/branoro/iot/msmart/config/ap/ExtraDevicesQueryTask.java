/*
 * Runs on configHandler with the local channel's reply to the combination-info query. While
 * connectCheck passes, code 0 stores any non-null combination list on the device, and any other
 * code reports module error 101.
 */
package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.local.callback.LocalResponse;
import com.branoro.iot.msmart.local.response.CombinationInfoResult;

final class ExtraDevicesQueryTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        // This is checked again because the connection can change between posting and running. If
        // the check fails, nothing happens at all, and that includes no proceed.
        if (parent.owner.apTask.connectCheck.isSatisfied()) {
            int code = resp.getCode();
            Logger.info(TAG, "query  code is " + code);
            if (0 == code) {
                final CombinationInfoResult result = (CombinationInfoResult) resp.getData();
                if (result.getCombinationInfos() != null) {
                    Logger.debug("combination infos :", result.getCombinationInfos().toString());
                    parent.owner.apTask.device.setExtraDevices(result.getCombinationInfos());
                }
            } else {
                parent.owner.apTask.reportModuleError(101, "query error");
            }
            // Both outcomes reach this call, so a failed query is only reported and never stops
            // the flow.
            parent.owner.apTask.currentStep.proceed();
        }
    }

    ExtraDevicesQueryTask(ExtraDevicesQueryListener parent, LocalResponse resp) {
        this.parent = parent;
        this.resp = resp;
    }

    private ExtraDevicesQueryListener parent;
    private LocalResponse resp;

}
