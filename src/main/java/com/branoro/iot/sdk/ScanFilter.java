package com.branoro.iot.sdk;

/**
 * Decides which scan results a search keeps.
 */
public interface ScanFilter<T> {

    boolean accept(T result);
}
