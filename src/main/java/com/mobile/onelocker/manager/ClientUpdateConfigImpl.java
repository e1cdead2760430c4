/*
 * Supplies the update library with this app's settings and draws its two notifications. A download
 * shows one ongoing progress notification that each call replaces and
 * cancelDownloadingNotification removes. A finished auto update shows a second, dismissible one
 * whose tap hands the update info back to the update service. Both use the app icon and fixed ids,
 * so each kind is shown at most once at a time.
 */
package com.mobile.onelocker.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mobile.clientupdate.config.AbsClientUpdateConfigFactory;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.screen.locker.R;

/**
 * The client update settings of this app: its update API, the notifications of a download and
 * of a finished auto update, and the encrypt mode that the remote settings choose.
 */
public class ClientUpdateConfigImpl extends AbsClientUpdateConfigFactory {
    private static final String CLIENT_UPDATE_API = "http://update-api.example/api/1/update.json";
    /**
     * Fixed ids let later calls replace or cancel the same notification.
     */
    private static final int NOTIFICATION_ID_DOWNLOADING = 0x7f0c1001;
    private static final int NOTIFICATION_ID_UPDATE_READY = 0x7f0c1002;

    /**
     * The system property "client_update_api", when set, points the update API elsewhere.
     */
    @Override
    public String getClientUpdateApi() {
        return System.getProperty("client_update_api", CLIENT_UPDATE_API);
    }

    @Override
    public boolean isEncryptMode() {
        return LockerSettings.isEncryptUpdate();
    }

    @Override
    public int getNotifyDrawableResId() {
        return R.drawable.icon;
    }

    @Override
    public String getClientUpdateNotificationClassName() {
        return SettingMainActivity.class.getName();
    }

    @Override
    public void postDownloadingNotification(Context context, int totalSize, int downloadSize) {
        // Opens the settings activity; FLAG_ACTIVITY_NEW_TASK is needed because the start comes
        // from outside an activity task.
        Intent intent = new Intent().setComponent(new ComponentName(context, getClientUpdateNotificationClassName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The percent uses long math so that 100 times a large size cannot overflow int: 5,242,880
        // of 10,485,760 gives 50%, while 30,000,000 times 100 alone would pass the int limit. A
        // total of 0 or less gives an empty text and an indeterminate bar.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(getNotifyDrawableResId())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(totalSize > 0 ? (int) (100L * downloadSize / totalSize) + "%" : "")
                .setProgress(totalSize, downloadSize, totalSize <= 0)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        getManager(context).notify(NOTIFICATION_ID_DOWNLOADING, notification);
    }

    @Override
    public void cancelDownloadingNotification(Context context) {
        getManager(context).cancel(NOTIFICATION_ID_DOWNLOADING);
    }

    /**
     * Tapping it starts the update service again, visibly, which installs the package now ready.
     */
    @Override
    public void postAutoUpdateCompletedNotification(Context context, UpdateInfo info) {
        Intent intent = new Intent(context, ClientUpdateService.class);
        intent.putExtra("url", info.getUrl());
        intent.putExtra("update_info", info);
        intent.putExtra("visibility", true);
        // Request code 0 with FLAG_UPDATE_CURRENT means a newer notification replaces these extras
        // in the existing pending intent.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(getNotifyDrawableResId())
                .setContentTitle(info.getTitle())
                .setContentText(info.getContentTitle())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        getManager(context).notify(NOTIFICATION_ID_UPDATE_READY, notification);
    }

    /**
     * Looked up from the given context on every call; nothing is cached.
     */
    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
