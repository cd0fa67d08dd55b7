/*
 * Prefers the system ANDROID_ID. When that is empty, it returns a generated id saved in shared
 * preferences under KEY_DEVICE_ID, created once on first need.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 本机的终端标识：系统的 ANDROID_ID；取不到时生成一个并保存，之后一直用它
 */
public class DeviceIDUtils {

    static final String KEY_DEVICE_ID = "APP_TERMINAL_DEVICE_ID";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String saved = SharedPreferencesTool.get(context, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(saved)) {
            // A UUID without its dashes: 32 lowercase hex characters.
            saved = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesTool.put(context, KEY_DEVICE_ID, saved);
        }
        return saved;
    }
}
