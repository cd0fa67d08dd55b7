/*
 * Static helpers that read and write one private preferences file through the application context,
 * so any Context gives the same store. Every write goes through apply(), which updates memory at
 * once and writes to disk in the background. Typed get/put pairs, an Object-based pair that picks
 * the type from the value or default, and a Gson pair for lists all share this file. One key must
 * therefore keep one type across them.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 应用的本地键值存储（一个 SharedPreferences 文件）
 */
public class SharedPreferencesTool {

    /** 存储文件名 */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp(Context context, String mode) {
        int m = Context.MODE_PRIVATE;
        // A mode string that does not parse, such as "abc" or null, falls back to MODE_PRIVATE;
        // "0" parses to the same value.
        try {
            m = Integer.parseInt(mode);
        } catch (NumberFormatException ignored) {
        }
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, m);
    }

    /**
     * 按默认值的类型保存（String / Integer / Boolean / Float / Long，其它类型存为 toString()）
     */
    public static void putObj(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value deletes the key rather than storing null.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is saved as text: a Double 1.5 becomes "1.5", and getObj with a
            // Double default then returns the String "1.5".
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * 读取与 defaultObject 同类型的值，没有时返回 defaultObject
     */
    public static Object getObj(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // A missing key returns the default before any type check, even when the default's type is
        // unsupported.
        if (!sp.contains(key)) {
            return defaultObject;
        }
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // Defaults of other types, including null, get whatever is stored, in its stored type.
            return sp.getAll().get(key);
        } catch (ClassCastException e) {
            return defaultObject;
        }
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 没有时返回空串
     */
    public static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return getObj(context, key, defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * @param mode 文件的打开模式（Context.MODE_* 的数值，"0" 即 MODE_PRIVATE）；没有时返回空串
     */
    public static String getStringBySharedPreferences(Context context, String key, String mode) {
        return sp(context, mode).getString(key, "");
    }

    public static void saveStringBySharedPreferences(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * @param mode 文件的打开模式（Context.MODE_* 的数值）；没有时返回 false
     */
    public static boolean getBooleanBySharedPreferences(Context context, String key, String mode) {
        return sp(context, mode).getBoolean(key, false);
    }

    public static void saveBooleanBySharedPreferences(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void saveIntBySharedPreferences(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * 以 JSON 保存列表
     */
    public static <T> void putList(Context context, String key, List<T> list) {
        // A null list is written as the JSON text null, which getList reads back as null.
        sp(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * @param type 列表的完整类型，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()；没有时返回 null
     */
    public static <T> List<T> getList(Context context, String key, Type type) {
        String json = sp(context).getString(key, null);
        // An empty string also counts as absent, so Gson never parses it.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // The type must be the full generic type, or Gson cannot build the element class.
        // Malformed JSON throws Gson's exception to the caller.
        return new Gson().fromJson(json, type);
    }
}
