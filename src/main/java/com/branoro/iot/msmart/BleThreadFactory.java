/*
 * A thread factory that names each thread "ble-" plus the simple class name of the manager it was
 * given. It marks each thread as a daemon, so these threads do not keep the process alive.
 */
package com.branoro.iot.msmart;

import java.util.concurrent.ThreadFactory;

/**
 * Names the thread BleConnectionManager runs its BLE work on.
 */
final class BleThreadFactory implements ThreadFactory {

    private final BleConnectionManager manager;

    BleThreadFactory(BleConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getClass gives the runtime class, so a subclass of the manager puts its own name here.
        Thread thread = new Thread(runnable, "ble-" + manager.getClass().getSimpleName());
        thread.setDaemon(true);
        return thread;
    }
}
