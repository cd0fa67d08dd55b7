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

    /** The same as addDevice, under the request manager's name. */
    public boolean insert(DeviceInfo device) {
        return addDevice(device);
    }

    /** The same as updateDevice, under the request manager's name. */
    public boolean update(DeviceInfo device) {
        return updateDevice(device);
    }

    /** The same as getDeviceBySn, under the request manager's name. */
    public DeviceInfo findBySn(String sn) {
        return getDeviceBySn(sn);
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
