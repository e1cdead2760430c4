/*
 * Records install facts in shared preferences and reads them back later. One check infers, from
 * which database files exist, whether the app was updated from an earlier build, and stores that
 * verdict as a signed flag. The other appends the installed version code to a comma-separated
 * history whenever it changes. Both methods are static and keep no state beyond the preferences.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mobile.log.LogUtil;
import com.mobile.utils.PreferenceUtil;

import java.io.File;

public class VersionManager {
    private static final String TAG = VersionManager.class.getSimpleName();

    private static final String TRACK_DB_NAME = "appstatistics.db";
    private static final String CUSTOM_DB_NAME = "custom.db";
    private static final String KEY_USER_UPDATE_FROM_AUTO_VERSTION = "user_update_from_auto_version";
    private static final String KEY_CURRENT_VERSION_CODE = "current_version_code";
    private static final String KEY_VERSION_CODE_HISTORY = "version_code_history";

    /**
     * A stored 0 means the check has not run yet; -1 records an update and 1 a fresh install, so
     * later calls only test the sign.
     */
    public static boolean isUserUpdateFromAutoAppVersion(Context context) {
        int autoAppVersion = PreferenceUtil.getInt(context, null, KEY_USER_UPDATE_FROM_AUTO_VERSTION, 0);
        boolean result = false;
        if (autoAppVersion == 0) {
            boolean isUpdateFromAutoAppVersion = false;
            File trackDBFile = context.getDatabasePath(TRACK_DB_NAME);
            boolean isTrackDBExist = (trackDBFile != null && trackDBFile.exists());
            File customDBFile = context.getDatabasePath(CUSTOM_DB_NAME);
            boolean isCustomDBExist = (customDBFile != null && customDBFile.exists());
            // Only the case with appstatistics.db present and custom.db absent counts as an
            // update; for example, both files present stores 1.
            if (!isCustomDBExist) {
                if (isTrackDBExist) {
                    isUpdateFromAutoAppVersion = true;
                    LogUtil.d(TAG, "check veraion, and isUpdateFromAutoAppVersion = "+isUpdateFromAutoAppVersion);
                    PreferenceUtil.setInt(context, null, KEY_USER_UPDATE_FROM_AUTO_VERSTION, -1);
                } else {
                    LogUtil.d(TAG, "check veraion, and isUpdateFromAutoAppVersion = "+isUpdateFromAutoAppVersion);
                    PreferenceUtil.setInt(context, null, KEY_USER_UPDATE_FROM_AUTO_VERSTION, 1);
                }
            } else {
                LogUtil.d(TAG, "check veraion, and isUpdateFromAutoAppVersion = "+isUpdateFromAutoAppVersion);
                PreferenceUtil.setInt(context, null, KEY_USER_UPDATE_FROM_AUTO_VERSTION, 1);
            }
        } else {
            boolean isAutoAppVersion = autoAppVersion < 0;
            LogUtil.d(TAG, "isAutoAppVersion = "+isAutoAppVersion);
            result = isAutoAppVersion;
        }
        // The call that runs the check returns false whatever it stored; the verdict shows only
        // from the next call on.
        return result;
    }


    /**
     * Does nothing if the package lookup fails, so the stored values stay as they were.
     */
    public static void recordVersionHistory(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionCode = null;
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (versionCode != null) {
            String currentVersionCode = PreferenceUtil.getString(context, null, KEY_CURRENT_VERSION_CODE, null);
            // Appends only on change, so repeated launches on one version add nothing; for
            // example, a stored current "12" and an installed 13 turn the history "12" into
            // "12,13".
            if (!versionCode.equals(currentVersionCode)) {
                PreferenceUtil.setString(context, null, KEY_CURRENT_VERSION_CODE, versionCode);

                String versionHistory = PreferenceUtil.getString(context, null, KEY_VERSION_CODE_HISTORY, null);
                if (versionHistory == null) {
                    versionHistory = versionCode;
                } else {
                    versionHistory += "," + versionCode;
                }
                PreferenceUtil.setString(context, null, KEY_VERSION_CODE_HISTORY, versionHistory);
            }
        }
    }
}
