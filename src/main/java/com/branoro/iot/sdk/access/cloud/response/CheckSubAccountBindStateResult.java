/*
 * Holds a sub-account's bind status and user id, which MSmartUserManagerProxy copies into a Bundle
 * as "bindStatus" and "userID".
 */
package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of subAccount/bind/query.
 */
public class CheckSubAccountBindStateResult {
    public String bindStatus;
    public String userId;

    @Override
    public String toString() {
        return "CheckSubAccountBindStateResult{" + "bindStatus=" + bindStatus + ", userId=" + userId + "}";
    }
}
