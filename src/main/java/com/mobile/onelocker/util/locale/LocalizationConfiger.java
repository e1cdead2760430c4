/*
 * Resolves the locale the app should use, preferring a locale fetched from a server and kept in
 * preferences, and falling back to the device default. The lazily created singleton registers
 * itself for connectivity changes when constructed; once the network is up it asks
 * IntervalEventTrigger to fire the request event if due. requestRemoteLocale passes this object to
 * SmartLocaleRequester as both success and error listener. A response that differs from the stored
 * value is saved and announced by broadcasting ACTION_REMOTE_LOCALE_CHANGED. Every outcome marks
 * the request as done in LockerSettings and reports a status code to analytics.
 */
package com.mobile.onelocker.util.locale;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.receiver.ConnectivityChangedReceiver;
import com.mobile.onelocker.track.IntervalEventTrigger;
import com.mobile.onelocker.util.DeviceInfoUtil;
import com.mobile.onelocker.util.VolleyRequestStatusCode;
import com.mobile.screen.locker.LockerApplication;
import com.mobile.utils.PreferenceUtil;

import java.util.Locale;

public class LocalizationConfiger implements Response.Listener<String>, Response.ErrorListener,
        ConnectivityChangedReceiver.OnConnectivityChangedListener {
    private static final String TAG = "LocalizationConfiger";
    /**
     * Built when the class loads, so AppContext must already hold a context at that point.
     */
    public static final String ACTION_REMOTE_LOCALE_CHANGED = AppContext.getInstance().getPackageName() + ".action.LocalizationConfiger.REMOTE_LOCALE_CHANGED";
    private static final String PREF_KEY_REMOTE_LOCALE = "remote_locale";
    private static volatile LocalizationConfiger sInstance;

    /**
     * Double-checked locking on a volatile field, so the constructor, and with it the receiver
     * registration, runs once.
     */
    public static LocalizationConfiger getInstance() {
        if (sInstance == null) {
            synchronized (LocalizationConfiger.class) {
                if (sInstance == null) {
                    sInstance = new LocalizationConfiger();
                }
            }
        }
        return sInstance;
    }

    private LocalizationConfiger() {
        ConnectivityChangedReceiver.createAndRegister(AppContext.getInstance(), this);
    }

    public Locale getLocale() {
        Locale locale = getRemoteLocale();
        if (locale == null) {
            locale = getSystemLocale();
        }
        return locale;
    }

    private Locale getRemoteLocale() {
        Locale remoteLocale = null;
        // An absent key gives null, which makes getLocale fall back to the system locale.
        String localeString = PreferenceUtil.getString(AppContext.getInstance(), null, PREF_KEY_REMOTE_LOCALE, null);
        if (localeString != null) {
            remoteLocale = getLocale(localeString);
        }
        return remoteLocale;
    }

    public void saveRemoteLocale(Locale locale) {
        PreferenceUtil.setString(AppContext.getInstance(), null, PREF_KEY_REMOTE_LOCALE, locale.toString());
    }

    public Locale getSystemLocale() {
        return Locale.getDefault();
    }

    /**
     * Splits on underscore: "en_US" gives language "en" and country "US", "fr" gives a language
     * only, and any third part such as a variant is dropped.
     */
    private Locale getLocale(String localeString) {
        String[] items = localeString.split("_");
        Locale locale;
        if (items.length > 1) {
            locale = new Locale(items[0], items[1]);
        } else {
            locale = new Locale(localeString);
        }
        return locale;
    }

    public void updateRemoteLocaleIfNeeded() {
        if (DeviceInfoUtil.isNetworkConnected(AppContext.getInstance())) {
            // Requires a connection; whether the request runs now is left to
            // IntervalEventTrigger's timing for this event name.
            IntervalEventTrigger.triggerEventIfNeeded("request_remote_locale");
        }
    }

    public void requestRemoteLocale() {
        LogUtil.d(TAG, "[requestRemoteLocale]");
        SmartLocaleRequester.requestSmartLocale(LockerApplication.getRequestQueue(), this, this);
        // Status 2 marks a queued request; onResponse reports 3 for a value and 4 for null.
        trackRequestStatus(2);
    }

    @Override
    public void onResponse(String response) {
        LockerSettings.setHasRequestRemoteLocale(true);
        LogUtil.d(TAG, "[onResponse] " + response);
        if (response != null) {
            Locale sourceLocale = getRemoteLocale();
            // Compares the raw string with the stored locale's toString, so an unchanged value
            // such as "en_US" is neither rewritten nor rebroadcast.
            if (sourceLocale == null || !response.equals(sourceLocale.toString())) {
                saveRemoteLocale(getLocale(response));
                AppContext.getInstance().sendBroadcast(new Intent(ACTION_REMOTE_LOCALE_CHANGED));
            }
        }
        trackRequestStatus(response == null ? 4 : 3);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LockerSettings.setHasRequestRemoteLocale(true);
        LogUtil.e(TAG, "[onErrorResponse]", error);
        trackRequestStatus(VolleyRequestStatusCode.getErrorCode(error));
    }

    @Override
    public void onConnectivityChanged(boolean isConnectedToNetwork) {
        LogUtil.d(TAG, "[onConnectivityChanged] " + isConnectedToNetwork);
        if (isConnectedToNetwork) {
            updateRemoteLocaleIfNeeded();
        }
    }

    public boolean hasRequestRemoteLocale() {
        return LockerSettings.hasRequestRemoteLocale();
    }

    private void trackRequestStatus(int status) {
        LogUtil.d(TAG, "[trackRequestStatus] " + status);
        BelugaBoostAnalytics.trackEvent("request_data", "smart_locale", String.valueOf(status));
    }
}
