/*
 * Keeps signed-in users' profiles in the "user_info" record table, each under its record's user
 * id; insert, update, get and clear go straight to the table.
 */
package com.branoro.iot.sdk;

/**
 * The signed-in users' profiles, keyed by user id.
 */
public class UserInfoStore {

    private final RecordTable<UserInfoRecord> table;

    /**
     * Package-private, so only code in this package creates the store.
     */
    UserInfoStore() {
        table = new RecordTable<>("user_info", UserInfoRecord.class);
    }

    public boolean addUserInfo(UserInfoRecord record) {
        return table.insert(record.getUserId(), record);
    }

    public boolean updateUserInfo(UserInfoRecord record) {
        return table.update(record.getUserId(), record);
    }

    public UserInfoRecord getUserInfo(String userId) {
        return table.get(userId);
    }

    public void clear() {
        table.clear();
    }
}
