package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of a login: the user, the session and the session's data key and IV.
 */
public class UserLoginResult {
    public String userId;
    public String sessionId;
    public String accessToken;
    public String dataKey;
    public String dataIV;
    public String regionDomain;

    @Override
    public String toString() {
        return "UserLoginResult{" + "userId=" + userId + ", sessionId=" + sessionId + ", accessToken=" + accessToken + ", dataKey=" + dataKey + ", dataIV=" + dataIV + ", regionDomain=" + regionDomain + "}";
    }
}
