/*
 * Wraps the Flurry analytics agent. The app calls onAppCreate once to set up the agent with the
 * API key, then brackets each session with onStartSession and onEndSession. trackMarketType checks
 * whether the Play Store package is installed, logs the result as a Flurry event, and saves it to
 * the default preferences so the check runs once.
 */
package com.mobile.onelocker.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.service.promotion.util.apk.ApkUtil;

import java.util.HashMap;
import java.util.Map;

public class Flurry {
    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    private static final String MARKET_EVENT = "market_event";
    private static final String MARKET_TYPE = "market_type";
    private static final String MARKET_TYPE_GOOGLE_PLAY = "google play";
    private static final String MARKET_TYPE_OTHERS = "others";
    private static final String MARKET_PACKAGE_NAME = "com.android.vending";


    public static void onAppCreate(Context context) {
        FlurryAgent.init(context, FLURRY_KEY);
    }

    public static void onStartSession(Context context) {
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.onStartSession(context, FLURRY_KEY);
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void trackMarketType(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String type = sp.getString(MARKET_TYPE, "");
        // An empty stored value means the type has not been recorded yet, so the check and the
        // event run; later calls find the saved string and do nothing.
        if (TextUtils.isEmpty(type)) {
            boolean marketInstalled = ApkUtil.isInstalled(context, MARKET_PACKAGE_NAME);
            type = marketInstalled ? MARKET_TYPE_GOOGLE_PLAY : MARKET_TYPE_OTHERS;

            Map<String, String> params = new HashMap<String, String>(2);
            params.put(MARKET_TYPE, type);
            FlurryAgent.logEvent(MARKET_EVENT, params);

            // The type is saved after the event is logged, so later calls skip the event.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(MARKET_TYPE, type);
            editor.commit();
        }
    }
}
