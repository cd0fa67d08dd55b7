package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of appliance/type/list/get: the device types the cloud knows.
 */
public class DeviceTypeListResult {
    public List<DeviceType> list;

    /** A type code ("0xAC") and its name. */
    public static class DeviceType {
        public String type;
        public String name;
    }
}
