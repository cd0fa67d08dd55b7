/*
 * Holds three private static settings: package name, a debug tag and an enabled flag that starts
 * false.
 */
package com.branoro.iot.apconfig;

/**
 * AP配网模块配置
 */
public final class ApConfig {
    /**
     * 模块包名
     */
    private static String packageName = "com.branoro.iot.msmart_config_ap";
    private static boolean enabled = false;
    private static String debugTag = "debug";
}
