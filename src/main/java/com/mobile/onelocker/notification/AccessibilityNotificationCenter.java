/*
 * Handles notifications through the accessibility service, with extra logic for the time the
 * locker is hidden. Permission means this app's accessibility service is enabled, and every change
 * to the monitored package list is pushed to that service so it refilters events. When the locker
 * hides, a TopTaskWatcher polls the foreground component every 500 ms, and each switch to a new
 * component drops the stored notifications of that component's package. When the locker is shown
 * again, polling stops.
 */
package com.mobile.onelocker.notification;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.monitor.watcher.TopTaskWatcher;
import com.mobile.onelocker.util.PackageUtil;

import java.util.List;

public class AccessibilityNotificationCenter extends NotificationCenter {

    private static final String TAG = AccessibilityNotificationCenter.class.getSimpleName();
    private static final String TASK_WATCHER_NAME = "NotificationWatcher";
    /**
     * This is the polling period, in milliseconds, of the foreground-component watcher.
     */
    private static final long QUERY_INTERVAL_MS = 500;

    /**
     * Removals are posted through this handler, so they run on the main thread whatever thread the
     * watcher calls back on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected AccessibilityNotificationCenter() {
        super();
    }

    private final TopTaskWatcher mNotificationTaskWatcher = new TopTaskWatcher(TASK_WATCHER_NAME, QUERY_INTERVAL_MS,
            new TopTaskWatcher.ComponentChangedListener() {
                @Override
                public void onComponentChanged(ComponentName last, ComponentName current) {
                    TopTaskWatcher.checkComponentChangedArguments(last, current);
                    // Only a real switch between two known components counts. Because the user has
                    // now opened the current app, its pending notifications are cleared.
                    if (last != null && current != null) {
                        LogUtil.d(TAG, "mNotificationTaskWatcher#onComponentChanged E"
                                + ", last: " + last + ", current: " + current);
                        removeNotificationData(current);
                    }
                }
            });

    @Override
    public boolean hasPermission() {
        // Permission is granted only when this app's service is listed among the enabled
        // accessibility services.
        return NotificationAccessibilityService.isAccessibilitySettingsOn();
    }

    @Override
    public void requestPermission() {
        // Opens the system accessibility settings so the user can enable the service, then shows
        // tips that explain what to do there.
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        PackageUtil.launchApplication(AppContext.getInstance(), intent);
        showNotificationTips();
    }

    @Override
    public void setMonitorPackageNames(List<String> packageNameList) {
        // Each of the four list mutators first updates the stored list and then restarts the
        // service, so its package filter matches the new list.
        super.setMonitorPackageNames(packageNameList);
        NotificationAccessibilityService.updateMonitorPackages();
    }

    @Override
    public void addMonitorPackageName(String packageName) {
        super.addMonitorPackageName(packageName);
        NotificationAccessibilityService.updateMonitorPackages();
    }

    @Override
    public void removeMonitorPackageName(String packageName) {
        super.removeMonitorPackageName(packageName);
        NotificationAccessibilityService.updateMonitorPackages();
    }

    @Override
    public void clearMonitorPackageNames() {
        super.clearMonitorPackageNames();
        NotificationAccessibilityService.updateMonitorPackages();
    }

    @Override
    public void onLockerShown() {
        // While the locker is visible, its own notification list is shown, so foreground polling
        // is not needed and is stopped.
        if (mNotificationTaskWatcher.isRunning()) {
            LogUtil.d(TAG, "onLockerShown");
            mNotificationTaskWatcher.stop();
        }
    }

    @Override
    public void onLockerHidden(ComponentName current) {
        // Nothing happens when the locker is disabled, so the watcher never starts in that case.
        if (LockerSettings.isLockerEnabled()) {
            LogUtil.d(TAG, "onLockerHidden");
            if (current != null) {
                // The app the user leaves the locker into counts as seen straight away, before the
                // first poll.
                removeNotificationData(current);
            }
            mNotificationTaskWatcher.start();
        }
    }

    private void removeNotificationData(final ComponentName current) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Goes through the NotificationCenter singleton and passes false as the second
                // argument, the same call the missed-call producer uses.
                NotificationCenter.getInstance().removeNotificationData(
                        current.getPackageName(), false);
            }
        });
    }
}
