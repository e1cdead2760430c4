/*
 * Polls the top task on a handler bound to the shared query thread. start clears the last
 * component and queues an immediate query; each query compares the top component with the last
 * one, reports a difference, then requeues itself after the interval while running. stop clears
 * the flag and the queue. A null top component reports nothing and keeps the last one, so an
 * unreadable task list never looks like a change.
 */
package com.mobile.onelocker.monitor.watcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.monitor.QueryHandlerThread;

import java.util.List;

/**
 * Polls the component of the top task every interval on the shared query thread and reports each
 * change to its listener. The first report after start comes from null, so listeners skip it.
 */
public class TopTaskWatcher implements Handler.Callback {
    private static final String TAG = "TopTaskWatcher";
    private static final int MSG_QUERY = 0;

    public interface ComponentChangedListener {
        void onComponentChanged(ComponentName from, ComponentName to);
    }

    private final String mName;
    private final long mInterval;
    private final Handler mQueryHandler;
    private ComponentChangedListener mListener;
    private ComponentName mLastComponent;
    /**
     * Volatile because handleMessage reads it on the query thread without the lock that start and
     * stop take.
     */
    private volatile boolean mIsRunning = false;

    public TopTaskWatcher(String name, long intervalMs, ComponentChangedListener listener) {
        if (intervalMs <= 0) {
            // A zero or negative interval would make the query loop requeue itself without pause,
            // so it is refused here.
            throw new IllegalArgumentException("interval should be positive");
        }
        mName = name;
        mInterval = intervalMs;
        mListener = listener;
        mQueryHandler = new Handler(QueryHandlerThread.getInstance().getLooper(), this);
    }

    protected void setListener(ComponentChangedListener listener) {
        mListener = listener;
    }

    /**
     * A change always has two different sides; the same component on both sides is a caller error.
     */
    public static void checkComponentChangedArguments(ComponentName from, ComponentName to) {
        if (from != null && from.equals(to)) {
            throw new IllegalArgumentException("from and to should be different: " + from);
        }
    }

    public synchronized void start() {
        if (!mIsRunning) {
            LogUtil.d(TAG, mName + " start");
            mIsRunning = true;
            // Resetting to null makes the first query after each start report a change from null.
            mLastComponent = null;
            // Removing first keeps a leftover query from running beside the new one.
            mQueryHandler.removeMessages(MSG_QUERY);
            mQueryHandler.sendEmptyMessage(MSG_QUERY);
        }
    }

    public synchronized void stop() {
        if (mIsRunning) {
            LogUtil.d(TAG, mName + " stop");
            mIsRunning = false;
            mQueryHandler.removeMessages(MSG_QUERY);
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_QUERY || !mIsRunning) {
            return false;
        }
        ComponentName current = getTopComponent();
        ComponentName last = mLastComponent;
        // Example: last A and current B reports (A, B) and stores B; current B again reports
        // nothing.
        if (current != null && !current.equals(last)) {
            mLastComponent = current;
            if (mListener != null) {
                mListener.onComponentChanged(last, current);
            }
        }
        // Checked again because the listener may call stop, as the alarm and camera watchers do;
        // then no further query is queued.
        if (mIsRunning) {
            mQueryHandler.sendEmptyMessageDelayed(MSG_QUERY, mInterval);
        }
        return true;
    }

    /**
     * The top activity of the running tasks, or null when none can be read.
     */
    protected ComponentName getTopComponent() {
        try {
            ActivityManager am = (ActivityManager) AppContext.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (SecurityException e) {
            // Without permission to read running tasks the watcher sees null every time and never
            // reports.
            LogUtil.w(TAG, mName + " can not read running tasks");
        }
        return null;
    }
}
