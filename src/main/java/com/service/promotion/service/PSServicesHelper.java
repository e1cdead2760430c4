package com.service.promotion.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.apps.analytics.AdsAnalytics;
import com.service.promotion.SDKPlatform;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.business.impl.pref.SplashWindowPreferenceHelper;
import com.service.promotion.business.impl.pref.TopAppPreferenceHelper;
import com.service.promotion.business.impl.splashwindow.SplashWindowAdJsonParseFactory;
import com.service.promotion.business.impl.splashwindow.SplashWindowAsyncTask;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.splashwindow.SplashWindowGroupSpec;
import com.service.promotion.model.splashwindow.SplashWindowSpec;
import com.service.promotion.model.topapps.listener.NewMarkStateListener;
import com.service.promotion.ui.topapp.TopAppActivity;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.SDCardManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.sdcard.CacheFileHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import java.util.ArrayList;

public class PSServicesHelper {

	private static final String TAG = PSServicesHelper.class.getSimpleName();
	
	public static final int ICON_RES_ID_UNKNOWN = -1;
	
	private static final int MSG_REFRESH_NEW_ICON_VISIBLE_STATE = 1;
	private static final int MSG_SYNC_SPLASH_WINDOW_SERVICE = 2;
	
	/** The factory of SplashWindowAd JSON parser */
	private static SplashWindowAdJsonParseFactory sSplashWindowAdJsonParseFactory = 
		new SplashWindowAdJsonParseFactory();
	
	/** app context */
	private static Context mContext;

	
	/** Global enable/disable state for SplashWindow Ad */
	private static boolean DEFAULT_ENABLE_SPLASH_WINDOW_AD = true;
	/**
	 * These flags are only stored and returned here; each starts as true through its DEFAULT_
	 * constant.
	 */
	private static boolean isSplashWindowAdEnable = DEFAULT_ENABLE_SPLASH_WINDOW_AD;
	
	/** Global enable/disable state for Top App Ad */
	private static boolean DEFAULT_ENABLE_TOP_APP_AD = true;
	private static boolean isTopAppAdEnable = DEFAULT_ENABLE_TOP_APP_AD;
	
	/** Global enable/disable state for Across Promote Ad */
	private static boolean DEFAULT_ENABLE_ACROSS_PROMOTE_AD = true;
	private static boolean isAcrossPromoteAdEnable = DEFAULT_ENABLE_ACROSS_PROMOTE_AD;
	
	private static boolean useDolphinTopApp = true;
	
	/**
	 * Both messages are handled on the thread whose Looper this Handler was created on, so the
	 * listener callbacks and the task start run there.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_REFRESH_NEW_ICON_VISIBLE_STATE:
				checkNewMarkShowStateAsync();
				break;
			case MSG_SYNC_SPLASH_WINDOW_SERVICE:
				startSplashWindowAsyncTask();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private static ArrayList<NewMarkStateListener> sNewMarkStateListeners = new ArrayList<NewMarkStateListener>();
	
	/**
	 * Stays ICON_RES_ID_UNKNOWN (-1) until appInit or the setter supplies an icon.
	 */
	private static int sAcrossPromoteNotificationIconResId = ICON_RES_ID_UNKNOWN;
	
	/**
	 * Zero until appInit or setDefaultQuitAdsResId sets it.
	 */
	private static int sDefaultQuitAdsResId = 0;
	
	/**
	 * Theme passed into the platform Top App URL; it has no effect when the fixed Top App page is
	 * used.
	 */
	private static String sTopAppThemeType = "red";
	

	private static void startSplashWindowAsyncTask() {
		// Only one SplashWindowAsyncTask may run at a time; a request that arrives while one is
		// running is dropped, not queued.
		if (!SplashWindowAsyncTask.isSplashWindowAsyncTaskRunning()) {
			/**
			 * Should sync group spec with Server?
			 */
			boolean shouldSyncServer = isTimeToSyncSpec(mContext);

			// The sync decision is made here before the task starts and is passed in; the task
			// itself is not asked to decide.
			SplashWindowAsyncTask splashWindowTask = new SplashWindowAsyncTask(mContext, shouldSyncServer);
			splashWindowTask.execute();

		} else {
			LogHelper.w(TAG, 
					"[startSplashWindowAsyncTask][SplashWindowAsyncTask]" +
					"kernel Async Task is running, just return back.");
		}
	}
	
	private static boolean isTimeToSyncSpec(Context context) {
		boolean result = false;
		
		boolean passedTimeTrigger = false;
		SplashWindowSpec splashWindowSpec = SplashWindowPreferenceHelper.getSplashWindowSpec(context);
		// With no spec stored, the helper gives one with empty content, which forces a sync, as a
		// stored spec with empty or unparseable content does.
		if (splashWindowSpec != null) {
			String groupSpecContent = splashWindowSpec.getSpecContent();
			if (TextUtils.isEmpty(groupSpecContent) ) {
				/**
				 * No cached group spec yet, so a sync is due.
				 */
				passedTimeTrigger = true;
			} else {
				/**
				 * A cached group spec exists; sync only after its request interval has passed.
				 */
				SplashWindowGroupSpec splashWindowGroupSpec = sSplashWindowAdJsonParseFactory.parseGroupSpec(groupSpecContent);
				if (splashWindowGroupSpec != null) {
					long requestFrequency = splashWindowGroupSpec.getRequestFrequency();
					long lastSyncSpecTime = SplashWindowPreferenceHelper.getLastSyncSpecTime(context);
					
					passedTimeTrigger = hasPassIntervalTimeForSyncWithServer(lastSyncSpecTime, requestFrequency);
				} else {
					/**
					 * The cached group spec could not be parsed.
					 */
					LogHelper.v("TagForQuit", 
							"[isTimeToSyncSpec]No cache data for next trigger time" );
					LogHelper.v("TagForQuit", 
							"[isTimeToSyncSpec]First install? clear sdcard? sync new spec?" );
					// An unparseable cached spec is treated like a missing one, so a sync is
					// attempted to replace it.
					passedTimeTrigger = true;
				}
			}
		}
		
		/**
		 * Detect Network state
		 */
		if (passedTimeTrigger) {
			// The network check runs only after the time trigger has passed, and the daily retry
			// check runs only with a network, so the date and retry state are not touched while
			// offline.
			if (NetworkHelper.isNetworkAvailable(context)) {
				result = isTimeForTodaySyncTopApp(context);
			} else {
				LogHelper.e(TAG, "[isTimeToSyncSpec]Net work is BAD...STOP");
				result = false;
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	private static boolean isTimeForTodaySyncTopApp(Context context) {
		boolean result = false;
		
		String lastSyncSpecDate = SplashWindowPreferenceHelper.getLastSyncSpecDate(context);
		String todayDate = DateUtil.getCurrentDateAsString2();
		
		/** Only a limited number of retries is allowed per day. */
		LogHelper.d("TagForQuit", 
				"[Checkout]Last sync TopApp Date = " + lastSyncSpecDate);
		
		if (!TextUtils.isEmpty(lastSyncSpecDate)) {
			// The stored date and today's date come from DateUtil, and equality of the two strings
			// decides whether it is still the same day, so both must use the same format.
			if (todayDate.equals(lastSyncSpecDate)) {
				int hasTryTimes = SplashWindowPreferenceHelper.getTodayRetryTimesForSyncSpec(context);
				// Retries are counted per day and the limit is inclusive: counts 0 through 5 allow
				// a sync and 6 or more block it until the date changes. This method only reads the
				// count and does not increment it.
				result = (hasTryTimes <= 5) ? true : false;
				
				LogHelper.d("TagForQuit", 
						"[Checkout]Today retry times = " + hasTryTimes);
				
				if (result) {
					LogHelper.d("TagForQuit", 
							"[Checkout][YES]Today allow sync.");
				} else {
					LogHelper.v("TagForQuit", 
							"[Checkout][NO]Today no time to sync.");
				}
			} else {
				LogHelper.d("TagForQuit", 
						"[Checkout]It's new day");
				
				/** set last sync spec date to today */
				LogHelper.d("TagForQuit", 
						"[Checkout]Set Date = " + todayDate);
				// A new day stores today's date and resets the retry count before returning true,
				// so the day's first check always allows a sync.
				SplashWindowPreferenceHelper.setLastSyncSpecDate(context, todayDate);
				
				/** reset today retry times. */
				LogHelper.d("TagForQuit", 
						"[Checkout]Reset today retry times = 1");
				SplashWindowPreferenceHelper.resetTodayRetryTimesForSyncSpec(context);
				
				result = true;
			}
		} else {
			LogHelper.d("TagForQuit", 
					"[isTimeForTodaySyncTopApp]First install? OR has clear data?");
			
			/** set last sync spec date to today */
			SplashWindowPreferenceHelper.setLastSyncSpecDate(context, todayDate);
			
			/** reset today retry times. */
			SplashWindowPreferenceHelper.resetTodayRetryTimesForSyncSpec(context);
			
			result = true;
		}
		
		return result;
	}
	
	private static boolean hasPassIntervalTimeForSyncWithServer(long lastSyncSpecTime, long intervalTime) {
		boolean result = false;
		
		long currentTime = System.currentTimeMillis();
		
		LogHelper.d("TagForQuit", 
				"Last sync time = " + DateUtil.getDateAsString(lastSyncSpecTime));
		
		LogHelper.d("TagForQuit", 
				"Interval time = " + DateUtil.getMillisecondAsString(intervalTime));
		
		long deltaValue = currentTime - lastSyncSpecTime;
		// Math.abs makes a clock moved backwards also count as elapsed, so a last sync time in the
		// future still triggers a sync. The interval is in milliseconds, e.g. 3600000 means at
		// most one sync per hour; a zero interval passes on any difference above 0 ms.
		if (Math.abs(deltaValue) > intervalTime) {
			LogHelper.d("TagForQuit", "[Checkout][HAS Pass] sync server interval time.");
			result = true;
		} else {
			LogHelper.v("TagForQuit", "[Checkout][NOT Pass] sync server interval time...STOP");
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Enter point of PromotionService for 3rd Application.
	 * 
	 * <b>Attention</b><br>
	 * Make sure /assets/default_splash_window_skip_btn_bg.png exist.<br>
	 */
	public static void start(Context context){
		// The context is kept in a static field and read later by the queued splash window sync,
		// so start must run before any MSG_SYNC_SPLASH_WINDOW_SERVICE message is handled.
		mContext = context;
		
		/** checkout if default Image is abnormal? */
		boolean result = checkSplashWindowDefaultSkipImage(context);
		if (!result) {
			// Startup fails at once if the bundled skip button image cannot be read as a Bitmap,
			// before any message is posted or tracking starts.
			throw new IllegalArgumentException("Please ensure /assets/default_splash_window_skip_btn_bg.png exist.");
		}
		LogHelper.d(TAG, "[check assets file]splash window default skip image...OK");
		
		// 1.
		refreshNewIconVisibility();

		// 2.
		// Get GA instance and track service start up through Google Analytics
		AdsAnalytics.init(context).startTrack();
		
		// 3.
		/** start the splash window sync */
		handler.sendEmptyMessage(MSG_SYNC_SPLASH_WINDOW_SERVICE);
	}
	
	/**
	 * Sets the across promote notification icon and the default quit ads resource.
	 * 
	 * @param acrossPromoteResId
	 * @param defaultAdsResId
	 */
	public static void appInit(int acrossPromoteResId, int defaultAdsResId) {
		setAcrossPromoteNotificationIconResId(acrossPromoteResId);
		setDefaultQuitAdsResId(defaultAdsResId);
	}
	
	/**
	 * Chooses whether the fixed Top App page is used instead of the platform Top App URL.
	 * @param value
	 */
	public static void setUseDophinTopApp(boolean value) {
		useDolphinTopApp = value;
	}
	public static boolean isUseDophinTopApp() {
		return useDolphinTopApp;
	}

	/**
	 * @return the isSplashWindowAdEnable
	 */
	public static boolean isSplashWindowAdEnable() {
		return isSplashWindowAdEnable;
	}

	/**
	 * @param enableSplashWindowAd the enableSplashWindowAd to set
	 */
	public static void setSplashWindowAdEnable(boolean enableSplashWindowAd) {
		PSServicesHelper.isSplashWindowAdEnable = enableSplashWindowAd;
	}

	/**
	 * @return the isTopAppAdEnable
	 */
	public static boolean isTopAppAdEnable() {
		return isTopAppAdEnable;
	}

	/**
	 * @param enableNotificationAd the enableNotificationAd to set
	 */
	public static void setTopAppAdEnable(boolean enableNotificationAd) {
		PSServicesHelper.isTopAppAdEnable = enableNotificationAd;
	}

	/**
	 * @return the isAcrossPromoteAdEnable
	 */
	public static boolean isAcrossPromoteAdEnable() {
		return isAcrossPromoteAdEnable;
	}

	/**
	 * @param enableAcrossPromoteAd the enableAcrossPromoteAd to set
	 */
	public static void setAcrossPromoteAdEnable(boolean enableAcrossPromoteAd) {
		PSServicesHelper.isAcrossPromoteAdEnable = enableAcrossPromoteAd;
	}

	private static boolean checkSplashWindowDefaultSkipImage(Context context) {
		boolean result = false;
		
		Bitmap skipImage = CacheFileHelper.readBitmapFromAsset(context, "default_splash_window_skip_btn_bg.png");
		if (skipImage != null) {
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Posts a request to refresh the new icon visibility state
	 */
	public static void refreshNewIconVisibility() {
		handler.sendEmptyMessage(MSG_REFRESH_NEW_ICON_VISIBLE_STATE);
	}
	
	public static void addNewMarkStateListener(NewMarkStateListener listener) {
		// Duplicates are not checked, so a listener added twice is notified twice, and remove
		// drops only one copy.
		sNewMarkStateListeners.add(listener);
	}
	public static void removeNewMarkStateListener(NewMarkStateListener listener) {
		sNewMarkStateListeners.remove(listener);
	}
	
	public static boolean checkNewMarkShowState() {
		return SdcardAcrossPromoteAdStore.isNeedShowNewMark();
	}
	
	/**
	 * Tells every registered listener whether the new mark should be shown.
	 */
	public static void checkNewMarkShowStateAsync() {
		boolean showNewMark = SdcardAcrossPromoteAdStore.isNeedShowNewMark();
		// Listeners are called in the order they were added. Adding or removing a listener from
		// inside a callback changes the list during iteration and throws
		// ConcurrentModificationException.
		for (NewMarkStateListener listener : sNewMarkStateListeners) {
			if (showNewMark) {
				listener.showNewMark();
			} else {
				listener.hideNewMark();
			}
		}
	}
	
	/**
	 * Avoid frequently show Tip Dialogs.<br>
	 * Set times to FIRST Trigger the Dialog. and Interval time of Trigger the Dialog;
	 * @param timesToFirstTrigger 前几次不强制弹框 --- times to first trigger Dialog
	 * @param timesForIntervalTrigger 再次弹框的间隔次数 --- times for next trigger Dialog
	 */
	public static void setTimesForTrigger(Activity activity, int timesToFirstTrigger, int timesForIntervalTrigger) {
		TopAppPreferenceHelper.setTimesForTrigger(activity, timesToFirstTrigger, timesForIntervalTrigger);
	}
	
	public static boolean checkTimeToShowTipDialog(Activity activity) {
		/** Track app startup through GA, it's a inner notification */
		PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, 
				ApkUtil.getPackageName(activity), 
				PromotionTrackerHelper.Action.InApp_Startup, 1);
		
		// The tip dialog is due only while global notifications are disabled and the trigger
		// counter says so. The startup event is tracked on every call, whatever the result.
		boolean result = !SdcardAdStore.isEnableGlobalNotification(activity)
						 && TopAppPreferenceHelper.isTimesForTrigger(activity);
		
		return result;
	}
	
	public static void handleTopAppClickEvent(Activity activity, boolean newMarkStateVisible) {
		handleTopAppClickEvent(activity, newMarkStateVisible, false);
	}
	
	/**
	 * Handles a press on the TopApp button.
	 * <br>
	 * @param newMarkStateVisible whether the new mark is currently showing
	 * @param skipJumpTopAppWebPage if <code>true</code>, the Top App page is not opened
	 */
	public static void handleTopAppClickEvent(Activity activity, boolean newMarkStateVisible, boolean skipJumpTopAppWebPage) {
		if (newMarkStateVisible) {
			/** Track the click on the new mark through GA, it's a inner notification */
			PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, 
					ApkUtil.getPackageName(activity), 
					PromotionTrackerHelper.Action.InApp_Top_App_New_Clicked, 1);
			// The new mark is cleared in the store before the broadcast, so receivers that re-read
			// the state see it as hidden.
			SdcardAcrossPromoteAdStore.setNeedShowNewMarkState(false);
			
			Intent intent = new Intent("com.promotion.action.REFRESH_NEW_MARK_STATE");
			activity.sendBroadcast(intent);
		}
		
		/** Track the Top App click through GA, it's a inner notification */
		PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, 
				ApkUtil.getPackageName(activity), 
				PromotionTrackerHelper.Action.InApp_Top_App_Clicked, 1);
		
		/**
		 * The Top App Activity is opened whether or not the SDcard is prepared.
		 */
		if (!SDCardManager.isSDCardPrepared()) {
			LogHelper.d("TagForTopApp", "SDcard is NOT prepared, so just jump Top App Activity");
			
			if (!skipJumpTopAppWebPage) {
				jumpTopAppWebPage(activity);
			} else {
				LogHelper.d("TagForTopApp", "skip jump top app web page");
			}
		} else {
			if (!skipJumpTopAppWebPage) {
				jumpTopAppWebPage(activity);
			} else {
				LogHelper.d("TagForTopApp", "skip jump top app web page");
			}
		}
	}
	
	/**
	 * Jump to TopApp WebPage
	 * @param activity
	 */
	private static void jumpTopAppWebPage(Activity activity) {
		Intent intent = new Intent(activity, TopAppActivity.class);
		intent.setAction("com.action.FROM_INNER_TOPAPP_BTN");
		// FLAG_ACTIVITY_SINGLE_TOP reuses a TopAppActivity already at the top of the stack, and it
		// gets the new Intent through onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The page is always built with topAppId 0.
		String webPageUrl = PSServicesHelper.buildTopAppWebpageUrl(activity, 0);
		intent.setData(Uri.parse(webPageUrl));
		intent.putExtra("extraContent", "Not_new");
		activity.startActivity(intent);
	}
	
	public static String buildTopAppWebpageUrl(Context context, int topAppId) {
		String result = "";
		
		if (useDolphinTopApp) {
			// When the fixed page is used, topAppId and the theme are ignored.
			result = "http://www.topapps.example/apps/aphone.htm";
		} else {
			String packageName = ApkUtil.getPackageName(context);
			// The platform URL must be a format string taking the package name, the int id and the
			// theme, in that order.
			result = String.format(SDKPlatform.getTopAppUrl(), packageName, topAppId, getTopAppThemeType());
		}
		
		return result;
	}
	
	public static void setAcrossPromoteNotificationIconResId(int iconResId) {
		sAcrossPromoteNotificationIconResId = iconResId;
	}
	public static int getAcrossPromoteNotificationIconResId() {
		return sAcrossPromoteNotificationIconResId;
	}
	
	public static void setDefaultQuitAdsResId(int quitAds) {
		sDefaultQuitAdsResId = quitAds;
	}
	public static int getDefaultQuitAdsResId() {
		return sDefaultQuitAdsResId;
	}
	
	public static void setTopAppThemeType(String theme) {
		sTopAppThemeType = theme;
	}
	public static String getTopAppThemeType() {
		return sTopAppThemeType;
	}
	
}
