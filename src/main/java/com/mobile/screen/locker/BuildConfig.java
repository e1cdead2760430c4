package com.mobile.screen.locker;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.mobile.screen.locker";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "yandex";
    public final static int VERSION_CODE = 104;
    public final static String VERSION_NAME = "";
}
