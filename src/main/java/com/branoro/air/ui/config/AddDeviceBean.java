package com.branoro.air.ui.config;

import android.view.View;

/**
 * One row of the add-device progress list: the step's text, its state (waiting, connecting,
 * failed, done: the WAITING/CONNECTING/FAILURE/DONE values of the set-up screens), the retry
 * text and what a tap on it does.
 */
public class AddDeviceBean {

    private String deviceAddStep;
    private int deviceAddState;
    private String deviceAddRetry;
    private View.OnClickListener retryListener;

    public String getDeviceAddStep() {
        return deviceAddStep;
    }

    public void setDeviceAddStep(String deviceAddStep) {
        this.deviceAddStep = deviceAddStep;
    }

    public int getDeviceAddState() {
        return deviceAddState;
    }

    public void setDeviceAddState(int deviceAddState) {
        this.deviceAddState = deviceAddState;
    }

    public String getDeviceAddRetry() {
        return deviceAddRetry;
    }

    public void setDeviceAddRetry(String deviceAddRetry) {
        this.deviceAddRetry = deviceAddRetry;
    }

    public View.OnClickListener getRetryListener() {
        return retryListener;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
