/*
 * Finds, adds and updates Appliance objects by passing the records they wrap to the
 * UserDeviceStore.
 */
package com.branoro.iot.sdk;

/**
 * The user device records under the request manager's names (the UserDeviceStore's records).
 */
public class ApplianceDao {

    private final UserDeviceStore store = LocalStorageManager.getInstance().getUserDeviceStore();

    /**
     * Returns null when the store has no record for this sn and user id.
     */
    public Appliance find(String sn, String userId) {
        UserDeviceRecord record = store.getRecord(sn, userId);
        return record == null ? null : new Appliance(record);
    }

    public boolean insert(Appliance appliance) {
        return store.addRecord(appliance.getRecord());
    }

    public boolean update(Appliance appliance) {
        return store.updateRecord(appliance.getRecord());
    }
}
