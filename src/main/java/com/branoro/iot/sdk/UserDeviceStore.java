/*
 * Keeps user-device records in a RecordTable named "user_device", keyed by a string built from the
 * record's SN and user id. Add, update, get and remove all derive the same key from those two
 * values; listing by user scans every stored record.
 */
package com.branoro.iot.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Which user has which device, keyed by (SN, user id).
 */
public class UserDeviceStore {

    private final RecordTable<UserDeviceRecord> table;

    /**
     * This constructor is package-private, so stores can only be created inside this package.
     */
    UserDeviceStore() {
        table = new RecordTable<>("user_device", UserDeviceRecord.class);
    }

    /**
     * Joins the two parts with '|': SN "A1" and user "u7" give "A1|u7", and a null part becomes
     * the text "null".
     */
    private static String key(String sn, String userId) {
        return sn + "|" + userId;
    }

    public boolean addRecord(UserDeviceRecord record) {
        return table.insert(key(record.getDeviceSn(), record.getUserId()), record);
    }

    public boolean updateRecord(UserDeviceRecord record) {
        return table.update(key(record.getDeviceSn(), record.getUserId()), record);
    }

    public UserDeviceRecord getRecord(String sn, String userId) {
        return table.get(key(sn, userId));
    }

    /** Removes the record with the condition's SN and user id. */
    public void removeRecord(UserDeviceRecord condition) {
        // Only the condition's SN and user id form the key; its other fields play no part in the
        // removal.
        table.delete(key(condition.getDeviceSn(), condition.getUserId()));
    }

    public List<UserDeviceRecord> getAllRecords() {
        return table.all();
    }

    public List<UserDeviceRecord> getRecordsByUser(String userId) {
        List<UserDeviceRecord> out = new ArrayList<>();
        for (UserDeviceRecord record : table.all()) {
            // A null userId matches nothing, so it returns an empty list rather than the records
            // whose user id is null.
            if (userId != null && userId.equals(record.getUserId())) {
                out.add(record);
            }
        }
        return out;
    }

    public void clear() {
        table.clear();
    }
}
