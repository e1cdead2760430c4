/*
 * Wraps android.util.Log with one process-wide priority threshold that setFilterLevel changes for
 * every caller at once.
 */
package com.service.promotion.downloadhelper;

/**
 * Logcat output of the download helper; a message is written when its android.util.Log priority
 * reaches the filter level.
 */
public class Log {

    private static int sFilterLevel = android.util.Log.VERBOSE;

    public static void setFilterLevel(int level) {
        sFilterLevel = level;
    }

    public static void v(String tag, String msg) {
        // Priorities rise from VERBOSE to ERROR, so a level of ERROR keeps only e() output, while
        // the default VERBOSE lets every message through.
        if (android.util.Log.VERBOSE >= sFilterLevel) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (android.util.Log.DEBUG >= sFilterLevel) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (android.util.Log.ERROR >= sFilterLevel) {
            android.util.Log.e(tag, msg);
        }
    }
}
