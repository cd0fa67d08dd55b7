/*
 * Keeps the logged-in user in a static field and, as JSON, in private SharedPreferences, with a
 * time stamp written on each save. getUserInfo loads from the preferences only while the field is
 * null. setUserInfo(null) and deleteUserInfo clear both copies. isExpired checks that stamp
 * against SESSION_VALID_MILLIS. Every public method synchronizes on the class.
 */
package com.branoro.cons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.api.model.UserInfo;
import com.branoro.util.ContextUtil;

/**
 * 保存登录用户（含会话 ID、会话密钥、区域域名），应用重启后用来恢复会话。
 * 每次保存都记下时间；会话长时间没有刷新成功即视为过期。
 */
public class UserInfoHelper {

    private static final String PREFS_NAME = "user_info_cache";
    private static final String KEY_USER_INFO = "USER_INFO";
    private static final String KEY_SAVE_TIME = "USER_INFO_SAVE_TIME";
    /** 会话的有效期：最近一次保存（登录或刷新成功）之后 7 天 */
    public static final long SESSION_VALID_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Once this is set, getUserInfo returns it without reading the preferences again.
     */
    private static UserInfo sUserInfo;

    private static SharedPreferences prefs() {
        Context context = ContextUtil.getApplicationContext();
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            deleteUserInfo();
            return;
        }
        sUserInfo = userInfo;
        // The JSON and the save time go into one edit, so they are stored together. apply writes
        // to disk in the background, while the field is set at once.
        prefs().edit()
                .putString(KEY_USER_INFO, JSON.toJSONString(userInfo))
                .putLong(KEY_SAVE_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * 没有保存的用户时返回 null
     */
    public static synchronized UserInfo getUserInfo() {
        if (sUserInfo == null) {
            String json = prefs().getString(KEY_USER_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A parse failure or an empty string leaves the field null, so the next call
                    // reads the preferences again.
                    sUserInfo = JSON.parseObject(json, UserInfo.class);
                } catch (Exception e) {
                    sUserInfo = null;
                }
            }
        }
        return sUserInfo;
    }

    public static synchronized void deleteUserInfo() {
        sUserInfo = null;
        prefs().edit().remove(KEY_USER_INFO).remove(KEY_SAVE_TIME).apply();
    }

    /**
     * 没有保存的用户，或会话在有效期内没有刷新成功
     */
    public static synchronized boolean isExpired() {
        if (getUserInfo() == null) {
            return true;
        }
        // A missing time reads as 0, so a user with no stored time counts as expired, because now
        // minus 0 is far above 7 days.
        long saved = prefs().getLong(KEY_SAVE_TIME, 0);
        return System.currentTimeMillis() - saved > SESSION_VALID_MILLIS;
    }
}
