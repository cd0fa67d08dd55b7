/*
 * Runnable that forwards a last-error record to the ConfigTask's current callback, looked up when
 * it runs, and does nothing if none is set.
 */
package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;

import java.util.Map;

final class LastErrorReportTask implements Runnable {
    private ConfigTask config;
    private String deviceSn;
    private String name;
    private MSErrorInfo info;
    private Map extras;

    LastErrorReportTask(ConfigTask config, String deviceSn, String name, MSErrorInfo info, Map extras) {
        this.config = config;
        this.deviceSn = deviceSn;
        this.name = name;
        this.info = info;
        this.extras = extras;
    }

    @Override
    public final void run() {
        final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback = config.getCallback();
        // Because the callback is read at run time, a clearCallback after posting drops this
        // record.
        if(callback != null) {
            callback.onLastErrorReport(this.deviceSn, this.name, this.info, this.extras);
        }
    }
}
