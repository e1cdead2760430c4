/*
 * Handles notifications through NotificationListener, and removes the system notification when the
 * locker drops one.
 */
package com.mobile.onelocker.notification;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.mobile.core.AppContext;
import com.mobile.onelocker.util.PackageUtil;

public class InteractableNotificationCenter extends NotificationCenter {

    @Override
    public boolean hasPermission() {
        // Permission here means the notification listener is currently active.
        return NotificationListener.isActive();
    }

    @Override
    public void requestPermission() {
        // Opens the notification-listener settings so the user can grant access, then shows tips
        // that explain what to do there.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        PackageUtil.launchApplication(AppContext.getInstance(), intent);
        showNotificationTips();
    }

    @Override
    protected void onNotificationRemoved(NotificationData data) {
        super.onNotificationRemoved(data);
        // Only data carrying a real Notification is cancelled in the system, and only while the
        // listener is connected. From API 21 the platform cancels only by key.
        if (data != null && data.getNotification() != null &&
                NotificationListener.isActive()) {
            // Before API 21, the call uses the package, tag and id of the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NotificationListener.getInstance().cancelNotification(data.getKey());
                return;
            }
            NotificationListener.getInstance().cancelNotification(
                    data.getPackageName(),
                    data.getTag(),
                    data.getNotificationId());
        }
    }
}
