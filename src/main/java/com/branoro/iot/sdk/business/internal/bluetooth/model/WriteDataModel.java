/*
 * Reports one characteristic write to observers: the bytes written, the characteristic's UUID and
 * whether the write succeeded, on top of the base model's MAC.
 */
package com.branoro.iot.sdk.business.internal.bluetooth.model;

/**
 * The outcome of writing bytes to a characteristic.
 */
public class WriteDataModel extends BaseBleModel {

    private byte[] data;
    private String uuid;
    /**
     * Defaults to false, so a model never given setSuccess reads as a failed write.
     */
    private boolean success;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
