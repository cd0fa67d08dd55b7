/*
 * Holds one cached thread pool for the whole process, which creates threads as tasks need them and
 * reuses idle ones. Its threads are daemons named msmart-1, msmart-2 and so on, so they do not
 * keep the JVM alive. getExecutor and getInstance return the same pool.
 */
package com.branoro.iot.msmart.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool the msmart layer runs its background tasks on (discovery, events, BLE work).
 */
public final class ExecutorManager {

    /**
     * Used only to number thread names; the first thread gets 1.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "msmart-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorManager() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
