package com.branoro.iot.sdk;

/**
 * Build switches of the SDK, read once at init (MSmartSDK#initSDKWithAppID).
 */
public final class ConfigFlags {

    /** Uses the test server as the default host. */
    public static Boolean testServer = Boolean.FALSE;
    public static Boolean extraFeatureEnabled = Boolean.FALSE;
    public static Boolean additionalFeatureEnabled = Boolean.FALSE;
    /**
     * False: "deviceManager" is the user device manager (the app casts it to
     * MSmartUserDeviceManager) and there is no family manager.
     */
    public static boolean familyEnabled = false;
    /** The app reads the login session through "requestManager". */
    public static boolean requestManagerEnabled = true;
    /** Third-party logins also send encryptVersion=1. */
    public static boolean encryptThirdUid = false;

    private ConfigFlags() {
    }
}
