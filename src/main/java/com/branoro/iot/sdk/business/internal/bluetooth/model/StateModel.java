package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * A GATT connection's state change (BluetoothProfile state and GATT status).
 */
public class StateModel extends BaseBleModel {

    private int state;
    private int status;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
