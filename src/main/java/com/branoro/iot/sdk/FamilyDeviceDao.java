/*
 * Reads and writes family devices in the "family_device" record table, keyed by each device's SN.
 */
package com.branoro.iot.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The families' devices, keyed by SN.
 */
public class FamilyDeviceDao {

    private final RecordTable<FamilyDevice> table = new RecordTable<>("family_device", FamilyDevice.class);

    public FamilyDevice findBySn(String sn) {
        return table.get(sn);
    }

    public List<FamilyDevice> findByFamilyId(String familyId) {
        List<FamilyDevice> out = new ArrayList<>();
        // Scans every stored record. A null familyId matches nothing, so it returns an empty list.
        for (FamilyDevice d : table.all()) {
            if (familyId != null && familyId.equals(d.getFamilyId())) {
                out.add(d);
            }
        }
        return out;
    }

    public boolean insert(FamilyDevice device) {
        return table.insert(device.getSn(), device);
    }

    public boolean update(FamilyDevice device) {
        return table.update(device.getSn(), device);
    }
}
