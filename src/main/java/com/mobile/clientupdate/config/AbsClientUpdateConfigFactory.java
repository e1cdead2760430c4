/*
 * Holds one process-wide update configuration. The app registers a subclass once, and update code
 * then reads the API address, encryption flag, notification icon and notification callbacks
 * through getInstance.
 */
package com.mobile.clientupdate.config;

import android.content.Context;

import com.mobile.clientupdate.model.UpdateInfo;

public abstract class AbsClientUpdateConfigFactory {
    private static AbsClientUpdateConfigFactory sInstance;

    /**
     * Null is ignored, so a registered factory can be replaced but never cleared.
     */
    public static void register(AbsClientUpdateConfigFactory instance) {
        if (instance != null) {
            sInstance = instance;
        }
    }

    /**
     * Until something is registered, each call returns a new default object; none is cached.
     */
    public static AbsClientUpdateConfigFactory getInstance() {
        return (null == sInstance)
                ? (new DefaultClientUpdateConfigImpl())
                : sInstance;
    }

    public abstract String getClientUpdateApi();

    public boolean isEncryptMode() {
        return false;
    }

    public abstract int getNotifyDrawableResId();

    public abstract String getClientUpdateNotificationClassName();

    public abstract void postDownloadingNotification(Context context, int totalSize, int downloadSize);

    public abstract void cancelDownloadingNotification(Context context);

    public abstract void postAutoUpdateCompletedNotification(Context context, UpdateInfo info);
}
