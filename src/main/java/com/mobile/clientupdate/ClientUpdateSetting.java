/*
 * Stores client-update preferences in a private SharedPreferences file and answers timing
 * questions from them. One shared instance, built on the application context, keeps the last
 * auto-check and last notify timestamps. The should* methods compare those timestamps with the
 * clock against a 12-hour and a 1-day threshold, and callers record a new time with the matching
 * set* method after acting. It also keeps a push-dialog flag that defaults to enabled and forwards
 * update requests to the update manager.
 */
package com.mobile.clientupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.manager.UpdateManager;
import com.mobile.utils.AppConfiguration;
import com.mobile.utils.ChannelUtil;

public class ClientUpdateSetting {
    /**
     * Twelve hours in milliseconds (43,200,000); shouldCheckClientUpdate compares against it.
     */
    private static final long MIN_AUTO_CHECK_CLIENT_UPDATE_TIME = (long) (DateUtils.HOUR_IN_MILLIS * 12 * 1);
    private static final long MIN_NOTIFY_CLIENT_UPDATE_TIME = (long) (DateUtils.DAY_IN_MILLIS * 1);
    private static final String PREF_APP_PUSH_DIALOG_ENABLED = "pref_app_push_dialog_enabled";
    public static final String PREF_AUTO_CHECK_CLIENT_UPDATE_TIME = "auto_check_client_update_time";
    private static final String PREF_CLIENT_UPDATE_NOTIFICATION_CLASS = "pref_client_update_notification_class";
    public static final String PREF_NOTIFY_CLIENT_UPDATE_TIME = "notify_client_update_time";
    private static final String SETTINGS_PREF = "client_update.pref";
    public static ClientUpdateSetting sInstance;
    public Context mContext;
    private SharedPreferences mPrefs;

    private ClientUpdateSetting(Context context) {
        this.mContext = context;
        this.mPrefs = this.mContext.getSharedPreferences(SETTINGS_PREF, 0);
    }

    /**
     * Double-checked locking creates the instance once and stores the application context, so no
     * Activity is held; later calls ignore their context argument.
     */
    public static ClientUpdateSetting getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClientUpdateSetting.class) {
                if (sInstance == null) {
                    sInstance = new ClientUpdateSetting(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public boolean shouldNotifyClientUpdate() {
        // The difference is taken as an absolute value, so a clock moved backwards past the
        // threshold also counts as elapsed. With no stored time the default of 0 makes the first
        // call return true. Example: a stored time of 1000 and a current time of 1000 + 86,400,001
        // gives true.
        return Math.abs(System.currentTimeMillis() - this.mPrefs.getLong(PREF_NOTIFY_CLIENT_UPDATE_TIME, 0L)) > MIN_NOTIFY_CLIENT_UPDATE_TIME;
    }

    public void setNotifyClientUpdateTime() {
        // commit() writes synchronously, so a following should* call sees the new time.
        this.mPrefs.edit().putLong(PREF_NOTIFY_CLIENT_UPDATE_TIME, System.currentTimeMillis()).commit();
    }

    public String getClientUpdateLabel(Context context) {
        AppConfiguration config = AppConfiguration.getInstance();
        // Joins package name, API channel name and version code with underscores, e.g.
        // com.example_ch_42.
        String labelString = config.getPackageName() + "_" + ChannelUtil.getInstance().getApiChannelName() + "_" + config.getVersionCode();
        return labelString;
    }

    public boolean shouldCheckClientUpdate() {
        return Math.abs(System.currentTimeMillis() - this.mPrefs.getLong(PREF_AUTO_CHECK_CLIENT_UPDATE_TIME, 0)) > MIN_AUTO_CHECK_CLIENT_UPDATE_TIME;
    }

    public void setCheckClientUpdateTime() {
        this.mPrefs.edit().putLong(PREF_AUTO_CHECK_CLIENT_UPDATE_TIME, System.currentTimeMillis()).commit();
    }

    public boolean getAppPushDialogEnabled() {
        return this.mPrefs.getBoolean(PREF_APP_PUSH_DIALOG_ENABLED, true);
    }

    public void setAppPushDialogEnabled(boolean bEnabled) {
        this.mPrefs.edit().putBoolean(PREF_APP_PUSH_DIALOG_ENABLED, bEnabled).commit();
    }

    public void requireUpdate(Context appContext, Context activity, UpdateListener updateListener) {
        // initIfNeeded runs first, so configuration is set up before the update manager is
        // invoked.
        AppConfiguration.getInstance().initIfNeeded(appContext);
        UpdateManager.getInstance().requireUpdate(activity, updateListener);
    }
}
