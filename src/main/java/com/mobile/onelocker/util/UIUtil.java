/*
 * Posts runnables to the main looper through a new Handler on each call.
 */
package com.mobile.onelocker.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main (UI) thread.
 */
public class UIUtil {

    /**
     * Queues the runnable on the main thread, even when called from it.
     */
    public static void runOnUIThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void runOnUIThreadDelay(Runnable r, long delayMillis) {
        // The delay is counted in uptime, so time the device spends asleep is not counted.
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
