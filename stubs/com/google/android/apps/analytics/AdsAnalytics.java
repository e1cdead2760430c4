/*
 * Stand-in for the ads start-up tracker of the old Google Analytics package
 * (com.google.android.apps.analytics.AdsAnalytics). Nothing is sent anywhere: it counts the starts, readable by tests.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public final class AdsAnalytics {
    private static final AdsAnalytics INSTANCE = new AdsAnalytics();

    public static volatile int starts;

    private AdsAnalytics() {
    }

    public static AdsAnalytics init(Context context) {
        return INSTANCE;
    }

    public synchronized void startTrack() {
        starts++;
    }
}
