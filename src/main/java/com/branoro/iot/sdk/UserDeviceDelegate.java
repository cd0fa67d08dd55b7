package com.branoro.iot.sdk;

/**
 * What the user device manager hands work to; it keeps the signed-in user's id it works for.
 */
public class UserDeviceDelegate {

    private final String userId = SdkConfig.getInstance().getUserId();

    public String getUserId() {
        return userId;
    }
}
