package com.branoro.iot.sdk;

/**
 * The signed-in user's context as the account requests need it: whether new accounts must be
 * activated by email, and the session's key and IV that encrypt passwords.
 */
public final class UserContext {

    private UserContext() {
    }

    public static boolean isNeedActive() {
        return SdkConfig.getInstance().isNeedActiveEmail();
    }

    public static String getEncryptKey() {
        return SdkConfig.getInstance().getDataKey();
    }

    public static String getEncryptIv() {
        return SdkConfig.getInstance().getDataIV();
    }
}
