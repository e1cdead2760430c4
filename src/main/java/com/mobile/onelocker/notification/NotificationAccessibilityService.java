/*
 * An accessibility service that captures notifications posted by monitored apps while the locker
 * is shown. Once connected, it sets itself to receive notification-state events only from the
 * center's monitored packages. The static updateMonitorPackages restarts it with an action that
 * reapplies that filter. Each event that carries a Notification is wrapped in NotificationData and
 * added to the NotificationCenter singleton. isAccessibilitySettingsOn checks the secure settings
 * to see whether this package's service is enabled.
 */
package com.mobile.onelocker.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;

public class NotificationAccessibilityService extends AccessibilityService {

    private static final String TAG = NotificationAccessibilityService.class.getSimpleName();

    /**
     * This action is sent by updateMonitorPackages and handled in onStartCommand.
     */
    static final String ACTION_UPDATE_MONITOR_PACKAGES = "action.UPDATE_MONITOR_PACKAGES";
    private NotificationCenter mNotificationCenter;
    private boolean mIsServiceConnected;
    private AccessibilityServiceInfo mAccessibilityServiceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationCenter = NotificationCenter.getInstance();
        mAccessibilityServiceInfo = new AccessibilityServiceInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int r = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            final String action = intent.getAction();
            // Other actions and a null intent only reach the superclass result.
            if (ACTION_UPDATE_MONITOR_PACKAGES.equals(action)) {
                updateServiceInfo();
            }
        }

        return r;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Notifications are captured only while the locker is enabled and shown. At other times
        // they are left alone.
        if (LockerSettings.isLockerEnabled()
                && LockerViewController.getInstance().isLockerShown()) {
            final int eventType = event.getEventType();
            if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                Parcelable parcelable = event.getParcelableData();
                // Events of this type can carry no Notification, as with toasts, and these are
                // skipped.
                if (parcelable instanceof Notification) {
                    String pkg = event.getPackageName().toString();

                    Notification notification = (Notification) parcelable;
                    NotificationData data = new NotificationData(this, pkg, notification);
                    // The second argument is true here, while the producers in this package pass
                    // false.
                    mNotificationCenter.addNotificationData(data, true);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        // The flag is set first, because updateServiceInfo does nothing until the service is
        // connected.
        mIsServiceConnected = true;
        updateServiceInfo();
    }

    private void updateServiceInfo() {
        if (mIsServiceConnected) {
            AccessibilityServiceInfo info = mAccessibilityServiceInfo;
            info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
            // The filter is a snapshot of the monitored list, so later changes need another
            // updateMonitorPackages call.
            info.packageNames = mNotificationCenter.getMonitorPackageNames();
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
            // This is the minimum gap in milliseconds between two events of the same type sent to
            // the service.
            info.notificationTimeout = 80;
            setServiceInfo(info);
        }
    }

    static void updateMonitorPackages() {
        AppContext context = AppContext.getInstance();
        // The intent names this app's package, so it resolves only to this app's service.
        context.startService(new Intent(ACTION_UPDATE_MONITOR_PACKAGES).
                setPackage(context.getPackageName()));
    }

    static boolean isAccessibilitySettingsOn() {
        Context context = AppContext.getInstance();
        String service = context.getPackageName();
        // This stays 0 when the setting is missing, and that counts as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) { }

        boolean accessibilityFound = false;
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // This is a substring test for the package name, so any enabled service in this
                // package makes the result true.
                return settingValue.contains(service);
            }
        }

        return accessibilityFound;
    }
}
