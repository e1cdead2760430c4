/*
 * Drives the Robolectric main looper until a test condition holds, and fails the test if it never
 * does. Callers pass a condition that reads state set by main-thread callbacks or by background
 * work.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, 100 ms of its clock at a time (30 s at most), until a condition holds; real
 * work runs on other threads, which get up to 15 s more of real time on a busy machine.
 */
public final class MainLooper {
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        // Phase two no longer advances the fake clock; idle() only runs tasks already due, so this
        // phase waits for results posted from worker threads in real time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt during the wait fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
