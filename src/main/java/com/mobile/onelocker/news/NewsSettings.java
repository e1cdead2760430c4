/*
 * Tracks which locale the news server should use and whether news should be shown, and sends
 * changes to registered listeners on the UI thread. The locale comes from LocalizationConfiger and
 * is turned into a lowercase, hyphenated server string. Showing news requires a requested remote
 * locale and a server locale found in a whitelist loaded from resources. The constructor stores
 * both values and registers a receiver for system and remote locale broadcasts, which recomputes
 * them and notifies listeners only when one changes.
 */
package com.mobile.onelocker.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.util.UIUtil;
import com.mobile.onelocker.util.locale.LocalizationConfiger;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NewsSettings {
    private static final String TAG = NewsSettings.class.getSimpleName();

    private static final Locale LOCALE_IN_ID = new Locale("in", "ID");

    private static final Set<String> WHITE_LOCALE_LIST;

    private static volatile NewsSettings sInstance;

    private final List<OnNewsSettingChangedListener> mListeners;

    private String mServerLocale;

    private boolean mShouldShow;

    static {
        // Loaded once when the class is first used, so the application context must already be
        // available; insertion order does not matter for the set.
        WHITE_LOCALE_LIST = new HashSet<String>();
        String[] locales = AppContext.getInstance().getResources()
                .getStringArray(R.array.news_white_locale_list);

        for (int i = locales.length - 1; i > -1; i--) {
            WHITE_LOCALE_LIST.add(locales[i]);
        }
    }

    public static NewsSettings getInstance() {
        if (null == sInstance) {
            synchronized (NewsSettings.class) {
                if (null == sInstance) {
                    sInstance = new NewsSettings();
                }
            }
        }
        return sInstance;
    }

    /**
     * The starting values are stored so the receiver can tell later whether anything changed.
     */
    private NewsSettings() {
        mListeners = new ArrayList<OnNewsSettingChangedListener>();
        mServerLocale = getServerLocale();
        mShouldShow = shouldShowNews();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(LocalizationConfiger.ACTION_REMOTE_LOCALE_CHANGED);
        AppContext.getInstance().registerReceiver(mLocaleChangedReceiver, intentFilter);
    }

    public void addListener(OnNewsSettingChangedListener listener) {
        if (null != listener) {
            // Null and duplicate listeners are ignored, so each listener is called once per
            // notification.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(OnNewsSettingChangedListener listener) {
        if (null != listener) {
            mListeners.remove(listener);
        }
    }

    private void notifyLocaleChanged() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The locale is read again when the runnable runs, so listeners get the value
                // current at that moment.
                String locale = getServerLocale();
                LogUtil.d(TAG, "[notifyNewsSettingsChanged], locale = " + locale);
                for (OnNewsSettingChangedListener listener : mListeners) {
                    listener.onLocaleChanged(locale);
                }
            }
        };
        UIUtil.runOnUIThread(r);
    }

    private void notifyShowableChanged() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it is posted, so listeners
                // see the latest value even if it changed again before the UI thread got here.
                boolean shouldShow = mShouldShow;
                LogUtil.d(TAG, "[notifyNewsSettingsChanged], shouldShow = " + shouldShow);
                for (OnNewsSettingChangedListener listener : mListeners) {
                    listener.onShowableChanged(shouldShow);
                }
            }
        };
        UIUtil.runOnUIThread(r);
    }

    private BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Visibility is checked and handed to the UI thread before the locale, so within one
            // broadcast onShowableChanged is queued first.
            boolean shouldShow = shouldShowNews();
            if (mShouldShow != shouldShow) {
                mShouldShow = shouldShow;
                notifyShowableChanged();
            }

            String locale = getServerLocale();
            // A null locale string leaves the stored locale untouched and notifies no one.
            if (null != locale) {
                if (!locale.equals(mServerLocale)) {
                    mServerLocale = locale;
                    notifyLocaleChanged();
                }
            }
        }
    };

    public static boolean shouldShowNews() {
        // Both conditions must hold: a remote locale has been requested, and the current server
        // locale is in the whitelist.
        return LocalizationConfiger.getInstance().hasRequestRemoteLocale()
                && WHITE_LOCALE_LIST.contains(getServerLocale());
    }

    public static String getServerLocale() {
        return convertToServerLocale(getNewsLocale());
    }

    public static Locale getNewsLocale() {
        return LocalizationConfiger.getInstance().getLocale();
    }

    private static String convertToServerLocale(Locale locale) {
        // Locale("in", "ID") maps to "id-id"; any other locale has underscores turned into hyphens
        // and is lowercased, e.g. Locale.US gives "en-us" and Locale.CHINA "zh-cn".
        return locale.equals(LOCALE_IN_ID) ? "id-id" : locale.toString().replace('_', '-')
                .toLowerCase(Locale.US);
    }

    public static boolean isCurrentChinaLocale() {
        // Compares the Locale object itself, whereas isChinaServerLocale compares against the
        // converted string "zh-cn".
        return getNewsLocale().equals(Locale.CHINA);
    }

    public static boolean isChinaServerLocale(String serverLocale) {
        String cnServerLocale = convertToServerLocale(Locale.CHINA);
        return cnServerLocale.equals(serverLocale);
    }

    public static interface OnNewsSettingChangedListener {

        public void onShowableChanged(boolean shouldShow);

        public void onLocaleChanged(String locale);
    }
}
