package com.branoro.config;

public final class BuildConfig {
  private static boolean DEBUG;
  private static String APPLICATION_ID = "com.example.smart_ble_core";
  private static String BUILD_TYPE = "debug";
}
