package com.branoro.air.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branoro.aircondition";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nethomeplus_UAT";
  public static final boolean SIT_ENV = false;
  public static final boolean UAT_ENV = true;
  public static final int VERSION_CODE = 20260203;
  public static final String VERSION_NAME = "5.38.0";
  public static final String FLAVOR_flavor = "nethomeplus";
  public static final boolean LOG_ENABLE = false;
  public static final String FLAVOR_server = "_UAT";
  public static final String BuildDateAndBuildNum = "20260203_237";
}
