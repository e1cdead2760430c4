/*
 * Stands for missed calls: it keeps the missed-call numbers and the dialer component, uses the
 * dialer's icon, and marks those calls as old when the entry is dismissed. It is built with the
 * plain-values constructor, so no text is taken from a Notification.
 */
package com.mobile.onelocker.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ImageView;

import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.wallpaper.IconScheme;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotificationDataCallLog extends NotificationData {

	private final String[] mMissedCallPhoneNumbers;
	private final ComponentName mDialerCn;

	public NotificationDataCallLog(Context context, String packageName, PendingIntent pendingIntent,
			String title,
			String message, long when, int number, int flags, String[] missedCallPhoneNumbers, ComponentName dialerCn) {
		super(context, packageName, pendingIntent, title, message, when, number, flags);
		mMissedCallPhoneNumbers = missedCallPhoneNumbers;
		mDialerCn = dialerCn;
	}

	public String[] getMissedCallPhoneNumbers() {
		return mMissedCallPhoneNumbers;
	}

	@Override
	public void onDismissNotification() {
		super.onDismissNotification();
		CallLogManager.getInstance(mContext).markNewCallAsOldAsync(mMissedCallPhoneNumbers);
	}

	@Override
	public void displayIconAsync(ImageView image) {
		// Without a dialer component, the URI stays null and the image loader receives null
		// instead of a component icon URI.
		String dialerIconUrl = null;
		if (mDialerCn != null) {
			dialerIconUrl = IconScheme.COMPONENT_NAME.wrap(mDialerCn.flattenToString());
		}
		ImageLoader.getInstance().displayImage(dialerIconUrl, image, DISPLAY_ICON_IMAGE_OPTIONS);
	}
}
