package com.branoro.air.ui.activity.net.ble;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Listener of ConfigManger (registered in its getCallBacks() list): the BLE scan, the Wi-Fi scan
 * and one provisioning run report through it.
 */
public interface CallBack {

    void onBleScanStart();

    void onBleScanStop();

    /** A device was added to ConfigManger's BLE list (or the scan reported an error). */
    void onBleScanDone();

    void onWifiScanDone();

    void onScanDone();

    /** Provisioning progress: currentStep of totalStep, with the step's extra data if any. */
    void onStepChanged(int totalStep, int currentStep, Bundle bundle);

    void onConfigError(MSmartErrorMessage errorMessage);

    void onConfigFail();

    void onConfigDone();
}
