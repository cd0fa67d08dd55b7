/*
 * Links a device's SN to a family id and records whether it is activated. FamilyDeviceDao keys the
 * record by getSn, so changing the SN before update addresses a different record.
 */
package com.branoro.iot.sdk;

/**
 * A device of a family (by SN).
 */
public class FamilyDevice {

    private String sn;
    private String familyId;
    private boolean activated;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
