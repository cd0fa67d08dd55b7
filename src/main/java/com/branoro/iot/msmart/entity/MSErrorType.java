package com.branoro.iot.msmart.entity;

/**
 * Source of an error in the error log: the SDK, the device module, the module's last stored
 * error, or a restart of the device AP.
 */
public enum MSErrorType {
    SDK,
    MODULE,
    MODULELAST,
    RESTARAP
}
