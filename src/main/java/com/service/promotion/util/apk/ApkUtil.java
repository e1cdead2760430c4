/*
 * Static helpers that answer questions about packages through the PackageManager: whether one is
 * installed, its meta-data, its icon and the app's own label; one call ends the current process.
 * Lookups of a package that is not installed return null instead of throwing.
 */
package com.service.promotion.util.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mobile.utils.PackageInfoUtil;

import java.util.List;

public class ApkUtil {

    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty name gives false without consulting PackageInfoUtil.
        return !TextUtils.isEmpty(packageName) && PackageInfoUtil.isAppInstalled(context, packageName);
    }

    public static boolean isInstalledGooglePlay(Context context) {
        return isInstalled(context, GOOGLE_PLAY_PACKAGE_NAME);
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // Flag 0 asks only for the basic PackageInfo, without activities, permissions or other
        // optional parts.
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * A meta-data value of the given package's application entry, or null.
     */
    public static String getMetedataValue(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns values that are not text into text, so an integer entry 5
                // comes back as "5"; a missing key or bundle gives null.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return null;
    }

    public static Drawable getAppIconDrawable(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public static void killProcess() {
        // Ends this process at once; statements after the call never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
