package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * Firmware data a device sent on its firmware service.
 */
public class ReciverFirmwareDataModel extends BaseBleModel {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
