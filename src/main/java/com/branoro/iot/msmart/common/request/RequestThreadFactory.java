package com.branoro.iot.msmart.common.request;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the request pool and keeps them from holding the process open.
 */
final class RequestThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "msmart-http-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
