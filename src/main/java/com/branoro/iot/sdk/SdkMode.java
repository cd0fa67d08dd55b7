package com.branoro.iot.sdk;

/**
 * Which device mode the SDK runs in (family or user), as reports name it.
 */
public final class SdkMode {

    public static Boolean familyMode = ConfigFlags.familyEnabled;

    private SdkMode() {
    }
}
