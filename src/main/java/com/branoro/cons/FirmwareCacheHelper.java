/*
 * Records per user, device and version flags in shared preferences; the key and the stored value
 * are both the user id, device id and version joined without separators.
 */
package com.branoro.cons;

import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.api.model.UserInfo;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

/**
 * 按用户、设备和版本记录固件升级相关的标记
 */

public class FirmwareCacheHelper {


    public static final String TAG = "FirmwareCacheHelper";


    public static void putRecord(String deviceId, String version) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // When UserInfoHelper returns no user nothing is stored, and getRecord likewise answers
        // false.
        if (userInfo == null) {
            return;
        }
        String key = userInfo.getId() + deviceId + version;
        SharedPreferencesTool.put(ContextUtil.getApplicationContext(),
                key,
                key);
    }


    public static boolean getRecord(String deviceId, String version) {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        String key = userInfo.getId() + deviceId + version;
        String value = SharedPreferencesTool.get(ContextUtil.getApplicationContext(), key);
        // Any non-empty stored value counts as recorded; a key never put yields false.
        if (value != null && !value.isEmpty()) {
            L.d(TAG, "getRecord: " + key);
            return true;
        }
        return false;
    }
}
