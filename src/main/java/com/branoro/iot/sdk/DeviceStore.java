package com.branoro.iot.sdk;

/**
 * The devices the SDK knows, keyed by SN, found also by the cloud's bind id.
 */
public class DeviceStore {

    private final RecordTable<DeviceInfo> table;

    DeviceStore() {
        table = new RecordTable<>("device", DeviceInfo.class);
    }

    public boolean addDevice(DeviceInfo device) {
        return table.insert(device.getDeviceSn(), device);
    }

    public boolean updateDevice(DeviceInfo device) {
        return table.update(device.getDeviceSn(), device);
    }

    public DeviceInfo getDeviceBySn(String sn) {
        return table.get(sn);
    }

    /** The device with this bind id, or null. */
    public DeviceInfo getDeviceById(String bindId) {
        if (bindId == null) {
            return null;
        }
        for (DeviceInfo device : table.all()) {
            if (bindId.equals(device.getBindId())) {
                return device;
            }
        }
        return null;
    }

    public void removeDeviceBySn(String sn) {
        table.delete(sn);
    }

    public void removeDevice(DeviceInfo device) {
        table.delete(device.getDeviceSn());
    }
}
