package com.branoro.iot.msmart.common.report.error.config;

/**
 * Where the error log of the set-up tasks goes: the name the last-error reports carry.
 */
public final class ErrorLogConfig {

    public static final String PATH = "msmart/config/error";

    private ErrorLogConfig() {
    }

    public static String getConfig() {
        return PATH;
    }
}
