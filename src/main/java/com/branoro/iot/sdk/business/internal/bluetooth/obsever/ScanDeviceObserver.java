/*
 * Receives BleDeviceModel scan notifications, passes those with code 0 to the subclass's
 * onDataChange and sends any other code to onError.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.obsever;

import com.branoro.iot.sdk.SlkLogger;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleDeviceModel;

import java.util.Observable;

public abstract class ScanDeviceObserver extends BaseObserver<BleDeviceModel> {


    public ScanDeviceObserver(String deviceType) {
        super(deviceType);
    }

    /**
     * The default only logs the code joined directly to the message, so 5 and "scan failed" give
     * "5scan failed"; subclasses may override it.
     */
    public void onError(int code, String msg) {
        SlkLogger.logError("xxx", code + msg);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (null == arg) {
            return;
        }
        // An argument of another type throws ClassCastException, which is caught and logged.
        // Exceptions thrown from onDataChange are swallowed the same way.
        try {
            BleDeviceModel model = (BleDeviceModel) arg;
            if (model.getCode() == 0) {
                onDataChange((BleDeviceModel) arg);
            } else {
                onError(model.getCode(), "scan failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SlkLogger.logDebug("类型转换出错");
        }
    }
}
