/*
 * Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent).
 * Nothing is sent anywhere: the resumed contexts and the events {id, label} are kept in memory, readable by tests.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Here onEvent ignores its context, and setDebugMode only stores a flag that this class never
 * reads.
 */
public final class MobclickAgent {
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());
    public static final List<Context> RESUMED = Collections.synchronizedList(new ArrayList<Context>());
    public static volatile boolean debugMode;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** There is no online configuration here to fetch. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        RESUMED.add(context);
    }

    public static void onPause(Context context) {
        RESUMED.remove(context);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new String[] {eventId, label});
    }
}
