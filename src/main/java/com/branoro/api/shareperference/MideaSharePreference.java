/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding two kinds of value
 * under one key name: plain strings stored as is, and objects turned into Java serialization
 * bytes, then Base64 text, stored under the same key with "object_" in front. Because the two live
 * under different stored keys, a string and an object can share a name without overwriting each
 * other, and delete removes both. Every write goes through apply().
 */
package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.branoro.api.interfaces.SharePreferenceInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's key/value store on SharedPreferences: plain strings (switches, settings) and cached
 * objects such as the capability record of each appliance (stored serialized).
 */
public class MideaSharePreference implements SharePreferenceInterface {

    private static final String PREFERENCE_NAME = "midea_share_preference";
    /**
     * update("fan", ...) writes "fan" and updateObject("fan", ...) writes "object_fan"; a plain
     * key that already starts with this prefix shares storage with the object of the shorter key.
     */
    private static final String OBJECT_PREFIX = "object_";

    private static MideaSharePreference instance;

    private final SharedPreferences mPreferences;

    private MideaSharePreference(Context context) {
        // The application context is taken so the singleton holds on to no screen's context.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first calls cannot build two instances; only the first caller's context
     * is used and later arguments are ignored.
     */
    public static synchronized MideaSharePreference getInstance(Context context) {
        if (instance == null) {
            instance = new MideaSharePreference(context);
        }
        return instance;
    }

    @Override
    public String get(String key) {
        // A missing key reads as "" rather than null, so callers cannot tell an absent value from
        // an empty one.
        return mPreferences.getString(key, "");
    }

    @Override
    public void update(String key, String value) {
        // apply() returns before the disk write, but a get right afterwards already sees the new
        // value.
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Removes the string and the object stored under key.
     */
    @Override
    public void delete(String key) {
        mPreferences.edit().remove(key).remove(OBJECT_PREFIX + key).apply();
    }

    @Override
    public Object getObject(String key) {
        String encoded = mPreferences.getString(OBJECT_PREFIX + key, null);
        if (encoded == null) {
            return null;
        }
        // NO_WRAP matches the encoder in updateObject; any decode, class or stream error is
        // printed and becomes null, just like a missing entry.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a serializable object; null or an object that cannot be serialized removes the entry.
     */
    @Override
    public void updateObject(String key, Object value) {
        // instanceof is false for null, so updateObject(key, null) deletes the stored object.
        if (!(value instanceof Serializable)) {
            mPreferences.edit().remove(OBJECT_PREFIX + key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before toByteArray so that all of its buffered bytes are in the
            // array.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            mPreferences.edit().putString(OBJECT_PREFIX + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
            // When serializing fails, for example on a field that cannot be serialized, the old
            // entry is dropped rather than left stale.
            mPreferences.edit().remove(OBJECT_PREFIX + key).apply();
        }
    }
}
