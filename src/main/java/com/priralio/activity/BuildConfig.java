package com.priralio.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.priralio.activity.dfcv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dfcv";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.0.8";
}
