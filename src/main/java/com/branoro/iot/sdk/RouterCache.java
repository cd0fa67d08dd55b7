/*
 * Holds one process-wide map from bind id to SN in a ConcurrentHashMap, so threads can put and
 * look up pairs without extra locking.
 */
package com.branoro.iot.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the cloud's bind ids back to the local device SNs.
 */
public final class RouterCache {

    private static final RouterCache INSTANCE = new RouterCache();
    private final Map<String, String> snByBindId = new ConcurrentHashMap<>();

    public static RouterCache getInstance() {
        return INSTANCE;
    }

    public void put(String bindId, String sn) {
        // ConcurrentHashMap rejects null keys and values, so a pair with a null side is dropped
        // here instead of throwing.
        if (bindId != null && sn != null) {
            snByBindId.put(bindId, sn);
        }
    }

    public String getSn(String bindId) {
        return bindId == null ? null : snByBindId.get(bindId);
    }
}
