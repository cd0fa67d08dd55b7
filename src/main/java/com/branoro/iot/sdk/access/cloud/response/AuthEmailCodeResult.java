/*
 * Carries the verify id returned when an email code is checked; toString prints it.
 */
package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/email/verify/code/auth.
 */
public class AuthEmailCodeResult {
    public String verifyId;

    @Override
    public String toString() {
        return "AuthEmailCodeResult{" + "verifyId=" + verifyId + "}";
    }
}
