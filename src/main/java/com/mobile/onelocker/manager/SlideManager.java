/*
 * Serves the slide pages from SlideListFactoryImpl and tells one weakly held listener when that
 * content should be refreshed. Refresh requests arrive through a local broadcast or setMode. While
 * user-behavior events from the EventBus mark an interaction as active, a request is only flagged;
 * an end or dismiss event releases it. Released requests are posted to the main thread with a
 * delay, keeping updates at least about two seconds apart. It also sends the current mode to
 * analytics at most once a day unless forced, and stores the send time in preferences.
 */
package com.mobile.onelocker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorStartEvent;
import com.mobile.onelocker.model.Page;
import com.mobile.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class SlideManager {

	public static final int APPS_PER_PAGE = 6;
	public static final int PAGES = 3;
	public static final int AUTO_MODE_PAGES = 2;
	public static final String ACTION_SLIDE_CONTENT_UPDATE = "com.mobile.d_locker.slide_content_update";
	/**
	 * Minimum spacing in ms between listener updates, measured from the last time the update
	 * runnable ran.
	 */
	public static final int CONTENT_CHANGE_UPDATE_MIN_INTERVAL = 2000;
	public static final int CONTENT_CHANGE_UPDATE_DELAY = 300;

	private final Context mContext;

	private static SlideManager sInstance;
	/**
	 * Created with the singleton, so the mode saved in preferences is restored when getInstance
	 * first runs.
	 */
	private final SlideListFactoryImpl mShowListPolicy = new SlideListFactoryImpl(AppContext.getInstance());
	private WeakReference<SlideContentUpdateListener> mSlideContentUpdateListener = new WeakReference<SlideContentUpdateListener>(
			null);
	private boolean mIsDuringUserBehavior = false;
	private boolean mHasContentChange = false;
	private Handler mContentChangeHandler;
	private long mLastUpdateTime = 0;
	private Runnable mContentChangeRunnable;

	private long mLastUploadPolicyTime = 0;
	private static final String KEY_LAST_UPDATE_POLICY_TIME = "last_upload_policy_time";
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms.
	 */
	private static final long MAX_UPLOAD_INTERVAL = 24*3600*1000; // 1d

	private SlideManager(Context context) {
		mLastUploadPolicyTime = PreferenceUtil.getLong(AppContext.getInstance(), null, KEY_LAST_UPDATE_POLICY_TIME, 0);
		mContext = context;
		// The receiver and the EventBus subscription are registered here and never unregistered,
		// so they last as long as the singleton.
		registerSlideContentUpdateBroadCast();
		EventBus.getDefault().register(this);

		// Updates are posted to the main looper, so the listener's onUpdate always runs on the
		// main thread.
		mContentChangeHandler = new Handler(Looper.getMainLooper());
	}

	public static SlideManager getInstance() {
		if (sInstance == null) {
			synchronized (SlideManager.class) {
				if (sInstance == null) {
					sInstance = new SlideManager(AppContext.getInstance());
				}
			}
		}

		return sInstance;
	}

	public void onEvent(UserBehaviorStartEvent startEvent) {
		if (!startEvent.isEmpty()) {
			mIsDuringUserBehavior = true;
		}
	}

	/**
	 * An end event that still has hook items keeps the interaction active; the flag is then
	 * cleared by HookMarkLayerDismissEvent.
	 */
	public void onEvent(UserBehaviorEndEvent endEvent) {
		if (!endEvent.isEmpty() && !endEvent.mHasHookItems) {
			mIsDuringUserBehavior = false;
			// Only a change deferred during the interaction triggers a notify; otherwise nothing
			// is posted.
			if (takeContentChange()) {
				notifyByListener();
			}
		}
	}

	public void onEvent(HookMarkLayerDismissEvent event) {
		if (!event.isEmpty()) {
			mIsDuringUserBehavior = false;
			if (takeContentChange()) {
				notifyByListener();
			}
		}
	}

	public SparseArray<Page> getShowData() {
		return mShowListPolicy.getListItems(mContext);
	}

	/**
	 * The listener is held weakly, so the caller must keep its own reference. A null argument
	 * keeps the previous listener rather than clearing it.
	 */
	public void registerSlideContentUpdateListener(SlideContentUpdateListener listener) {
		if (listener != null) {
			mSlideContentUpdateListener = new WeakReference<SlideContentUpdateListener>(listener);
		}
	}

	/**
	 * Reads and resets the pending-change flag, so one deferred change produces at most one
	 * notify.
	 */
	private boolean takeContentChange() {
		boolean change = mHasContentChange;
		mHasContentChange = false;
		return change;
	}

	/**
	 * During an interaction this only marks a pending change. Otherwise it schedules the update
	 * runnable, created lazily and reused so removeCallbacks can find it.
	 */
	private void notifyByListener() {
		if (mIsDuringUserBehavior) {
			mHasContentChange = true;
		} else {
			if (mContentChangeRunnable == null) {
				mContentChangeRunnable = new Runnable() {
					@Override
					public void run() {
						mLastUpdateTime = System.currentTimeMillis();
						SlideContentUpdateListener slideContentUpdateListener = mSlideContentUpdateListener.get();
						if (slideContentUpdateListener != null) {
							slideContentUpdateListener.onUpdate();
						}
					}
				};
			}

			final long now = System.currentTimeMillis();
			final long intervalDiff = now - mLastUpdateTime;
			long delay = CONTENT_CHANGE_UPDATE_DELAY;
			// Delay is 300 ms, or longer when the last update was recent: 500 ms ago gives 2000 -
			// 500 = 1500 ms, while 1900 ms ago gives 100, which is raised to the 300 ms floor.
			if (intervalDiff < CONTENT_CHANGE_UPDATE_MIN_INTERVAL) {
				delay = CONTENT_CHANGE_UPDATE_MIN_INTERVAL - intervalDiff;
				if (delay < CONTENT_CHANGE_UPDATE_DELAY) {
					delay = CONTENT_CHANGE_UPDATE_DELAY;
				}
			}

			// Removing the pending post first merges bursts of requests into one update, using the
			// delay of the latest request.
			mContentChangeHandler.removeCallbacks(mContentChangeRunnable);
			mContentChangeHandler.postDelayed(mContentChangeRunnable, delay);
		}
	}

	private void registerSlideContentUpdateBroadCast() {
		IntentFilter filter = new IntentFilter(ACTION_SLIDE_CONTENT_UPDATE);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.registerReceiver(new SlideContentUpdateBroadCastReceiver(), filter);
	}

	private class SlideContentUpdateBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyByListener();
		}

	}

	public void setMode(SlideListFactoryImpl.MODE mode) {
		// Notify and tracking happen only when the mode really changed, so the new mode is
		// reported at once when at least a day has passed since the last upload.
		if (mShowListPolicy.setMode(mode)) {
			notifyByListener();
			trackCurrentPolicyIfNeeded();
		}
	}

	public SlideListFactoryImpl.MODE getCurrentMode() {
		return mShowListPolicy.getCurrentMode();
	}

	/**
	 * 距上次上传超过一天才上传
	 */
	public void trackCurrentPolicyIfNeeded() {
		trackCurrentPolicy(false);
	}

	/**
	 * 将信息强制上传
	 */
	public void trackCurrentPolicyForce() {
		trackCurrentPolicy(true);
	}

	public void trackCurrentPolicy(boolean forceUpload) {

		long now = System.currentTimeMillis();
		// An unforced call still uploads once 24 hours have passed since the last recorded upload,
		// which starts at 0 and so triggers on the first call.
		if (!forceUpload && (now - mLastUploadPolicyTime >= MAX_UPLOAD_INTERVAL)) {
			forceUpload = true;
		}

		if (forceUpload) {
			final String userType = String.valueOf(VersionManager.isUserUpdateFromAutoAppVersion(mContext));
			// The action is built from the lower-cased mode name, e.g. "mode_auto" or
			// "mode_custom".
			BelugaBoostAnalytics.trackEvent("app_list", "mode_" + getCurrentMode().name().toLowerCase(), userType);
			mLastUploadPolicyTime = now;
			// The time is saved so the daily limit holds across process restarts.
			PreferenceUtil.setLong(mContext, null, KEY_LAST_UPDATE_POLICY_TIME, mLastUploadPolicyTime);
		}
	}

	public interface SlideContentUpdateListener {
		public void onUpdate();
	}

}
