/*
 * Adds the notified bytes and the characteristic's UUID string to the base model's MAC. Both stay
 * null until set.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * Bytes a device notified on a characteristic.
 */
public class ReciverByteDataModel extends BaseBleModel {

    private byte[] data;
    private String uuid;

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the array reference itself, without copying.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
