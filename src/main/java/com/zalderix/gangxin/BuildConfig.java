package com.zalderix.gangxin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalderix.gangxin";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 349;
    public static final String VERSION_NAME = "3.4.9";
    public static final String BUILD_DATE = "2023-5-4 20:24:43";
    public static final String GIT_REVISION = "9300e8f";
    public static final String H5URL = "v2.0";
}
