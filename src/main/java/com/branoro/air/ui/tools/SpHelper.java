/*
 * Wraps one private preferences file per instance, chosen at init: the shared default file, or a
 * per-name file derived from it. Each instance holds its file for its lifetime. Setters use
 * apply(), so a read right after a write on the same file already sees the new value while the
 * disk write finishes in the background.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件分开的键值存储：init(ctx) 用公共文件，init(ctx, name) 用以 name 命名的文件（如每台设备一个）
 */
public class SpHelper {

    /** 公共文件名 */
    public static final String DEFAULT_NAME = "sp_helper";

    private final SharedPreferences sp;

    private SpHelper(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpHelper init(Context context) {
        return new SpHelper(context, DEFAULT_NAME);
    }

    public static SpHelper init(Context context, String name) {
        // The name is prefixed, so init(ctx, "abc") opens "sp_helper_abc", and this overload never
        // opens the default file itself.
        return new SpHelper(context, DEFAULT_NAME + "_" + name);
    }

    public void setBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setIntValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
