/*
 * Holds static SDK settings: package name, build type, version string and a debug flag.
 */
package com.branoro.iot.msmart.config2;

public final class SdkConfig {

    private static String packageName = "com.branoro.iot.msmart.devicecontrol";
    private static String buildType = "debug";
    private static String sdkVersion = "1.0";
    private static boolean debugEnabled;
}
