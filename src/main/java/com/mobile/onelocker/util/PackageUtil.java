/*
 * Reads the version, icon and label of installed packages through the PackageManager, turning
 * NameNotFoundException into 0 or null. It starts activities with FLAG_ACTIVITY_NEW_TASK and
 * reports failure as false. The password-clearing launch also sets a flag on LockerViewController
 * before the system screen opens, and clears it again when the launch fails.
 */
package com.mobile.onelocker.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerViewController;

/**
 * Package facts and app launching.
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * Flags 0 ask for the basic PackageInfo only, enough for versionCode and versionName.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    /**
     * The activity's icon, null when the activity is gone.
     */
    public static Drawable getApplicationIcon(Context context, ComponentName componentName) {
        try {
            // When the activity has no icon of its own, PackageManager gives the application's
            // icon.
            return context.getPackageManager().getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The activity's label, null when the activity is gone.
     */
    public static String getApplicationTitle(Context context, ComponentName componentName) {
        PackageManager pm = context.getPackageManager();
        try {
            // loadLabel falls back to the application label when the activity has none.
            return pm.getActivityInfo(componentName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts the intent in a new task; false when nothing could be started.
     */
    public static boolean launchApplication(Context context, Intent intent) {
        try {
            // The flag lets a non-Activity context, such as a service or the application, start
            // the activity. It is added to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Reached for ActivityNotFoundException, SecurityException and the like; the failure
            // is logged and turned into false.
            LogUtil.w(TAG, "launchApplication failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; false when it has none.
     */
    public static boolean launchApplication(Context context, String packageName) {
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, which short-circuits to false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && launchApplication(context, intent);
    }

    /**
     * Opens the system screen-lock chooser so the user can remove the system password. The
     * locker is marked as hidden for it, so it comes back when the user leaves the settings.
     */
    public static void launchClearSystemPasswordActivity(Context context) {
        LockerViewController controller = LockerViewController.getInstance();
        // Set before the launch so it is already in place when the settings screen comes up.
        controller.setHideLockerForClearPassword(true);
        if (!launchApplication(context, new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD))) {
            // Cleared on failure so the flag is not left set with no settings screen to return
            // from.
            controller.setHideLockerForClearPassword(false);
        }
    }
}
