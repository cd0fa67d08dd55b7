package com.branoro.api.interfaces;

/**
 * Key/value store of strings and of cached objects (e.g. capability records by appliance id).
 */
public interface SharePreferenceInterface {

    /**
     * The stored string, or "" when there is none.
     */
    String get(String key);

    void update(String key, String value);

    void delete(String key);

    Object getObject(String key);

    void updateObject(String key, Object value);
}
