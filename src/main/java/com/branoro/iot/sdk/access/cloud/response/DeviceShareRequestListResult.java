package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of appliance/share/request/list: the waiting share requests to the user about a device.
 */
public class DeviceShareRequestListResult {
    public List<RequestUser> requests;

    @Override
    public String toString() {
        return "DeviceShareRequestListResult{requests=" + requests + "}";
    }

    /** Who asks (or invites), about which device; type "1" invitation, "2" application. */
    public static class RequestUser {
        public String userId;
        public String userAccount;
        public String applianceId;
        public String applianceName;
        public String type;
        public String remark;

        @Override
        public String toString() {
            return "RequestUser{userId=" + userId + ", userAccount=" + userAccount + ", applianceId=" + applianceId + "}";
        }
    }
}
