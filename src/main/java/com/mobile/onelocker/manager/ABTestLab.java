/*
 * Keeps the weather temperature experiment for one install: a variation drawn once and stored in
 * the ab_test preferences, a daily report of the temperature type in use, and in-memory event
 * counts. buildInstance must run before getInstance returns anything but null. Events gathered by
 * recordEvent stay in memory until submitEvents sends them, one analytics event per occurrence,
 * each labelled with the stored variation.
 */
package com.mobile.onelocker.manager;

import android.content.Context;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.utils.PreferenceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A/B test of the weather temperature display. Each install is put once into a variation (static
 * or realtime temperature), and the events recorded on the lock screen are sent with it.
 */
public class ABTestLab {
    private static final String TAG = "ABTestLab";
    private static final String PREF_AB_TEST = "pref_ab_test";
    private static final String KEY_VARIATION = "weather_variation";
    private static final String KEY_LAST_TRACK_TEMP_TYPE = "last_track_temp_type";
    private static final String CATEGORY = "ab_test";
    /**
     * One day, 86,400,000 ms, between two temperature type reports.
     */
    private static final long TRACK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    private static ABTestLab sInstance;

    private final Context mContext;
    /**
     * Event name to count; insertion order keeps submission in first-recorded order. Guarded by
     * this instance's lock.
     */
    private final Map<String, Integer> mEvents = new LinkedHashMap<String, Integer>();

    private ABTestLab(Context context) {
        mContext = context;
    }

    public static synchronized void buildInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context, so an activity passed in is not kept by the
            // singleton.
            sInstance = new ABTestLab(context.getApplicationContext());
        }
    }

    public static ABTestLab getInstance() {
        return sInstance;
    }

    /**
     * Assigns the variation the first time, and applies it to the weather settings.
     */
    public void requestVariationIfNeeded() {
        String variation = getVariation();
        if (variation == null) {
            // A fair coin flip picks static or realtime; the result is stored before it is
            // applied, and an install that already has a variation is left as it is.
            WeatherSettings.TEMPERATURE_TYPE type = new Random().nextBoolean()
                    ? WeatherSettings.TEMPERATURE_TYPE.static_type
                    : WeatherSettings.TEMPERATURE_TYPE.realtime_type;
            variation = type.value;
            PreferenceUtil.setString(mContext, PREF_AB_TEST, KEY_VARIATION, variation);
            WeatherSettings.getInstance().setTemperatureType(type);
            LogUtil.d(TAG, "variation assigned: " + variation);
        }
    }

    private String getVariation() {
        return PreferenceUtil.getString(mContext, PREF_AB_TEST, KEY_VARIATION, null);
    }

    /**
     * Sends the temperature type in use at most once a day.
     */
    public static void trackWeatherTempatureTypeIfNeeded(Context context) {
        long last = PreferenceUtil.getLong(context, PREF_AB_TEST, KEY_LAST_TRACK_TEMP_TYPE, 0L);
        long now = System.currentTimeMillis();
        // A last time of 0, meaning never sent, always passes; Math.abs also sends when the clock
        // moved back by more than a day.
        if (Math.abs(now - last) > TRACK_INTERVAL) {
            BelugaBoostAnalytics.trackEvent(CATEGORY, "weather_temp_type",
                    WeatherSettings.getInstance().getTemperatureType().value);
            PreferenceUtil.setLong(context, PREF_AB_TEST, KEY_LAST_TRACK_TEMP_TYPE, now);
        }
    }

    public synchronized void recordEvent(String event) {
        Integer count = mEvents.get(event);
        // A first record stores 1 and later ones add 1: three calls with the same name leave 3.
        mEvents.put(event, count == null ? 1 : count + 1);
    }

    /**
     * Sends each recorded event once per occurrence, labelled with the variation, then forgets them.
     */
    public synchronized void submitEvents() {
        // Null when no variation was ever assigned; the events then go out with a null label.
        String variation = getVariation();
        for (Map.Entry<String, Integer> entry : mEvents.entrySet()) {
            for (int i = 0; i < entry.getValue(); i++) {
                BelugaBoostAnalytics.trackEvent(CATEGORY, entry.getKey(), variation);
            }
        }
        mEvents.clear();
    }
}
