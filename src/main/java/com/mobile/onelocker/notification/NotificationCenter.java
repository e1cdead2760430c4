/*
 * Keeps a registry of notifications for the locker, with at most one entry per package because
 * entries are keyed by package name, and filters incoming ones against a set of monitored package
 * names. Each add, remove or clear posts a NotificationDataEvent on the default EventBus, carrying
 * 0 for an add, 1 for a removal or clear, and 2 for a removal by package name alone. Removed
 * entries get onDismissNotification through onNotificationRemoved. A single instance is chosen
 * once when the class loads, by an API-level check, from two concrete subclasses that supply the
 * permission methods and may override the locker callbacks.
 */
package com.mobile.onelocker.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.setting.AccessibilityDialogActivity;
import com.mobile.onelocker.track.PrivacyTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NotificationCenter {

	private static final String TAG = NotificationCenter.class.getSimpleName();

	/**
	 * Read only by shouldIgnoreNotificationData; a package listed here must still be in the
	 * monitor set to be accepted.
	 */
	private static final Set<String> RETAIN_ONGOING_EVENT_PACKAGE_NAMES = new HashSet<String>();

	static {
		// Packages whose ongoing-event notifications are still accepted.
		RETAIN_ONGOING_EVENT_PACKAGE_NAMES.add("com.tencent.mobileqq");
		RETAIN_ONGOING_EVENT_PACKAGE_NAMES.add("com.tencent.mobileqqi");
	}

	private static final NotificationCenter sInstance;

	public static NotificationCenter getInstance() {
		return sInstance;
	}

	static {
		// The choice is made once per process, so getInstance always returns the same subclass
		// instance afterwards.
		final boolean isInteractable = Device.hasJellyBeanMR2Api();
		sInstance = isInteractable ? new InteractableNotificationCenter() : new AccessibilityNotificationCenter();
		LogUtil.v(TAG, "API level: " + Build.VERSION.SDK_INT + ", instance is "
				+ sInstance.getClass().getSimpleName());
	}

	/**
	 * Because the key is the package name, a second notification from the same package replaces
	 * the first without onNotificationRemoved being called for the replaced entry.
	 */
	private Map<String, NotificationData> mNotifications = new HashMap<String, NotificationData>();

	/**
	 * While this set is empty, every incoming notification is ignored, since
	 * shouldIgnoreNotificationData requires membership.
	 */
	private Set<String> mMonitorPackageNames = new HashSet<String>();
	private EventBus mEventBus = EventBus.getDefault();
	private SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext
			.getInstance());

	/**
	 * Field initializers run before the constructor body, so the producer already exists when it
	 * is registered as a call log listener below.
	 */
	protected CustomizeNotificationProducer mCustomizeNotificationProducer = new CustomizeNotificationProducer(this);

	protected NotificationCenter() {
		// Let the producer receive call log changes.
		CallLogManager callLogManager = CallLogManager.getInstance(AppContext.getInstance());
		callLogManager.addCallLogListener(mCustomizeNotificationProducer);
	}

	/**
	 * sendTrack only controls the PrivacyTracker event; filtering, storing and the event post
	 * happen either way.
	 */
	public void addNotificationData(NotificationData notification, boolean sendTrack) {
		if (shouldIgnoreNotificationData(notification)) {
			return;
		}

		String packageName = notification.getPackageName();
		if (sendTrack) {
			PrivacyTracker.trackEvent("notification", "send_from", packageName);
		}
		mNotifications.put(packageName, notification);
		mEventBus.post(new NotificationDataEvent(0));
	}

	/**
	 * Rejects null data, packages outside the monitor set, and ongoing notifications from packages
	 * not in the exemption set.
	 */
	private boolean shouldIgnoreNotificationData(NotificationData notificationData) {
		if (notificationData == null) {
			return true;
		}

		String packageName = notificationData.getPackageName();
		if (!isMonitorPackageName(packageName)) {
			return true;
		}
		// Ignore ongoing events.
		if ((notificationData.getFlags() & Notification.FLAG_ONGOING_EVENT) > 0
				&& !RETAIN_ONGOING_EVENT_PACKAGE_NAMES.contains(packageName)) {
			// Example: flags 0x22 masked with FLAG_ONGOING_EVENT (0x2) gives 0x2, which is greater
			// than 0, so the notification is dropped unless its package is exempt.
			return true;
		}

		return false;
	}

	/**
	 * Does nothing for an unknown package, so no event is posted. The event goes out before
	 * onNotificationRemoved runs the entry's dismiss logic.
	 */
	public void removeNotificationData(String packageName, boolean packageRemoved) {
		if (mNotifications.containsKey(packageName)) {
			NotificationData notification = mNotifications.remove(packageName);
			EventBus.getDefault().post(new NotificationDataEvent(packageRemoved ? 2 : 1));
			onNotificationRemoved(notification);
		}
	}

	protected void onNotificationRemoved(NotificationData removedNotification) {
		if (removedNotification != null) {
			removedNotification.onDismissNotification();
		}
	}

	/**
	 * Callback when AppLocker shown. Default implementation do nothing.
	 */
	public void onLockerShown() {
		// Sub-class override this method
	}
	
	public void onLockerHidden(ComponentName topActivityInLocker){
		
	}

	/**
	 * Passes false, so listeners receive event code 1.
	 */
	public void removeNotificationData(NotificationData data) {
		removeNotificationData(data.getPackageName(), false);
	}

	/**
	 * Passes true, so listeners receive event code 2.
	 */
	public void removeNotificationData(String packageName) {
		removeNotificationData(packageName, true);
	}

	/**
	 * Each stored entry gets its dismiss callback before the map is emptied, and a single event
	 * with code 1 is posted even when the map was already empty.
	 */
	public void clearNotificationDatas() {
		for (NotificationData data : mNotifications.values()) {
			onNotificationRemoved(data);
		}
		mNotifications.clear();
		EventBus.getDefault().post(new NotificationDataEvent(1));
	}

	/**
	 * Returns a new list, so callers can change it without touching the registry; the order
	 * follows HashMap iteration and is not defined.
	 */
	public List<NotificationData> getNotificationDatas() {
		return new ArrayList<NotificationData>(mNotifications.values());
	}

	public int getNotificationDatasCount() {
		return mNotifications.size();
	}

	/**
	 * Returns null when the registry is empty. Example: entries with when values 100 and 250 yield
	 * the 250 one; on equal values, the entry met first in iteration order is kept, because the
	 * comparison is strict.
	 */
	public NotificationData getLatestNotificationData() {
		NotificationData latest = null;
		long lastWhen = Long.MIN_VALUE;
		for (NotificationData n : mNotifications.values()) {
			long when = n.getWhen();
			if (when > lastWhen) {
				latest = n;
				lastWhen = when;
			}
		}
		return latest;
	}

	public abstract boolean hasPermission();

	public abstract void requestPermission();

	private void initFakedNotificationDatas() {
		Context context = AppContext.getInstance();
		NotificationData n1, n2, n3, n4;
		n1 = new NotificationData(
				context,
				"com.tencent.mm",
				buildNotification(
						"WeChat WeChat WeChat WeChat WeChat WeChat WeChat WeChat WeChat WeChat",
						"what's up will you help me will you help me will you help me will you help me will you help me",
						System.currentTimeMillis() - 1000 * 60 * 60 * 24));
		n2 = new NotificationData(context, "com.google.android.apps.plus", buildNotification("Google Plus",
				"what f**k are you doing", System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2));
		n3 = new NotificationData(context, "com.google.android.talk", buildNotification("HangOut", "will you help me",
				System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3));
		n4 = new NotificationData(context, "com.nubelacorp.javelin", buildNotification("Javelin", "tap to close",
				System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 4));
		mNotifications.put(n1.getPackageName(), n1);
		mNotifications.put(n2.getPackageName(), n2);
		mNotifications.put(n3.getPackageName(), n3);
		mNotifications.put(n4.getPackageName(), n4);
	}

	private Notification buildNotification(String title, String message, long when) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getInstance())
				.setContentTitle(title).setContentText(message).setWhen(when);
		return builder.build();
	}

	/**
	 * The set is cleared before the new names are copied in, so the call replaces the whole list
	 * rather than merging.
	 */
	public void setMonitorPackageNames(List<String> names) {
		mMonitorPackageNames.clear();
		mMonitorPackageNames.addAll(names);
	}

	public void addMonitorPackageName(String name) {
		mMonitorPackageNames.add(name);
	}

	public void removeMonitorPackageName(String name) {
		mMonitorPackageNames.remove(name);
	}

	public void clearMonitorPackageNames() {
		mMonitorPackageNames.clear();
	}

	public boolean isMonitorPackageName(String name) {
		return mMonitorPackageNames.contains(name);
	}

	/**
	 * The array is a copy; changing it does not change the monitored set.
	 */
	public String[] getMonitorPackageNames() {
		return mMonitorPackageNames.toArray(new String[] {});
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
	 * context rather than from an Activity.
	 */
	protected void showNotificationTips() {
		Intent intent = new Intent(AppContext.getInstance(), AccessibilityDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getInstance().startActivity(intent);
	}
}
