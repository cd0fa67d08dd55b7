package com.branoro.iot.sdk;

import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices of the signed-in user in memory (by SN) and their last known state.
 */
public final class DeviceStateCache {

    private static final DeviceStateCache INSTANCE = new DeviceStateCache();

    private final Map<String, DeviceInfo> devices = new ConcurrentHashMap<>();
    private final Map<String, MSmartDeviceState> states = new ConcurrentHashMap<>();

    public static DeviceStateCache getInstance() {
        return INSTANCE;
    }

    public void put(DeviceInfo device) {
        devices.put(device.getDeviceSn(), device);
    }

    /** The device with this SN, or null. */
    public DeviceInfo findDevice(String sn) {
        return sn == null ? null : devices.get(sn);
    }

    /** The device with this bind id, or null. */
    public DeviceInfo getDevice(String bindId) {
        if (bindId == null) {
            return null;
        }
        for (DeviceInfo device : devices.values()) {
            if (bindId.equals(device.getBindId())) {
                return device;
            }
        }
        return null;
    }

    public void updateBindId(String sn, String bindId) {
        DeviceInfo device = findDevice(sn);
        if (device != null) {
            device.setBindId(bindId);
        }
    }

    public void remove(String sn) {
        devices.remove(sn);
        states.remove(sn);
    }

    public MSmartDeviceState getState(String sn) {
        return sn == null ? null : states.get(sn);
    }

    public void putState(String sn, MSmartDeviceState state) {
        if (sn != null) {
            states.put(sn, state);
        }
    }

    public void clear() {
        devices.clear();
        states.clear();
    }

    /** Forgets the signed-out user's devices and states. */
    public void clearOnLogout() {
        clear();
    }
}
