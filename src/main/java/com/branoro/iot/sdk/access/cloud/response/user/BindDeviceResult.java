package com.branoro.iot.sdk.access.cloud.response.user;

/**
 * Answer of appliance/bind: the device's id (its bind id), and its SN encrypted with the
 * session's data key where the cloud knew the device by another code.
 */
public class BindDeviceResult {
    public String id;
    public String sn;
    public String modelNumber;

    @Override
    public String toString() {
        return "BindDeviceResult{id=" + id + "}";
    }
}
