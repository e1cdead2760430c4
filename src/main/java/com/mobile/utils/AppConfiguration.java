package com.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

/**
 * What this app and the device it runs on are, as reported to the own servers. The app's own
 * facts are read once by {@link #initIfNeeded(Context)}.
 */
public final class AppConfiguration {
    private static final String OS_TYPE = "android";

    private static final AppConfiguration INSTANCE = new AppConfiguration();

    private boolean mInitialized;
    private String mPackageName;
    private int mVersionCode;
    private String mVersionName;

    private AppConfiguration() {
    }

    public static AppConfiguration getInstance() {
        return INSTANCE;
    }

    public synchronized void initIfNeeded(Context context) {
        if (mInitialized) {
            return;
        }
        mPackageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(mPackageName, 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always there
        }
        mInitialized = true;
    }

    /**
     * The base of every encrypted request body; each request adds its own fields.
     */
    public static JSONObject buildPrivacyMsg() {
        return new JSONObject();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getChannelName() {
        return ChannelUtil.getInstance().getBelugaChannelName();
    }

    public String getAndroidIdHash(Context context) {
        return SystemInfoUtil.getAndroidIdMDHash(context);
    }

    public String getOsType() {
        return OS_TYPE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCpuName() {
        return Build.HARDWARE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getRom() {
        return Build.DISPLAY;
    }
}
