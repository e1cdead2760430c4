/*
 * Fallback configuration used while no factory is registered. It supplies no API address, no icon
 * and no notification class name, and its notification callbacks do nothing.
 */
package com.mobile.clientupdate.config;

import android.content.Context;

import com.mobile.clientupdate.model.UpdateInfo;

public class DefaultClientUpdateConfigImpl extends AbsClientUpdateConfigFactory {

    @Override
    public String getClientUpdateApi() {
        // Callers receive null here and must cope with a missing API address.
        return null;
    }

    @Override
    public int getNotifyDrawableResId() {
        // 0 is never a valid Android resource id, so it means no icon.
        return 0;
    }

    @Override
    public String getClientUpdateNotificationClassName() {
        return null;
    }

    @Override
    public void postDownloadingNotification(Context context, int totalSize, int downloadSize) {

    }

    @Override
    public void cancelDownloadingNotification(Context context) {

    }

    @Override
    public void postAutoUpdateCompletedNotification(Context context, UpdateInfo info) {

    }

}
