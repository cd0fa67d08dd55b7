package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSErrorInfo;

import java.util.Map;

/**
 * Callback of a set-up task: the result (T), each step (P) and the last error the module reported.
 */
public interface MSProgressCallback<T, P> extends MSDataCallback<T> {

    void onProgressUpdate(P step);

    /**
     * Called with an error the device module reported during set-up; does nothing unless
     * overridden.
     */
    default void onLastErrorReport(String deviceSN, String path, MSErrorInfo errorInfo, Map<String, Object> map) {
    }
}
