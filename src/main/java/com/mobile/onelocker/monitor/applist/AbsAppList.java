/*
 * Keeps a cached list of components for one source and refreshes it off the main thread.
 * Subclasses supply refreshData, which queries the source and hands the result to postAppList, and
 * registerListener, which subscribes to source changes that call onAppListChanged.
 * onAppListChanged throttles refreshes through a handler on the shared query thread. postAppList
 * then swaps the cached list on the main thread, and listeners are notified there too.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.monitor.QueryHandlerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public abstract class AbsAppList implements Handler.Callback {
    private final static int WHAT_REFRESH = 0;
    private final static long MIN_REFRESH_INTERVAL = 2000;

    protected final Context mContext;
    private final QueryHandler mQueryHandler;
    /**
     * The callback is this class, whose handleMessage handles nothing, so this handler only runs
     * posted runnables on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    private final List<ComponentName> mComponentNames = new ArrayList<>();

    private long mLastRefreshTimeMs = 0;

    /**
     * Weak keys let a listener drop out once nothing else references it; the Boolean value is only
     * a placeholder.
     */
    private final WeakHashMap<OnAppListChangedListener, Boolean> mListeners = new WeakHashMap<>();

    protected abstract void refreshData();
    protected abstract void registerListener();

    public AbsAppList(Context context) {
        mContext = context;
        mQueryHandler = new QueryHandler(this);
        // refreshData runs synchronously here on the constructing thread, before subclass field
        // initializers have run. Registration is posted to the main thread so subclass fields such
        // as an observer exist by the time it runs.
        refreshData();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                registerListener();
            }
        });
    }
    
    public void addListener(OnAppListChangedListener l) {
        mListeners.put(l, true);
    }

    private void notifyListener() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<OnAppListChangedListener> iterator = mListeners.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onAppListChanged();
                }
            }
        });
    }

    protected final void onAppListChanged() {
        // Math.abs keeps the interval positive if the clock moves backwards. Example: a refresh
        // 500 ms ago gives a refresh delayed by 1500 ms and resets the timestamp; a call in the
        // same millisecond as the last one schedules nothing.
        long interval = Math.abs(System.currentTimeMillis() - mLastRefreshTimeMs);

        if (interval >= MIN_REFRESH_INTERVAL) {
            mQueryHandler.removeMessages(WHAT_REFRESH);
            mQueryHandler.sendEmptyMessage(WHAT_REFRESH);
            mLastRefreshTimeMs = System.currentTimeMillis();
        } else if (interval > 0) {
            mQueryHandler.removeMessages(WHAT_REFRESH);
            mQueryHandler.sendEmptyMessageDelayed(WHAT_REFRESH, MIN_REFRESH_INTERVAL - interval);
            mLastRefreshTimeMs = System.currentTimeMillis();
        }
    }

    protected final void postAppList(final List<ComponentName> packages) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is updated in place on the main thread, so callers holding the list
                // from getAppList see the new contents.
                if (!mComponentNames.isEmpty()) {
                    mComponentNames.clear();
                }

                if (packages != null && !packages.isEmpty()) {
                    mComponentNames.addAll(packages);
                }

                LogUtil.d(AbsAppList.this.getClass(), "postAppList()");
                notifyListener();
            }
        });
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public final List<ComponentName> getAppList() {
        LogUtil.d(getClass(), "getAppList()");
        return mComponentNames;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private static class QueryHandler extends Handler {
        private final WeakReference<AbsAppList> mAppList;

        private QueryHandler(AbsAppList appList) {
            super(QueryHandlerThread.getInstance().getLooper());
            mAppList = new WeakReference<>(appList);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsAppList appList = mAppList.get();
            if (appList != null) {
                appList.refreshData();
            }
        }
    }

    public interface OnAppListChangedListener {
        void onAppListChanged();
    }
}
