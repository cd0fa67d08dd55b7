package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/reset/mobile/verify: the id the password reset goes with.
 */
public class ResetMobileVerifyResult {
    public String resetId;

    @Override
    public String toString() {
        return "ResetMobileVerifyResult{" + "resetId=" + resetId + "}";
    }
}
