package com.branoro.iot.sdk;

/**
 * A report of a finished device configuration (its extras say type, device type, time).
 */
public class ConfigReport extends ErrorReport2 {
}
