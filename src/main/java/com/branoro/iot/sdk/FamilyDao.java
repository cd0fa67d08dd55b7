package com.branoro.iot.sdk;

/**
 * The families, keyed by id.
 */
public class FamilyDao {

    private final RecordTable<Family> table = new RecordTable<>("family", Family.class);

    public Family findById(String id) {
        return table.get(id);
    }
}
