package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of appliance/user/list/get: the user's devices.
 */
public class UserDeviceListResult {
    public List<Device> list;

    @Override
    public String toString() {
        return "UserDeviceListResult{list=" + list + "}";
    }

    /** A device of the list; sn is encrypted for the user (CryptoUtils.buildDeviceId). */
    public static class Device {
        public String id;
        public String sn;
        /** "0" owner, "1" shared user, "2" not shown */
        public String userType;
        /** "1" online */
        public String onlineStatus;
        public String type;
        public String modelNumber;
        public String name;
        public String des;
        public String wifiVersion;
        public String modelName;
        /** The owner's user id. */
        public String userId;

        @Override
        public String toString() {
            return "Device{id=" + id + ", type=" + type + ", name=" + name + ", online=" + onlineStatus + "}";
        }
    }
}
