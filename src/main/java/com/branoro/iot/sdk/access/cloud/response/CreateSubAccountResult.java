/*
 * Holds a new sub-account and its user id, copied by MSmartUserManagerProxy into a Bundle as
 * "subAccount" and "userID".
 */
package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of subAccount/create.
 */
public class CreateSubAccountResult {
    public String userId;
    public String subAccount;

    @Override
    public String toString() {
        return "CreateSubAccountResult{" + "userId=" + userId + ", subAccount=" + subAccount + "}";
    }
}
