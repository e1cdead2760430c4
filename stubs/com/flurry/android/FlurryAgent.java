/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent).
 * Nothing is sent anywhere: the key, the open sessions and the logged events are kept in memory, readable by tests.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** Each event: its name under the key "event", then its parameters. */
    public static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static volatile String apiKey;
    public static volatile int sessions;
    public static volatile boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * The context and key are ignored; the real agent opens its session under that key, while this
     * stub only counts sessions.
     */
    public static synchronized void onStartSession(Context context, String key) {
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
    }

    public static void logEvent(String event, Map<String, String> params) {
        Map<String, String> entry = new HashMap<String, String>(params);
        entry.put("event", event);
        EVENTS.add(entry);
    }
}
