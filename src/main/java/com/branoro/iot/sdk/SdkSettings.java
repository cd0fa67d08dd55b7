package com.branoro.iot.sdk;

/**
 * Settings of the account API: its paths and the password-proof version.
 */
public final class SdkSettings {

    /**
     * True: logins send encryptVersion=1 instead of the iampwd proof, and email registration and
     * password change leave iampwd out.
     */
    public static boolean encryptV1Enabled = false;

    private SdkSettings() {
    }

    /** Account API paths, relative to the server's path prefix. */
    public interface Urls {
        String USER_LOGIN = "user/login";
        String USER_MOBILE_REGISTER = "user/mobile/register";
        String USER_CHGPWD = "user/password/change";
        String EMAIL_REGISTER = "user/email/register";
        String THIRD_LOGIN = "user/third/login";
        String THIRD_ACCOUNT_BIND = "user/third/bind";
        String THIRD_AUTH = "user/third/auth";
    }
}
