/*
 * Turns a posted Notification, or values supplied directly, into a title, message, time, count,
 * content intent and action list for display in the locker. The title and message are read from
 * the notification's extras when possible. Otherwise they come from inflating its RemoteViews in
 * the posting package's context and picking among the resulting TextViews: the largest text
 * becomes the title, and the remaining texts become the message after clickable or hidden views,
 * time-like or digit-only strings and action labels are removed. Empty fields are then filled from
 * the app label. Subclasses override the icon, open, dismiss, priority and message-body behaviour.
 */
package com.mobile.onelocker.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.wallpaper.BaseDisplayImageOptionBuilder;
import com.mobile.onelocker.wallpaper.IconScheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class NotificationData {

	/**
	 * getPriority returns this value in NotificationDataNews and PRIORITY_DEFUALT (0) everywhere
	 * else.
	 */
	protected static final int PRIORITY_HIGH = -1;

	protected static final int PRIORITY_DEFUALT = 0;

	private static final String TAG = "NotificationData";

	/**
	 * Incremented before each use, so the first instance gets id 1 and each later one the next
	 * number.
	 */
	private static long sCount;

	/**
	 * Shared by all subclasses, so loaded icons are kept in the image loader's memory cache.
	 */
	protected static final DisplayImageOptions DISPLAY_ICON_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
			.cacheInMemory(true).build();

	protected final Context mContext;
	public final long mId;
	public final String mPackageName;
	protected CharSequence mTitle;
	protected CharSequence mMessage;
	protected long mWhen;
	protected int mNumber;
	protected PendingIntent mPendingIntent;
	protected Action[] mActions;
	protected Notification mNotification;
	protected int mFlags;
	// Sourced from {@link StatusBarNotification}.
	protected int mNotificationId;
	protected String mTag;
	protected String mKey;

	/**
	 * Title and message start as null in the delegated constructor and are only filled afterwards
	 * by loadTexts and fixEmptyFieldsWithDefaultValues.
	 */
	public NotificationData(Context context, String packageName, Notification notification) {
		this(context, packageName, notification.contentIntent, null, null, notification.when, notification.number,
				notification.flags);

		this.mNotification = notification;
		// Must run before loadTexts, because removeActionViews reads mActions to drop button
		// labels from the message.
		this.mActions = Action.create(notification);

		loadTexts(context, packageName, notification);
		// Runs after loadTexts, so the app label only fills a title or message that text
		// extraction left empty.
		fixEmptyFieldsWithDefaultValues(context, packageName, notification);
	}

	/**
	 * Only this constructor sets mNotificationId, mTag and mKey. The other constructors leave them
	 * at 0 and null.
	 */
	public NotificationData(Context context, StatusBarNotification statusBarNotification) {
		this(context, statusBarNotification.getPackageName(), statusBarNotification.getNotification());

		mNotificationId = statusBarNotification.getId();
		mTag = statusBarNotification.getTag();
		if (Device.hasLemonCakeApi()) {
			mKey = statusBarNotification.getKey();
		}
	}

	/**
	 * Every other constructor ends up here. This one does no text loading and no default filling,
	 * so its title and message stay as passed, even null.
	 */
	public NotificationData(Context context, String packageName, PendingIntent pendingIntent, String title,
			String message, long when, int number, int flags) {
		this.mContext = context;
		this.mId = ++sCount;
		this.mPackageName = packageName;

		this.mPendingIntent = pendingIntent;
		this.mTitle = title;
		this.mMessage = message;
		this.mWhen = when;
		this.mNumber = number;

		this.mFlags = flags;
	}

	/**
	 * The package name is wrapped with IconScheme.PACKAGE_NAME to form the image URI, so the icon
	 * is resolved from the package.
	 */
	public void displayIconAsync(ImageView image) {
		ImageLoader.getInstance().displayImage(IconScheme.PACKAGE_NAME.wrap(mPackageName), image,
				DISPLAY_ICON_IMAGE_OPTIONS);
	}

	public long getId() {
		return mId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public CharSequence getMessage() {
		return mMessage;
	}

	public long getWhen() {
		return mWhen;
	}

	public int getNumber() {
		return mNumber;
	}

	public int getFlags() {
		return mFlags;
	}

	private boolean startPendingIntent() {
		if (mPendingIntent != null) {
			try {
				mPendingIntent.send();
				return true;
			} catch (PendingIntent.CanceledException e) {
			}
		}
		return false;
	}

	public boolean onOpenNotification() {
		// The content intent is tried first; the app is launched by package name only when there
		// is no intent or sending it throws CanceledException.
		return startPendingIntent() ? true : PackageUtil.launchApplication(mContext, mPackageName);
	}

	public void onDismissNotification() {
	}

	@Override
	public String toString() {
		return "NotificationData [mId=" + mId + ", mPackageName=" + mPackageName + ", mTitle=" + mTitle
				+ ", mMessage=" + mMessage + ", mWhen=" + mWhen + ", mNumber=" + mNumber + ", mPendingIntent="
				+ mPendingIntent + ", mActions=" + Arrays.toString(mActions) + "]";
	}

	private void fixEmptyFieldsWithDefaultValues(final Context context, final String packageName,
			final Notification notification) {

		// Example: a notification with when equal to 0 gets the current time, so it can still be
		// ordered by getLatestNotificationData.
		if (mWhen <= 0) {
			mWhen = System.currentTimeMillis();
		}

		PackageManager packageManager = context.getPackageManager();
		// If the package cannot be found, the method returns with title and message unchanged, so
		// they may stay empty.
		try {
			final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// When both fields are empty, both end up as the same app label, and one analytics
			// event is sent for each filled field.
			if (TextUtils.isEmpty(mTitle)) {
				mTitle = applicationInfo.loadLabel(packageManager);
				BelugaBoostAnalytics.trackEvent("notification", "empty_field", "title");
			}
			if (TextUtils.isEmpty(mMessage)) {
				mMessage = applicationInfo.loadLabel(packageManager);
				BelugaBoostAnalytics.trackEvent("notification", "empty_field", "message");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@TargetApi(19)
	private Bundle getExtras(Notification notification) {
		Bundle extras = null;
		// On KitKat and later, extras is a public field. On older versions it is read by
		// reflection, and any failure leaves the result null.
		if (Device.hasKitKatApi()) {
			extras = notification.extras;
		} else {
			try {
				Field downField = Notification.class.getDeclaredField("extras");
				downField.setAccessible(true);
				extras = (Bundle) downField.get(notification);
			} catch (final Exception e) {
				Log.w(TAG, "Failed to access extras on Jelly Bean.");
			}
		}
		return extras;
	}

	@TargetApi(19)
	private void loadTexts(Context context, String packageName, Notification n) {
		// If extras exists, we use it as a shortcut to bypass texts loading
		// through inflating RemoteViews.
		Bundle extras = getExtras(n);
		// The big title key is preferred over the plain title key, and the message always comes
		// from the text key whenever extras exist.
		if (extras != null) {
			mTitle = extras.getCharSequence("android.title.big");
			if (mTitle == null) {
				mTitle = extras.getCharSequence("android.title");
			}
			mMessage = Utils.removeSpaces(extras.getCharSequence("android.text"));
			// Returning early needs a non-empty title. Otherwise the view path runs and can
			// overwrite the message taken from extras.
			if (!TextUtils.isEmpty(mTitle)) {
				return;
			}
		}

		// The layout is inflated with the posting package's context so that its layout and
		// resource ids resolve.
		Context packageContext = createContext(context, packageName);
		if (packageContext != null) {
			RemoteViews rvs;
			// On Jelly Bean and later, an expanded layout is preferred over the standard one when
			// present.
			if (Device.hasJellyBeanApi() && n.bigContentView != null) {
				rvs = n.bigContentView;
			} else {
				rvs = n.contentView;
			}
			if (rvs != null) {
				LayoutInflater nLayoutInflater = (LayoutInflater) packageContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = null;
				try {
					// A failed inflation is logged to Crashlytics and leaves view null, so the
					// values taken from extras are kept.
					view = nLayoutInflater.inflate(rvs.getLayoutId(), null);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
				if (view != null) {
					try {
						rvs.reapply(packageContext, view);
					} catch (Exception e) {
						// If reapplying the remote actions fails, the method returns and keeps any
						// values already set from extras.
						return;
					}
					// A new finder is built for each call, because RecursiveFinder accumulates
					// matches in one list across its recursive calls.
					ArrayList<TextView> texts = new RecursiveFinder<TextView>(TextView.class).expand(view);
					removeClickableViews(texts);
					removeSubtextViews(context, texts);
					removeActionViews(mActions, texts);

					// The TextView with the largest text size becomes the title; all remaining
					// texts go into the message.
					TextView titleTv = findTitleTextView(texts);
					if (titleTv != null) {
						// Text in a bigger view is probably the title.
						mTitle = titleTv.getText();
						texts.remove(titleTv);
					}

					final int size = texts.size();
					final CharSequence[] messages = new CharSequence[size];
					for (int i = 0; i < size; ++i) {
						messages[i] = texts.get(i).getText();
					}
					// Every remaining text is merged, so the message reflects all body lines still
					// left after filtering.
					mMessage = Utils.mergeLargeMessage(messages, false);
				}
			}
		}
	}

	private static Context createContext(Context context, String packageName) {
		Context packageContext;
		try {
			// CONTEXT_RESTRICTED is used because only the package's resources are needed to
			// inflate its layout.
			packageContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
		} catch (final PackageManager.NameNotFoundException x) {
			Log.w(TAG, "Failed to create notification's context");
			packageContext = null;
		}
		return packageContext;
	}

	private TextView findTitleTextView(ArrayList<TextView> texts) {
		TextView top = null;
		for (TextView text : texts) {
			// The comparison is strict, so among equal sizes the first view found keeps the title;
			// an empty list returns null.
			if (top == null || text.getTextSize() > top.getTextSize()) {
				top = text;
			}
		}
		return top;
	}

	/**
	 * For each action, at most one TextView is dropped: the last one whose text equals the action
	 * title. Example: labels Reply and Reply with one Reply action leave one Reply in the list.
	 */
	private void removeActionViews(Action[] actions, ArrayList<TextView> texts) {
		if (actions == null) {
			return;
		}
		for (Action action : actions) {
			for (int i = texts.size() - 1; i >= 0; i--) {
				CharSequence text = texts.get(i).getText();
				if (text != null && text.equals(action.title)) {
					texts.remove(i);
					break;
				}
			}
		}
	}

	private void removeClickableViews(ArrayList<TextView> texts) {
		for (int i = texts.size() - 1; i >= 0; i--) {
			TextView tv = texts.get(i);
			if (tv.isClickable() || tv.getVisibility() != View.VISIBLE) {
				texts.remove(i);
				break;
			}
		}
	}

	private void removeSubtextViews(Context context, ArrayList<TextView> texts) {
		for (int i = texts.size() - 1; i >= 0; i--) {
			TextView textView = texts.get(i);
			// Examples removed: an empty or all-whitespace string, "9:05", "12:30 pm" (any two
			// word characters may follow), and digit-only strings such as "3".
			String text = textView.getText().toString();

			// 移除空text和时间text
			if (text.matches("^(\\s*|)$") || text.matches("^\\d{1,2}:\\d{1,2}(\\s?\\w{2}|)$")
					|| TextUtils.isDigitsOnly(text)) {
				texts.remove(i);
			}
		}
	}

	public Notification getNotification() {
		return mNotification;
	}

	public int getNotificationId() {
		return mNotificationId;
	}

	public String getTag() {
		return mTag;
	}

	public String getKey() {
		return mKey;
	}

	// Traverse root view or view group, and find views that are assignable with
	// a given class.
	private static class RecursiveFinder<T extends View> {

		private final Class<T> clazz;
		private final ArrayList<T> list = new ArrayList<T>();

		public RecursiveFinder(final Class<T> clazz) {
			this.clazz = clazz;
		}

		/**
		 * A root that is itself a ViewGroup is never tested against clazz; only its descendants
		 * are.
		 */
		public ArrayList<T> expand(final View view) {
			if (view instanceof ViewGroup) {
				return expand((ViewGroup) view);
			} else if (view != null && clazz.isAssignableFrom(view.getClass())) {
				list.add((T) view);
			}
			return list;
		}

		/**
		 * A child that matches clazz is added and not searched further, so matches nested inside a
		 * matching view are not collected. The unchecked cast is covered by the isAssignableFrom
		 * test.
		 */
		private ArrayList<T> expand(final ViewGroup viewGroup) {
			ArrayList<T> list = this.list;
			View v;
			final int childCount = viewGroup.getChildCount();
			final int offset = 0;
			for (int i = 0; i < childCount; i++) {
				v = viewGroup.getChildAt(i + offset);
				if (v != null) {
					if (clazz.isAssignableFrom(v.getClass())) {
						list.add((T) v);
					} else if (v instanceof ViewGroup) {
						expand((ViewGroup) v);
					}
				}
			}
			return list;
		}
	}

	@SuppressWarnings("unused")
	public static class Action {

		private static final String TAG = NotificationData.TAG + ".Action";

		public final int icon;
		public final CharSequence title;
		public final PendingIntent intent;

		private Action(final int icon, final CharSequence title, final PendingIntent intent) {
			this.icon = icon;
			this.title = title;
			this.intent = intent;
		}

		@SuppressLint("NewApi")
		private static Action[] create(final Notification notification) {
			Action[] result = null;

			if (Device.hasKitKatApi()) {
				final Notification.Action[] actions = notification.actions;
				if (actions != null) {
					final int count = actions.length;
					result = new Action[actions.length];
					for (int i = 0; i < count; i++) {
						result[i] = new Action(actions[i].icon, actions[i].title, actions[i].actionIntent);
					}

				}
			} else if (Device.hasJellyBeanApi()) {
				try {
					// If the actions field itself cannot be read, every exception is swallowed and
					// result stays null.
					final Field f = Notification.class.getDeclaredField("actions");
					f.setAccessible(true);

					final Object[] actions = (Object[]) f.get(notification);
					if (actions != null) {
						final int count = actions.length;
						result = new Action[actions.length];
						for (int i = 0; i < count; i++) {
							final Object action = actions[i];

							int icon = 0;
							try {
								final Field iconField = action.getClass().getDeclaredField("icon");
								iconField.setAccessible(true);
								icon = (Integer) iconField.get(action);
							} catch (final RuntimeException x) {
								// Ignore, just use zero... ("no icon")
							} catch (final Exception x) {
								// Ignore, just use zero... ("no icon")
							}

							CharSequence title = null;
							try {
								final Field titleField = action.getClass().getDeclaredField("title");
								titleField.setAccessible(true);
								title = (CharSequence) titleField.get(action);
							} catch (final RuntimeException x) {
								// Ignore, just leave title null
							} catch (final Exception x) {
								// Ignore, just leave title null
							}

							PendingIntent intent = null;
							try {
								final Field intentField = action.getClass().getDeclaredField("actionIntent");
								intentField.setAccessible(true);
								intent = (PendingIntent) intentField.get(action);
							} catch (final RuntimeException x) {
								// Ignore, just leave intent null
							} catch (final Exception x) {
								// Ignore, just leave intent null
							}

							result[i] = new Action(icon, title, intent);
						}

					}
				} catch (final RuntimeException x) {
					// Ignore, just leave actions null
				} catch (final Exception x) {
					Log.w(TAG, "Failed to access actions on Jelly Bean.");
				}
			}
			return result;
		}
	}

	/**
	 * Subclasses override this; NotificationDataNews returns PRIORITY_HIGH.
	 */
	public int getPriority() {
		return PRIORITY_DEFUALT;
	}

	/**
	 * Subclasses without a message, such as NotificationDataNews, return false.
	 */
	public boolean hasMessageBody() {
		return true;
	}
}
