package com.branoro.aircondition;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branoro.aircondition";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nethomeplus";
  public static final int VERSION_CODE = 20180930;
  public static final String VERSION_NAME = "3.0.20180930_01";
}
