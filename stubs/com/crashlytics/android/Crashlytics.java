/*
 * Stand-in for the Crashlytics crash reporting SDK (com.crashlytics.android.Crashlytics).
 * Nothing is sent anywhere: what the app reports is kept in memory, readable by tests.
 */
package com.crashlytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Crashlytics {
    public static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Throwable> EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());
    public static volatile boolean started;

    private Crashlytics() {
    }

    /**
     * Only raises the flag; the real start sets up crash reporting for the context's app.
     */
    public static void start(Context context) {
        started = true;
    }

    public static void log(String msg) {
        LOGS.add(msg);
    }

    public static void logException(Throwable throwable) {
        EXCEPTIONS.add(throwable);
    }
}
