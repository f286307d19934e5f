package com.lanmezo.extras.ar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lanmezo.extras.ar";
  public static final String GIT_SHA = "4e76c9c8";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "installed";
  public static final int VERSION_MAJOR = 7;
  public static final int VERSION_MINOR = 0;
  public static final int VERSION_PATCH = 4;
  public static final int VERSION_BUILD = 0;
  public static final String BUILD_DATE = "2024-02-16 09:36:51 UTC";
}
