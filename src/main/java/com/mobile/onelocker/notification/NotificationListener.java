/*
 * Runs as the system notification listener service and hands each posted or removed status bar
 * notification to NotificationCenter on the main thread. The running instance is stored in
 * onCreate and cleared in onDestroy, so getInstance returns null whenever the service is not live.
 * isActive reads the secure setting instead, so it reports whether access was granted even before
 * the service starts.
 */
package com.mobile.onelocker.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;

 public class NotificationListener extends NotificationListenerService {

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private static final String TAG = NotificationListener.class.getSimpleName();

	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

	public static synchronized boolean isActive() {
		boolean isActive = false;
		Context context = AppContext.getInstance();
		if (context != null) {
			// The setting is one string listing the enabled listener components, so a substring
			// test on the package name finds this app's entry. A null string, when no listener is
			// enabled, yields false.
			String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
            if (enabledNotificationListeners != null && enabledNotificationListeners.contains(context.getPackageName())) {
            	isActive = true;
            }
		}
		return isActive;
	}

	private static volatile NotificationListener sInstance;

	public static synchronized NotificationListener getInstance() {
		return sInstance;
	}

	private static synchronized void setInstance(NotificationListener instance) {
		sInstance = instance;
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification s) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG, "onNotificationPosted from " + s.getPackageName());
				if (LockerSettings.isLockerEnabled()) {
					NotificationCenter.getInstance().addNotificationData(new NotificationData(NotificationListener.this, s), true);
				}
			}
		});
	}

	@Override
	public void onNotificationRemoved(final StatusBarNotification s) {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				String pkg = s.getPackageName();
				LogUtil.d(TAG, "onNotificationRemoved from " + pkg);
				// Removal is keyed only by package name, so it works per app and not per
				// notification, and unlike posting it runs whether or not the locker is enabled.
				NotificationCenter.getInstance().removeNotificationData(pkg, false);
			}
		});
	}

	@Override
	public void onDestroy() {
		setInstance(null);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setInstance(this);
	}
}
