/*
 * Validates an email account and a password, showing a toast for the first rule that fails and
 * returning false; only the first failure is reported per call.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.air.ui.R;

import java.util.regex.Pattern;

/**
 * 账号（邮箱）与密码的格式检查；不通过时提示原因并返回 false
 */
public class PasswordUtils {

    /** 密码长度 */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 20;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 是否为合法的邮箱地址，如 name@example.com
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 账号不能为空，且须为邮箱
     */
    public static boolean checkAccount(Context context, String account) {
        // Empty is checked before format, so null or empty gets the empty-account message.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, R.string.Emailaccountcannotbeempty);
            return false;
        }
        if (!isEmail(account)) {
            ToastUtil.show(context, R.string.Emailaccountformatisnotcorrect);
            return false;
        }
        return true;
    }

    /**
     * 密码不能为空、不能含空格，长度 6~20
     */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, R.string.Pleaseenterpassword);
            return false;
        }
        // Only the plain space character is rejected; tabs and other whitespace pass this check.
        if (password.contains(" ")) {
            ToastUtil.show(context, R.string.your_password_is_detected_to_contain_space_characters);
            return false;
        }
        // Length counts UTF-16 chars: 6 and 20 pass, 5 and 21 fail.
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            ToastUtil.show(context, R.string.Pleasetypeinthepasswordlengthof6to20);
            return false;
        }
        return true;
    }

    /**
     * 密码合法，且与确认密码一致
     */
    public static boolean checkPassword(Context context, String password, String confirmPassword) {
        if (!checkPassword(context, password)) {
            return false;
        }
        // password is non-null here, so a null confirmPassword just counts as a mismatch.
        if (!password.equals(confirmPassword)) {
            ToastUtil.show(context, R.string.The_password_and_confirm_passwords_is_inconformity);
            return false;
        }
        return true;
    }
}
