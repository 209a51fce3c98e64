package com.m800.sdk.call;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.m800.sdk.call";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "full";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "3.2.0.100";
}
