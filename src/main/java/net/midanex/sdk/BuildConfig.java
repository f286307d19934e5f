package net.midanex.sdk;

public final class BuildConfig {
    public static final int VERSION_BUILD = 0;
    public static final int VERSION_CODE = 700041000;
    public static final int VERSION_MAJOR = 7;
    public static final int VERSION_MINOR = 0;
    public static final int VERSION_MUCL = 122904427;
    public static final int VERSION_PATCH = 4;
    public static final String BUILD_DATE = "2024-02-16 09:36:50 UTC";
    public static final String GIT_SHA = "4e76c9c8";
    public static final String VERSION_NAME = "7.0.4 Build 0";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");

    public static final String LIBRARY_PACKAGE_NAME = "net.midanex.sdk";
}
