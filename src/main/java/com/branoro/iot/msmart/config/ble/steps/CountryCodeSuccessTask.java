package com.branoro.iot.msmart.config.ble.steps;

import com.branoro.iot.msmart.config.MSConfigStepName;

/**
 * The module took the country settings it asked for (0xE0 to the Wi-Fi info): the Wi-Fi info is
 * written again.
 */
final class CountryCodeSuccessTask implements Runnable {
    private final BleConfigHandler task;

    CountryCodeSuccessTask(BleConfigHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.state.isActive() && task.step != null
                && task.step.getStepName() == MSConfigStepName.BLE_SEND_WIFI_INFO) {
            task.runStep(task.step);
        }
    }
}
