package com.branoro.iot.sdk;

/**
 * Ties a user to a device: its name for the user, the role ("1003" owner, "1004" shared user)
 * and whether it is activated.
 */
public class UserDeviceRecord {

    private String userId;
    private String deviceSn;
    private String deviceName;
    private String role;
    private boolean activated;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
