/*
 * Wraps the "quit_promote" preferences file with static accessors: one global spec made of an
 * enable flag, a version and raw content, plus per-ad flags and counters whose keys append the ad
 * id to a prefix, so ad 7's enable flag lives under "ads_enable-7". Every setter builds its own
 * editor and calls commit(), so each write is synchronous and returns whether it reached disk.
 * Nothing here increments a counter: callers read a value, compute the new one and pass it to the
 * setter. clear() wipes the spec and every per-ad key at once because they all share this file.
 */
package com.service.promotion.business.impl.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.service.promotion.business.type.AbandonReasonType;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;

/**
 * Stores the quit promote spec and the per-ad counters in shared preferences. Per-ad values are
 * kept under "key-<ad id>".
 */
public class QuitPromotePreferenceHelper {
	/**
	 * The spec keys below reuse the same names as the "splash_window" file, so this file name is
	 * what keeps the two specs apart.
	 */
	private static final String PREF_NAME = "quit_promote";

	private static final String KEY_SPEC_ENABLE = "spec_enable";
	private static final String KEY_SPEC_VERSION = "spec_version";
	private static final String KEY_SPEC_CONTENT = "spec_content";

	/**
	 * The trailing dash separates the prefix from the appended id; an id of -3 gives
	 * "ads_enable--3".
	 */
	private static final String KEY_ADS_ENABLE = "ads_enable-";
	private static final String KEY_ABANDON_REASON = "abandon_reason-";
	private static final String KEY_LAST_SHOW_DATE = "last_show_date-";
	private static final String KEY_TOTAL_SHOW_TIMES = "total_show_times-";
	private static final String KEY_TODAY_SHOW_TIMES = "today_show_times-";
	private static final String KEY_IGNORE_TIMES = "ignore_times-";
	private static final String KEY_CLICK_NOT_INSTALL_TIMES = "click_not_install_times-";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** removes the spec and every counter */
	public static boolean clear(Context context) {
		return getPref(context).edit().clear().commit();
	}

	public static boolean setSpec(Context context, QuitPromoteSpec spec) {
		// All three spec fields go through one editor, so a single commit stores them together.
		return getPref(context).edit().putBoolean(KEY_SPEC_ENABLE, spec.isEnable())
				.putInt(KEY_SPEC_VERSION, spec.getVersion())
				.putString(KEY_SPEC_CONTENT, spec.getSpecContent()).commit();
	}

	/**
	 * The group is not parsed here; callers parse getSpecContent(). Null when no spec is stored.
	 */
	public static QuitPromoteSpec getSpec(Context context) {
		SharedPreferences pref = getPref(context);
		String content = pref.getString(KEY_SPEC_CONTENT, null);
		// Content is the presence test: a stored empty string reads back as no spec, even when
		// enable and version were written.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		QuitPromoteSpec spec = new QuitPromoteSpec();
		// Enable defaults to true when content exists but the flag does not.
		spec.setEnable(pref.getBoolean(KEY_SPEC_ENABLE, true));
		spec.setVersion(pref.getInt(KEY_SPEC_VERSION, 0));
		spec.setSpecContent(content);
		return spec;
	}

	public static boolean setAdsEnable(Context context, int id, boolean enable) {
		return getPref(context).edit().putBoolean(KEY_ADS_ENABLE + id, enable).commit();
	}

	public static boolean isAdsEnable(Context context, int id) {
		// Defaults to true, so an ad with no stored flag counts as enabled.
		return getPref(context).getBoolean(KEY_ADS_ENABLE + id, true);
	}

	public static boolean setAdsContentAbandonReason(Context context, int id, int reason) {
		return getPref(context).edit().putInt(KEY_ABANDON_REASON + id, reason).commit();
	}

	public static int getAdsContentAbandonReason(Context context, int id) {
		// An absent key reads as AbandonReasonType.NONE, which is also what
		// cleanAdsContentAbandonReason leaves behind by removing the key.
		return getPref(context).getInt(KEY_ABANDON_REASON + id, AbandonReasonType.NONE);
	}

	public static boolean cleanAdsContentAbandonReason(Context context, int id) {
		return getPref(context).edit().remove(KEY_ABANDON_REASON + id).commit();
	}

	public static String getLastShowDate(Context context, int id) {
		// Empty when no date was ever stored; the format is whatever the caller passes to
		// setLastShowDate.
		return getPref(context).getString(KEY_LAST_SHOW_DATE + id, "");
	}

	public static boolean setLastShowDate(Context context, int id, String date) {
		return getPref(context).edit().putString(KEY_LAST_SHOW_DATE + id, date).commit();
	}

	public static int getTotalShowTimes(Context context, int id) {
		// Every counter defaults to 0 for an id with no stored value.
		return getPref(context).getInt(KEY_TOTAL_SHOW_TIMES + id, 0);
	}

	public static boolean setTotalShowTimes(Context context, int id, int times) {
		return getPref(context).edit().putInt(KEY_TOTAL_SHOW_TIMES + id, times).commit();
	}

	public static int getTodayShowTimes(Context context, int id) {
		return getPref(context).getInt(KEY_TODAY_SHOW_TIMES + id, 0);
	}

	public static boolean setTodayShowTimes(Context context, int id, int times) {
		return getPref(context).edit().putInt(KEY_TODAY_SHOW_TIMES + id, times).commit();
	}

	public static int getCurrentIgnoreTimes(Context context, int id) {
		return getPref(context).getInt(KEY_IGNORE_TIMES + id, 0);
	}

	public static boolean setCurrentIgnoreTimes(Context context, int id, int times) {
		return getPref(context).edit().putInt(KEY_IGNORE_TIMES + id, times).commit();
	}

	public static int getCurrentClickNotInstallTimes(Context context, int id) {
		return getPref(context).getInt(KEY_CLICK_NOT_INSTALL_TIMES + id, 0);
	}

	public static boolean setCurrentClickNotInstallTimes(Context context, int id, int times) {
		return getPref(context).edit().putInt(KEY_CLICK_NOT_INSTALL_TIMES + id, times).commit();
	}
}
