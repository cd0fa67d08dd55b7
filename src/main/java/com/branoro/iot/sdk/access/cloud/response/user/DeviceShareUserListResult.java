package com.branoro.iot.sdk.access.cloud.response.user;

import java.util.List;

/**
 * Answer of appliance/share/user/list: the users of the listed devices.
 */
public class DeviceShareUserListResult {
    public List<User> list;

    /** A user of a device. */
    public static class User {
        public String id;
        public String email;
        public String mobile;
        public String nickname;
        public String applianceId;
        /** "0" owner, "1" shared user */
        public String userType;
    }
}
