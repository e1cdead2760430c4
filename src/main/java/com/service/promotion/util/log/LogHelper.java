/*
 * Every method forwards to android.util.Log only while the shared sDebug flag is set, so one
 * setDebug call switches all SDK logging on or off.
 */
package com.service.promotion.util.log;

import android.util.Log;

/**
 * Logcat output of the promotion SDK; silent unless debug is on.
 */
public class LogHelper {

    /**
     * Static, so the setting applies to the whole process and stays off until setDebug(true) is
     * called.
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            // String.valueOf makes a null message log as "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
