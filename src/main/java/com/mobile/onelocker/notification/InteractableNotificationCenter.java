package com.mobile.onelocker.notification;

import android.content.Intent;
import android.provider.Settings;

import com.mobile.core.AppContext;
import com.mobile.onelocker.util.PackageUtil;

/**
 * Notification center backed by NotificationListener, so removing data can also dismiss the system
 * notification.
 */
public class InteractableNotificationCenter extends NotificationCenter {

    @Override
    public boolean hasPermission() {
        return NotificationListener.isActive();
    }

    @Override
    public void requestPermission() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        PackageUtil.launchApplication(AppContext.getInstance(), intent);
        showNotificationTips();
    }

    @Override
    protected void onNotificationRemoved(NotificationData data) {
        super.onNotificationRemoved(data);
        // Only data carrying a real Notification is cancelled in the system, and only while the
        // listener is connected.
        if (data != null && data.getNotification() != null &&
                NotificationListener.isActive()) {
            NotificationListener.getInstance().cancelNotification(
                    data.getPackageName(),
                    data.getTag(),
                    data.getNotificationId());
        }
    }
}
