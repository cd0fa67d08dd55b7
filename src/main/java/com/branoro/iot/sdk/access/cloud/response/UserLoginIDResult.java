package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/login/id/get: the one-time key the password proof is made with.
 */
public class UserLoginIDResult {
    public String loginId;

    @Override
    public String toString() {
        return "UserLoginIDResult{" + "loginId=" + loginId + "}";
    }
}
