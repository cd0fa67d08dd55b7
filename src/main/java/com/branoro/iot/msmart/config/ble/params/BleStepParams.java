package com.branoro.iot.msmart.config.ble.params;

import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;

/**
 * One step of a BLE set-up task (BleConfigStep): its name and its number. The task numbers its
 * steps (1..total) when it starts and reports each one as it begins.
 */
public final class BleStepParams extends MSDeviceConfigStep {

    public BleStepParams(MSConfigStepName stepName, int step) {
        super(step, 0, stepName);
    }
}
