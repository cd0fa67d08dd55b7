package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of appliance/info/get: one device as bound to the user, and its owner.
 */
public class DeviceBindInfoResult {
    public String id;
    public String sn;
    public String name;
    public String des;
    public String type;
    public String modelNumber;
    public String modelName;
    public String onlineStatus;
    /** "1": the device is bound but its details are not shown. */
    public String bindStatus;
    /** The owner's user id, account and name. */
    public String userId;
    public String userAccount;
    public String userName;

    @Override
    public String toString() {
        return "DeviceBindInfoResult{id=" + id + ", name=" + name + ", type=" + type + ", online=" + onlineStatus + "}";
    }
}
