package com.branoro.iot.msmart.config.ble.steps;

/**
 * Domestic set-up: the Wi-Fi info was written some time ago (the module gives no answer there), so
 * the search for the device begins.
 */
final class WifiInfoDelayTask implements Runnable {
    private final BleConfigHandler task;

    WifiInfoDelayTask(BleConfigHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.moveNext();
    }
}
