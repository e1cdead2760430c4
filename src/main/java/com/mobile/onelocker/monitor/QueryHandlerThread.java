/*
 * Lazily creates and starts one shared background-priority looper thread that the app-list and
 * call-log monitors post their queries to; closing it quits the looper, and the next getInstance
 * starts a fresh thread.
 */
package com.mobile.onelocker.monitor;

import android.os.HandlerThread;
import android.os.Process;

public class QueryHandlerThread extends HandlerThread {
	private static final String TAG = "QueryHandlerThread";
	
	private static QueryHandlerThread sInstance;
	
	private QueryHandlerThread() {
		super(TAG, Process.THREAD_PRIORITY_BACKGROUND);
	}

    synchronized public static QueryHandlerThread getInstance() {
        if (sInstance == null) {
            sInstance = new QueryHandlerThread();
            sInstance.start();
        }
        return sInstance;
    }
    
    synchronized public static void closeInstance() {
        if (sInstance != null) {
            sInstance.quit();
            sInstance = null;
        }
    }
}
