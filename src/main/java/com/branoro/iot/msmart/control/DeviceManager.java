/*
 * Keeps one process-wide registry of devices keyed by serial number, plus a second map from device
 * id to serial number, so that id-based calls resolve in two lookups. Each serial number owns one
 * DeviceEntry holding the device and its latest decoded state. State changes arrive in two ways:
 * as ready maps through updateStateBySn and updatePushState, or as raw bytes that
 * parseAndUpdateStateAt hands to ProtocolControlManager.decodeStatus, whose
 * DeviceStateUpdateCallback writes into the same entry. Timestamped updates older than the state's
 * latest update time are dropped; Long.MAX_VALUE passes that check and is never recorded. A device
 * must be added with addDevice before its updates or id lookups succeed.
 */
package com.branoro.iot.msmart.control;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSDeviceState;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.protocol.ProtocolControlManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceManager {

    /**
     * Created eagerly at class load; getInstance always returns this one object.
     */
    private static final DeviceManager instance = new DeviceManager();
    /**
     * Device id to serial number. Several ids may point at one serial number, and removeDeviceBySn
     * drops every id whose value matches ignoring case.
     */
    private final Map<String, String> snByDeviceId = new ConcurrentHashMap<>();
    /**
     * Serial number to entry. addDevice reuses an existing entry, so a re-added device keeps its
     * state.
     */
    private final Map<String, DeviceEntry> entriesBySn = new ConcurrentHashMap<>();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Closes the shared ProtocolControlManager only; the registered devices and their states stay
     * in both maps.
     */
    public static void shutdown() {
        ProtocolControlManager.getInstance().close();
    }

    private void setDeviceWanOnline(String sn, boolean wanOnline) {
        DeviceEntry entry = entriesBySn.get(sn);
        if (entry != null) {
            entry.device.setWanOnline(wanOnline);
        }
    }

    private boolean parseAndUpdateState(String sn, byte[] data) {
        return this.parseAndUpdateStateAt(sn, data, Long.MAX_VALUE);
    }

    private synchronized void resetDevices() {
        removeAllDevices();
    }

    /**
     * Removes the entry first, then collects every id mapped to this serial number in one pass and
     * removes those ids in a second pass. The match ignores case, so removing "sn1" also drops an
     * id mapped to "SN1". When no entry exists for sn, nothing is removed, not even ids.
     */
    private synchronized void removeDeviceBySn(String sn) {
        Logger.info("The remove device, sn:" + sn);
        DeviceEntry entry = entriesBySn.get(sn);
        if (entry != null) {
            entriesBySn.remove(sn);
            List<String> deviceIds = new ArrayList<>();
            for (String deviceId : this.snByDeviceId.keySet()) {
                if (this.snByDeviceId.get(deviceId).equalsIgnoreCase(sn)) {
                    deviceIds.add(deviceId);
                }
            }

            for (String deviceId : deviceIds) {
                this.snByDeviceId.remove(deviceId);
            }

            deviceIds.clear();
        }

    }

    /**
     * An empty id gives null. Otherwise it resolves the serial number and delegates to
     * getDeviceBySn, so an unmapped id, or one mapped to a removed entry, also gives null.
     */
    public final MSDevice getDeviceByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        } else {
            String sn = this.snByDeviceId.get(deviceId);
            return !TextUtils.isEmpty(sn) ? getDeviceBySn(sn) : null;
        }
    }

    /**
     * Requires a non-null device with a non-empty serial number; an empty serial number is only
     * logged. The device id must be non-null, because it reaches the equals call below.
     */
    public final synchronized void addDevice(MSDevice device) {
        Logger.debug("ExampleSDK The add device:" + device.toString());
        if (TextUtils.isEmpty(device.getDeviceSN())) {
            Logger.error("The add device sn is empty");
        } else {
            DeviceEntry entry = entriesBySn.get(device.getDeviceSN());
            if (entry == null) {
                entry = new DeviceEntry();
                entriesBySn.put(device.getDeviceSN(), entry);
            }

            // On replacement, the new object inherits the LAN-online flag of the old one, and the
            // entry's state is kept because the entry itself is reused.
            if (entry.device != null) {
                device.setLanOnline(entry.device.isLanOnline());
            }

            entry.device = device;
            // Only an id that differs, ignoring case, from HttpResult2.resolve(null, null) and is
            // not "0" is mapped. An earlier id mapping for this serial number is left in place.
            if (!HttpResult2.resolve(null, null).equalsIgnoreCase(device.getDeviceID()) && !device.getDeviceID().equals("0")) {
                this.snByDeviceId.put(device.getDeviceID(), device.getDeviceSN());
            }

        }
    }

    /**
     * Does nothing when no device with this serial number is registered. Otherwise it maps the id
     * and, when the stored device's id differs ignoring case, sets the new id on it; the old id
     * keeps its mapping.
     */
    public final void bindDeviceId(String sn, String deviceId) {
        DeviceEntry deviceEntry = entriesBySn.get(sn);
        if (deviceEntry != null) {
            snByDeviceId.put(deviceId, sn);
            if (!deviceEntry.device.getDeviceID().equalsIgnoreCase(deviceId)) {
                deviceEntry.device.setDeviceID(deviceId);
            }
        }

    }

    /**
     * An unknown id or a missing entry is ignored silently. The flag is set on the same device
     * object that getDeviceBySn returns.
     */
    public final void setWanOnlineByDeviceId(String deviceId, boolean wanOnline) {
        String sn = this.snByDeviceId.get(deviceId);
        if (!TextUtils.isEmpty(sn)) {
            DeviceEntry deviceEntry = entriesBySn.get(sn);
            if (deviceEntry != null) {
                deviceEntry.device.setWanOnline(wanOnline);
            }
        }

    }

    /**
     * Merges the map with no timestamp check, creating the state from the device's id and serial
     * number on first use. Only the lookup holds the lock; the merge runs outside it. Returns
     * false only for an unregistered serial number.
     */
    public final boolean updateStateBySn(String sn, Map<String, Object> values) {
        DeviceEntry entry;
        synchronized (this) {
            entry = entriesBySn.get(sn);
        }

        if (entry != null) {
            MSDeviceState state = entry.state;
            if (state == null) {
                state = new MSDeviceState(entry.device.getDeviceID(), entry.device.getDeviceSN());
                entry.state = state;
            }

            state.updateWithMap(values);
            return true;
        } else {
            Logger.error("The device is not exist.");
            return false;
        }
    }

    /**
     * Map counterpart of handlePushDataWithTs, run entirely under the lock. Example: with a latest
     * update time of 1000, a timestamp of 900 is logged as too old and returns true with state
     * untouched. A timestamp of 1200 merges the map and moves the latest time to 1200. Returns
     * false when the id has no serial number or no entry.
     */
    public final synchronized boolean updatePushState(String deviceId, Map<String, Object> values, long timestamp) {
        String sn = this.snByDeviceId.get(deviceId);
        if (TextUtils.isEmpty(sn)) {
            return false;
        } else {
            this.getDeviceBySn(sn);
            Logger.info("The receive push data pubTs time:" + timestamp);
            DeviceEntry entry;
            // The monitor is already held by this synchronized method, and Java locks are
            // reentrant, so this block never waits.
            synchronized (this) {
                entry = entriesBySn.get(sn);
            }

            if (entry != null) {
                if (entry.state != null && timestamp < entry.state.getLatestUpdateTime()) {
                    Logger.info("The received data is too old. This timeStamp :" + timestamp + " The latest update timeStamp :" + entry.state.getLatestUpdateTime());
                    return true;
                } else {
                    MSDeviceState state = entry.state;
                    if (state == null) {
                        state = new MSDeviceState(entry.device.getDeviceID(), entry.device.getDeviceSN());
                        entry.state = state;
                    }

                    state.updateWithMap(values);
                    if (timestamp != Long.MAX_VALUE) {
                        state.setLatestUpdateTime(timestamp);
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Push bytes with no time. Long.MAX_VALUE always passes the age check and leaves the latest
     * update time as it was.
     */
    public final boolean handlePushData(String deviceId, byte[] data) {
        String sn = this.snByDeviceId.get(deviceId);
        if (!TextUtils.isEmpty(sn)) {
            return parseAndUpdateStateAt(sn, data, Long.MAX_VALUE);
        }

        return false;
    }

    /**
     * Like handlePushData, but drops data older than the state's latest update time and records
     * the given time once the data is merged.
     */
    public final boolean handlePushDataWithTs(String deviceId, byte[] data, long timestamp) {
        String sn = this.snByDeviceId.get(deviceId);
        if (!TextUtils.isEmpty(sn)) {
            this.getDeviceBySn(sn);
            Logger.info("The receive push data pubTs time:" + timestamp);
            return this.parseAndUpdateStateAt(sn, data, timestamp);
        } else {
            return false;
        }
    }

    public final MSDevice getDeviceBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return null;
        } else {
            DeviceEntry entry = entriesBySn.get(sn);
            return entry != null ? entry.device : null;
        }
    }

    /**
     * Every byte-level update here goes through this method. Only the entry lookup holds the lock.
     * Stale data and a parsed message with no body both return true without changing state.
     */
    public final boolean parseAndUpdateStateAt(String sn, byte[] data, long timestamp) {
        DeviceEntry entry;
        synchronized (this) {
            entry = entriesBySn.get(sn);
        }

        if (entry != null) {
            if (entry.state != null && timestamp < entry.state.getLatestUpdateTime()) {
                Logger.info("The received data is too old. This timeStamp :" + timestamp + " The latest update timeStamp :" + entry.state.getLatestUpdateTime());
                return true;
            } else {
                Logger.debug("Update device state with profile protocol.");
                ProtocolMessage message = ProtocolMessage.parse(data);
                byte[] body;
                // Bytes that parse as a ProtocolMessage are unwrapped to their body; bytes that do
                // not parse are decoded as they are.
                if (message != null) {
                    body = message.getBody();
                    if (body == null) {
                        String text = new StringBuilder("The received data body is null ").append(MSContext.getInstance().msmartPirvatekeyEnable()).toString();
                        Logger.info(text);
                        return true;
                    }

                } else {
                    body = data;
                }
                // the callback stores the decode result in this message
                MSErrorMessage result = new MSErrorMessage();
                ProtocolControlManager.getInstance().decodeStatus(entry.device.getDeviceEnterpriseCode(), entry.device.getDeviceType(), entry.device.getDeviceSubtype(), entry.device.getDeviceSN(), entry.device.getSmartProductId(), body, new DeviceStateUpdateCallback(this, entry, timestamp, result));
                // Reflects the error code the callback has written into result by the time
                // decodeStatus returns; 0 means the decoded map was merged.
                return result.getErrorCode() == 0;
            }
        } else {
            Logger.error("MSDevice not added.");
            return false;
        }
    }

    /**
     * Builds a new list on each call from the current entries and skips entries without a device.
     */
    public final List<MSDevice> getAllDevices() {
        List<MSDevice> result = new ArrayList<>();
        for (DeviceEntry entry : entriesBySn.values()) {
            if (entry.device != null) {
                result.add(entry.device);
            }
        }

        return result;
    }

    /**
     * With the state dropped, the next update creates a fresh one and skips the age check, so any
     * timestamp is then accepted. Returns false for an empty or unknown id.
     */
    public final boolean clearStateByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        } else {
            String sn = this.snByDeviceId.get(deviceId);
            if (!TextUtils.isEmpty(sn)) {
                DeviceEntry deviceEntry = entriesBySn.get(sn);
                if (deviceEntry != null) {
                    deviceEntry.state = null;
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Iterates over a copy of the keys because removeDeviceBySn removes from entriesBySn inside
     * the loop. The final clear also drops any id mappings left over.
     */
    public final synchronized void removeAllDevices() {
        Logger.info("The remove all device");
        Iterator<String> iterator = new ArrayList<>(this.entriesBySn.keySet()).iterator();

        while (iterator.hasNext()) {
            String sn = iterator.next();
            this.removeDeviceBySn(sn);
        }

        snByDeviceId.clear();
    }

    /**
     * An unknown id is only logged. Otherwise every id of that serial number is removed, not only
     * this one.
     */
    public final synchronized void removeDeviceByDeviceId(String deviceId) {
        Logger.info("The remove device, deviceId:" + deviceId);
        String sn = this.snByDeviceId.get(deviceId);
        if (!TextUtils.isEmpty(sn)) {
            removeDeviceBySn(sn);
        }

    }

    public final MSDeviceState getStateBySn(String sn) {
        DeviceEntry deviceEntry = entriesBySn.get(sn);
        return deviceEntry != null ? deviceEntry.state : null;
    }

    /**
     * Null when the id is unmapped, the entry is gone, or no state has been created yet.
     */
    public final MSDeviceState getStateByDeviceId(String deviceId) {
        String sn = this.snByDeviceId.get(deviceId);
        return !TextUtils.isEmpty(sn) ? getStateBySn(sn) : null;
    }

    /**
     * Per-device record, shared by reference with DeviceStateUpdateCallback, which writes its
     * state field directly.
     */
    final class DeviceEntry {
        MSDevice device;
        MSDeviceState state;
        private DeviceManager manager = DeviceManager.this;
    }
}
