package com.mobile.onelocker.track;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.mobile.core.AppContext;
import com.mobile.onelocker.monitor.watcher.TopTaskWatcher;
import com.mobile.onelocker.receiver.ScreenReceiver;

import java.util.concurrent.TimeUnit;

/**
 * After an unlock, watches for two minutes which apps come to the top and reports the first three
 * of them, in order, as private events. Screen off ends the watch.
 */
public class TopAppsWatcher implements TopTaskWatcher.ComponentChangedListener,
        ScreenReceiver.OnScreenStateChangedListener {
    private static final int MAX_TRACK_COUNT = 3;
    private static final long WATCH_RANGE = TimeUnit.MINUTES.toMillis(2);
    private static final long QUERY_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    private static TopAppsWatcher sInstance;

    private final TopTaskWatcher mWatcher = new TopTaskWatcher("TopAppsWatcher", QUERY_INTERVAL, this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };
    private int mTrackCount;

    public static synchronized TopAppsWatcher getInstance() {
        if (sInstance == null) {
            sInstance = new TopAppsWatcher();
        }
        return sInstance;
    }

    private TopAppsWatcher() {
        ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
    }

    public synchronized void start() {
        stop();
        mTrackCount = 0;
        mWatcher.start();
        mHandler.postDelayed(mStopRunnable, WATCH_RANGE);
    }

    private synchronized void stop() {
        mHandler.removeCallbacks(mStopRunnable);
        mWatcher.stop();
    }

    @Override
    public void onComponentChanged(ComponentName from, ComponentName to) {
        TopTaskWatcher.checkComponentChangedArguments(from, to);
        if (to == null || AppContext.getInstance().getPackageName().equals(to.getPackageName())) {
            return;
        }
        synchronized (this) {
            if (mTrackCount >= MAX_TRACK_COUNT) {
                return;
            }
            mTrackCount++;
            PrivacyTracker.trackEvent("top_apps", String.valueOf(mTrackCount), to.getPackageName());
            if (mTrackCount >= MAX_TRACK_COUNT) {
                mHandler.post(mStopRunnable);
            }
        }
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        if (!isScreenOn) {
            stop();
        }
    }
}
