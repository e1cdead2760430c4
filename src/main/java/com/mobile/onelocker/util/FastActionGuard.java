/*
 * Debounces taps app-wide with one static timestamp shared by all callers and guarded by the class
 * lock.
 */
package com.mobile.onelocker.util;

import android.os.SystemClock;

/**
 * One guard for all taps: a tap within MIN_INTERVAL ms after the last accepted one is too fast.
 */
public class FastActionGuard {

    private static final long MIN_INTERVAL = 500;

    /**
     * Starting at -MIN_INTERVAL lets the first call through: at now = 0 the gap is 500, which is
     * not below 500.
     */
    private static long sLastActionTime = -MIN_INTERVAL;

    /**
     * False (and the tap is taken as the last action) when enough time has passed since the last
     * accepted action; true otherwise.
     */
    public static synchronized boolean isActionTooFast() {
        long now = SystemClock.elapsedRealtime();
        // Example: after a tap accepted at 1000, a tap at 1400 is too fast and one at 1500 is
        // accepted. A time earlier than the stored one fails the first test and is accepted.
        if (now >= sLastActionTime && now - sLastActionTime < MIN_INTERVAL) {
            return true;
        }
        sLastActionTime = now;
        return false;
    }
}
