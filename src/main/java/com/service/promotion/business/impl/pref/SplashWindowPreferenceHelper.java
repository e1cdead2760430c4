/*
 * Keeps the splash window spec and the bookkeeping that paces its sync in the "splash_window"
 * preferences file, with each setter committing synchronously. The sync task increments the day's
 * retry counter before trying and records the sync time when it succeeds; the date and reset
 * methods let a caller start a fresh day. Reads always build a new spec object and fill defaults
 * for anything missing.
 */
package com.service.promotion.business.impl.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.service.promotion.model.splashwindow.SplashWindowSpec;

/**
 * Stores the splash window spec and its sync state (last sync time, date and the day's retries) in
 * shared preferences.
 */
public class SplashWindowPreferenceHelper {
	private static final String PREF_NAME = "splash_window";

	private static final String KEY_SPEC_ENABLE = "spec_enable";
	private static final String KEY_SPEC_VERSION = "spec_version";
	private static final String KEY_SPEC_CONTENT = "spec_content";
	private static final String KEY_LAST_SYNC_SPEC_TIME = "last_sync_spec_time";
	private static final String KEY_LAST_SYNC_SPEC_DATE = "last_sync_spec_date";
	private static final String KEY_TODAY_RETRY_TIMES = "today_retry_times";

	/**
	 * The counter starts at 1, not 0, so after a reset the first increment stores 2.
	 */
	private static final int DEFAULT_TODAY_RETRY_TIMES = 1;

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Never null: with nothing stored the spec has version 0 and empty content, which makes the
	 * next start sync with the server.
	 */
	public static SplashWindowSpec getSplashWindowSpec(Context context) {
		SharedPreferences pref = getPref(context);
		SplashWindowSpec spec = new SplashWindowSpec();
		// A missing enable flag defaults to true, as in the quit promote helper.
		spec.setEnable(pref.getBoolean(KEY_SPEC_ENABLE, true));
		spec.setVersion(pref.getInt(KEY_SPEC_VERSION, 0));
		spec.setSpecContent(pref.getString(KEY_SPEC_CONTENT, ""));
		return spec;
	}

	public static boolean setSplashWindowSpec(Context context, SplashWindowSpec spec) {
		return getPref(context).edit().putBoolean(KEY_SPEC_ENABLE, spec.isEnable())
				.putInt(KEY_SPEC_VERSION, spec.getVersion())
				.putString(KEY_SPEC_CONTENT, spec.getSpecContent()).commit();
	}

	public static long getLastSyncSpecTime(Context context) {
		// 0 when no sync was ever recorded, so any elapsed-time check against it sees a very old
		// sync.
		return getPref(context).getLong(KEY_LAST_SYNC_SPEC_TIME, 0L);
	}

	public static boolean setLastSyncSpecTime(Context context, long time) {
		return getPref(context).edit().putLong(KEY_LAST_SYNC_SPEC_TIME, time).commit();
	}

	public static String getLastSyncSpecDate(Context context) {
		return getPref(context).getString(KEY_LAST_SYNC_SPEC_DATE, "");
	}

	public static boolean setLastSyncSpecDate(Context context, String date) {
		return getPref(context).edit().putString(KEY_LAST_SYNC_SPEC_DATE, date).commit();
	}

	public static int getTodayRetryTimesForSyncSpec(Context context) {
		return getPref(context).getInt(KEY_TODAY_RETRY_TIMES, DEFAULT_TODAY_RETRY_TIMES);
	}

	public static boolean incTodayRetryTimesForSyncSpec(Context context) {
		// Reads the current value (1 if unset) and then writes it plus one, so on a fresh file the
		// first call stores 2.
		return getPref(context).edit()
				.putInt(KEY_TODAY_RETRY_TIMES, getTodayRetryTimesForSyncSpec(context) + 1).commit();
	}

	public static boolean resetTodayRetryTimesForSyncSpec(Context context) {
		return getPref(context).edit().putInt(KEY_TODAY_RETRY_TIMES, DEFAULT_TODAY_RETRY_TIMES).commit();
	}
}
