/*
 * Passes StopScanModel notifications to the subclass's onDataChange and ignores null or any other
 * argument type.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.obsever;

import com.branoro.iot.sdk.SlkLogger;
import com.branoro.iot.sdk.business.internal.bluetooth.model.StopScanModel;

import java.util.Observable;

public abstract class StopScanObserver extends BaseObserver<StopScanModel>{

    public StopScanObserver() {
        // Every instance is registered with BaseObserver under an empty name.
        super("");
    }

    public void onError(int code, String msg) {
        SlkLogger.logError("xxx",code+msg);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (null == arg) {
            return;
        }
        if (arg instanceof StopScanModel) {
            // Any exception thrown by onDataChange is caught and logged, so it never reaches the
            // notifying Observable.
            try {
                onDataChange((StopScanModel) arg);
            } catch (Exception e) {
                e.printStackTrace();
                SlkLogger.logDebug("类型转换出错");
            }
        }
    }
}
