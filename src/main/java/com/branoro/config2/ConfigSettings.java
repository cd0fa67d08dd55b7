/*
 * Holds private static defaults: a package name, a build type, and an enabled flag that starts
 * false.
 */
package com.branoro.config2;

public final class ConfigSettings {
    private static String bleConfigPackage = "com.branoro.msmart_config_ble";
    private static String buildType = "debug";
    private static boolean enabled;
}
