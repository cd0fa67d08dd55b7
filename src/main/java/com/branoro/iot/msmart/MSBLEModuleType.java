package com.branoro.iot.msmart;

/**
 * Which BLE modules a scan reports: ALL of them.
 */
public enum MSBLEModuleType {
    ALL
}
