package com.lanmezo.allianzconnx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanmezo.allianzconnx";
  public static final int VERSION_CODE = 70004000;
  public static final String VERSION_NAME = "7.0.4";
}
