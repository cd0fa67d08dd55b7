package com.branoro.api;

import java.util.Map;

/**
 * Result of a device command, delivered on the main thread. A failure map holds "errorCode"
 * (Integer) and "errorMsg" (String).
 */
public interface UICallback {

    void onUISuccess(Object obj);

    void onUIFailure(Map<String, Object> errorMap);
}
