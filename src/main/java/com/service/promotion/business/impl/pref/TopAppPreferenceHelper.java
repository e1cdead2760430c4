/*
 * Persists the trigger schedule and a running call counter in the "top_app" preferences file.
 * setTimesForTrigger stores the schedule. isTimesForTrigger must be called once per candidate
 * event, because each call both advances the counter and checks it against the schedule.
 */
package com.service.promotion.business.impl.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the host's calls that may show the tip dialog: the dialog is due on the
 * timesToFirstTrigger-th call, then on every timesForIntervalTrigger-th call after it.
 */
public class TopAppPreferenceHelper {
	private static final String PREF_NAME = "top_app";

	private static final String KEY_TIMES_TO_FIRST_TRIGGER = "times_to_first_trigger";
	private static final String KEY_TIMES_FOR_INTERVAL_TRIGGER = "times_for_interval_trigger";
	private static final String KEY_TRIGGER_COUNTER = "trigger_counter";

	private static final int DEFAULT_TIMES_TO_FIRST_TRIGGER = 1;
	/**
	 * With these defaults, calls 1, 4, 7, ... trigger.
	 */
	private static final int DEFAULT_TIMES_FOR_INTERVAL_TRIGGER = 3;

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean setTimesForTrigger(Context context, int timesToFirstTrigger, int timesForIntervalTrigger) {
		return getPref(context).edit().putInt(KEY_TIMES_TO_FIRST_TRIGGER, timesToFirstTrigger)
				.putInt(KEY_TIMES_FOR_INTERVAL_TRIGGER, timesForIntervalTrigger).commit();
	}

	/**
	 * Counts this call. With first 3 and interval 2, calls 3, 5, 7, ... return true.
	 */
	public static boolean isTimesForTrigger(Context context) {
		SharedPreferences pref = getPref(context);
		int first = pref.getInt(KEY_TIMES_TO_FIRST_TRIGGER, DEFAULT_TIMES_TO_FIRST_TRIGGER);
		int interval = pref.getInt(KEY_TIMES_FOR_INTERVAL_TRIGGER, DEFAULT_TIMES_FOR_INTERVAL_TRIGGER);
		int counter = pref.getInt(KEY_TRIGGER_COUNTER, 0) + 1;
		// The counter is committed before the decision, so calls that return false still count.
		pref.edit().putInt(KEY_TRIGGER_COUNTER, counter).commit();

		if (counter < first) {
			return false;
		}
		// A non-positive interval would make the modulo divide by zero or misbehave, so then only
		// the first trigger fires; for example, first 2 and interval 0 give true on call 2 only.
		return interval <= 0 ? counter == first : (counter - first) % interval == 0;
	}
}
