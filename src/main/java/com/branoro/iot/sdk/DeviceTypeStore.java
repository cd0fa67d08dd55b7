package com.branoro.iot.sdk;

import java.util.List;

/**
 * The device types the cloud knows, keyed by type code.
 */
public class DeviceTypeStore {

    private final RecordTable<DeviceLookupResult> table;

    DeviceTypeStore() {
        table = new RecordTable<>("device_type", DeviceLookupResult.class);
    }

    public boolean addDeviceType(DeviceLookupResult type) {
        return table.insert(type.getType(), type) || table.update(type.getType(), type);
    }

    public DeviceLookupResult getDeviceType(String type) {
        return table.get(type);
    }

    /** The same lookup under the name the request manager uses. */
    public DeviceLookupResult findByType(String type) {
        return getDeviceType(type);
    }

    public List<DeviceLookupResult> getAllDeviceTypes() {
        return table.all();
    }

    public void clear() {
        table.clear();
    }
}
