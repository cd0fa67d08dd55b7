package com.branoro.air.ui.start;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test-only stand-in for the platform's uncaught-exception handler, which Robolectric lacks. On a
 * phone Android installs it in the app's process before the app starts; App's crash reporter (ACRA)
 * and the log SDK's CrashUtil hand a crash on to it after their own work. Android's logs the crash and
 * ends the process; this one logs it the same way and leaves the tests' JVM running (without it ACRA
 * ends the JVM itself). A Robolectric plugin (META-INF/services), installed before each test's App.
 */
public class PlatformCrashHandler implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("E/AndroidRuntime: FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
        });
    }
}
