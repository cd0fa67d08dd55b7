package com.branoro.iot.sdk;

import android.text.TextUtils;

/**
 * Tells mobile numbers from email accounts.
 */
public final class AccountFormat {

    private AccountFormat() {
    }

    /** An optional "+" and 6 to 15 digits. */
    public static boolean isMobile(String account) {
        return !TextUtils.isEmpty(account) && account.matches("\\+?\\d{6,15}");
    }
}
