/*
 * Reads family memberships from the "user_family" record table, either one by its joined key or
 * all of one user's by a full scan.
 */
package com.branoro.iot.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The users' family memberships, keyed by (family id, user id).
 */
public class UserFamilyDao {

    private final RecordTable<UserFamily> table = new RecordTable<>("user_family", UserFamily.class);

    public UserFamily find(String familyId, String userId) {
        // The key is family id, "|", then user id, so family "f1" and user "u2" look up "f1|u2".
        return table.get(familyId + "|" + userId);
    }

    public List<UserFamily> findByUserId(String userId) {
        List<UserFamily> out = new ArrayList<>();
        for (UserFamily f : table.all()) {
            // A null user id matches nothing and gives an empty list.
            if (userId != null && userId.equals(f.getUserId())) {
                out.add(f);
            }
        }
        return out;
    }
}
