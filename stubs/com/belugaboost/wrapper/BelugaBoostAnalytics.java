/*
 * Stand-in for the BelugaBoost analytics SDK (com.belugaboost.wrapper.BelugaBoostAnalytics).
 * Nothing is sent anywhere: each event is kept in memory as {category, action, label}, readable by tests.
 */
package com.belugaboost.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BelugaBoostAnalytics {
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());

    private BelugaBoostAnalytics() {
    }

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(String category, String action, String label) {
        EVENTS.add(new String[] {category, action, label});
    }
}
