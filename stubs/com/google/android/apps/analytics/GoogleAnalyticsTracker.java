/*
 * Stand-in for the old Google Analytics tracker (com.google.android.apps.analytics.GoogleAnalyticsTracker).
 * Nothing is sent anywhere: page views and events of an open session are kept in memory, readable by tests,
 * each as "account|page" or "account|category|action|label|value".
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static final List<String> HITS = Collections.synchronizedList(new ArrayList<String>());

    private volatile String mAccountId;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        // This stub ignores the context, while the real tracker uses it to open the local store
        // where hits wait until dispatch() sends them.
        mAccountId = accountId;
    }

    public void trackPageView(String pageView) {
        if (mAccountId != null) {
            HITS.add(mAccountId + "|" + pageView);
        }
    }

    public void trackEvent(String category, String action, String label, int value) {
        if (mAccountId != null) {
            HITS.add(mAccountId + "|" + category + "|" + action + "|" + label + "|" + value);
        }
    }

    /** The hits are kept here, so there is nothing to send. */
    public boolean dispatch() {
        return true;
    }

    public void stopSession() {
        mAccountId = null;
    }
}
