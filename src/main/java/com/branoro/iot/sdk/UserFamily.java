package com.branoro.iot.sdk;

/**
 * A user's membership of a family: role ("1001" owner) and whether it is the default family.
 */
public class UserFamily {

    private String familyId;
    private String userId;
    private String roleId;
    private boolean isDefault;

    public String getFamilyId() {
        return familyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
