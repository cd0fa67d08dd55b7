/*
 * Plain data holder for one appliance entry: each getter returns what its setter last stored, or
 * null or false if it was never set, and no field is checked or derived from another. Because it
 * is Serializable, MideaSharePreference.updateObject can store it as Base64 text, while that
 * method removes the entry for any value that is not Serializable.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * One appliance of the user's device list: its id, type ("0xAC", "0xCD", ...), serial number,
 * name and state flags.
 */
public class ApplianceInfo implements Serializable {

    private String applianceId;
    /**
     * Held next to applianceId, but nothing here fills one from the other or checks that they
     * differ.
     */
    private String oldApplianceId;
    private String applianceType;
    private String applianceSN;
    private String name;
    /**
     * This flag and the four below start as false and stay false until a setter is called.
     */
    private boolean onlineStatus;
    private boolean activeStatus;
    private boolean deviceOwner;
    private boolean firmwareUpdateNeedRemind;
    private boolean firmwareCanUpdate;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getOldApplianceId() {
        return oldApplianceId;
    }

    public void setOldApplianceId(String oldApplianceId) {
        this.oldApplianceId = oldApplianceId;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceSN() {
        return applianceSN;
    }

    public void setApplianceSN(String applianceSN) {
        this.applianceSN = applianceSN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isDeviceOwner() {
        return deviceOwner;
    }

    public void setDeviceOwner(boolean deviceOwner) {
        this.deviceOwner = deviceOwner;
    }

    public boolean isFirmwareUpdateNeedRemind() {
        return firmwareUpdateNeedRemind;
    }

    public void setFirmwareUpdateNeedRemind(boolean firmwareUpdateNeedRemind) {
        this.firmwareUpdateNeedRemind = firmwareUpdateNeedRemind;
    }

    public boolean isFirmwareCanUpdate() {
        return firmwareCanUpdate;
    }

    public void setFirmwareCanUpdate(boolean firmwareCanUpdate) {
        this.firmwareCanUpdate = firmwareCanUpdate;
    }

    /**
     * The text shows only id, type, serial number, name and the online flag; the old id, active,
     * owner and both firmware flags are left out, so log lines built from it never show them.
     */
    @Override
    public String toString() {
        return "ApplianceInfo{" +
                "applianceId='" + applianceId + '\'' +
                ", applianceType='" + applianceType + '\'' +
                ", applianceSN='" + applianceSN + '\'' +
                ", name='" + name + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }
}
