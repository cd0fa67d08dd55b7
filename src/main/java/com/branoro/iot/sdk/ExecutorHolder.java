/*
 * Hands out the SDK's thread pools, each made once when the class loads. Every factory-made thread
 * is a daemon named after its pool with a counter, so the pools never keep the process alive. The
 * four general getters all return the same shared pool. Each device id gets its own single-thread
 * executor, made on first request and kept in a map.
 */
package com.branoro.iot.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's thread pools. Network requests run on their own pool, so a task on another pool may
 * block on a request's result.
 */
public final class ExecutorHolder {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(factory("sdk-net"));
    private static final ExecutorService COMMON = Executors.newCachedThreadPool(factory("sdk-common"));
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(factory("sdk-bg"));
    private static final ExecutorService TASK = Executors.newCachedThreadPool(factory("sdk-task"));
    private static final ExecutorService DISCOVERY = Executors.newCachedThreadPool(factory("sdk-discovery"));
    private static final ExecutorService BIND = Executors.newSingleThreadExecutor(factory("sdk-bind"));
    private static final ScheduledExecutorService DELAY = Executors.newScheduledThreadPool(1, factory("sdk-delay"));
    private static final Map<String, ExecutorService> DEVICES = new HashMap<>();

    private ExecutorHolder() {
    }

    /**
     * Each call makes a fresh counter, so every pool numbers its threads from 1: the third network
     * thread is "sdk-net-3", and every device executor's only thread is "sdk-device-1".
     */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads let the process exit while pooled threads are still alive.
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** General SDK work (log upload, request dispatch callbacks). */
    public static ExecutorService getExecutor() {
        return COMMON;
    }

    /**
     * Same pool as getExecutor, getCommonExecutor and getWorkExecutor: the four names are
     * interchangeable.
     */
    public static ExecutorService getDefaultExecutor() {
        return COMMON;
    }

    public static ExecutorService getCommonExecutor() {
        return COMMON;
    }

    public static ExecutorService getWorkExecutor() {
        return COMMON;
    }

    /** HTTP requests. */
    public static ExecutorService getNetworkExecutor() {
        return NETWORK;
    }

    /** One device's frames: one at a time, in the order given (a device answers one frame after another). */
    public static synchronized ExecutorService getDeviceExecutor(String deviceId) {
        // Synchronized because the plain HashMap is read and filled here; two callers with the
        // same id therefore get one executor and one task order.
        ExecutorService device = DEVICES.get(deviceId);
        if (device == null) {
            device = Executors.newSingleThreadExecutor(factory("sdk-device"));
            DEVICES.put(deviceId, device);
        }
        return device;
    }

    public static ExecutorService getBackgroundExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getTaskExecutor() {
        return TASK;
    }

    public static ExecutorService getDiscoveryExecutor() {
        return DISCOVERY;
    }

    public static ExecutorService getBindExecutor() {
        return BIND;
    }

    public static ScheduledExecutorService getDelayExecutor() {
        return DELAY;
    }
}
