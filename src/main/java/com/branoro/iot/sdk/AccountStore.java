package com.branoro.iot.sdk;

/**
 * The accounts that signed in on this phone, keyed by user id.
 */
public class AccountStore {

    private final RecordTable<UserAccount> table;

    AccountStore() {
        table = new RecordTable<>("account", UserAccount.class);
    }

    public boolean addAccount(UserAccount account) {
        return table.insert(account.getUserId(), account) || table.update(account.getUserId(), account);
    }

    public UserAccount getAccount(String userId) {
        return table.get(userId);
    }

    public void clear() {
        table.clear();
    }
}
