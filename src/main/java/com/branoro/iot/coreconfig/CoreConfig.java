/*
 * Holds three private static settings: package name, a debug tag and an enabled flag that starts
 * false.
 */
package com.branoro.iot.coreconfig;

/**
 * 组网服务配置
 */
public final class CoreConfig {
    /**
     * 模块包名
     */
    private static String packageName = "com.branoro.iot.msmart_config_core";
    private static boolean enabled = false;
    private static String debugTag = "debug";
}
