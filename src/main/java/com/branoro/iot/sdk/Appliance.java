/*
 * Wraps one UserDeviceRecord and maps each setter onto a record field, e.g. setSn to setDeviceSn
 * and setRoleId to setRole, so ApplianceDao can store the record itself.
 */
package com.branoro.iot.sdk;

/**
 * A user's device record under the request manager's names; stored as the UserDeviceRecord it is.
 */
public class Appliance {

    private final UserDeviceRecord record;

    public Appliance() {
        this(new UserDeviceRecord());
    }

    /**
     * Keeps the given record, not a copy, so the setters change that same object.
     */
    Appliance(UserDeviceRecord record) {
        this.record = record;
    }

    /**
     * ApplianceDao passes this record to the store when inserting or updating.
     */
    UserDeviceRecord getRecord() {
        return record;
    }

    public void setSn(String sn) {
        record.setDeviceSn(sn);
    }

    public void setUserId(String userId) {
        record.setUserId(userId);
    }

    public void setName(String name) {
        record.setDeviceName(name);
    }

    public void setActivated(boolean activated) {
        record.setActivated(activated);
    }

    public boolean isActivated() {
        return record.isActivated();
    }

    public void setRoleId(String roleId) {
        record.setRole(roleId);
    }
}
