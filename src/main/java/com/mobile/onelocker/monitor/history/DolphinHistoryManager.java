/*
 * Fetches recent browsing history from a browser's content provider and caches it, with one
 * manager per caller package name. queryHistoriesAsync posts a message to a shared background
 * looper. handleMessage then replaces the cached list there and posts a second message to the main
 * looper, where registered listeners are told to reread getHistories. Each row becomes a
 * DolphinHistory whose icon is decoded from a blob and reshaped into an oval. A timestamp stored
 * in preferences limits the batch refresh of all managers to about once a day.
 */
package com.mobile.onelocker.monitor.history;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.model.DolphinApiConfiguration;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.util.BitmapUtil;
import com.mobile.onelocker.util.DbUtil;
import com.mobile.screen.locker.R;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DolphinHistoryManager implements Handler.Callback {

    public static interface DolphinHistoryListener {

        void onChange();
    }

    private static final String TAG = "DolphinHistoryManager";

    /**
     * Keyed by caller package name; HashMap accepts a null key, so a null name gets its own
     * manager.
     */
    private static Map<String, DolphinHistoryManager> sInstances;

    private static final String FILTER_LEVEL = "host";

    /**
     * Passed as the limit query parameter of the history URI.
     */
    private static final String HISTORY_MAX_COUNT = String.valueOf(6);

    public static synchronized DolphinHistoryManager getInstance(
            Context context , String callerPackageName) {
        if (sInstances == null) {
            sInstances = new HashMap<String, DolphinHistoryManager>();
        }
        DolphinHistoryManager manager = sInstances.get(callerPackageName);
        if (manager == null) {
            manager = new DolphinHistoryManager(context, callerPackageName);
            sInstances.put(callerPackageName, manager);
        }
        return manager;
    }

    /**
     * Only managers already created through getInstance are refreshed, and each query is queued
     * here, not run.
     */
    public static synchronized void queryHistoriesAsyncForAll() {
        if (sInstances != null) {
            for (DolphinHistoryManager manager : sInstances.values()) {
                manager.queryHistoriesAsync();
            }
        }
    }

    private static final long SYNC_DOLPHIN_HISTORY_INTERVAL = DateUtils.DAY_IN_MILLIS;

    private static final String PREF_KEY_LAST_SYNC_DOLPHIN_HISTORY_TIME
            = "pref_key_last_sync_dolphin_history_time";

    public static void syncHistoriesAsyncIfNeeded() {
        Context appContext = AppContext.getInstance();
        // With no stored time the default of 0 makes the first call sync.
        long lastSyncTime = PreferenceUtil.getLong(appContext,
                null,
                PREF_KEY_LAST_SYNC_DOLPHIN_HISTORY_TIME, 0);
        long now = System.currentTimeMillis();
        // The absolute gap means a clock set backwards also triggers a refresh. Example: a sync at
        // 10:00 and a call at 09:00 the next day are 23 hours apart, below the one-day interval,
        // so nothing is queued.
        if (Math.abs(now - lastSyncTime) > SYNC_DOLPHIN_HISTORY_INTERVAL) {
            queryHistoriesAsyncForAll();
            // Stored right after queuing, before the queries have finished.
            PreferenceUtil.setLong(appContext,
                    null,
                    PREF_KEY_LAST_SYNC_DOLPHIN_HISTORY_TIME, now);
        }
    }

    private static final int WHAT_QUERY_HISTORIES = 0;

    private static final int WHAT_NOTIFY_LISTENER = 1;

    /**
     * Volatile because it is assigned on the query thread and read from any thread; each query
     * builds a new list and swaps it in whole.
     */
    private volatile List<DolphinHistory> mHistories;

    private Context mContext;

    private Handler mQueryHandler;

    private Handler mMainHander;

    private Set<DolphinHistoryListener> mListeners;

    private int mIconWidth;

    private int mIconHeight;

    private int mIconBgColor;

    private Uri mHistoryUri;

    private DolphinHistoryManager(Context context , String callerPackageName) {
        mContext = context.getApplicationContext();
        mHistories = Collections.emptyList();
        mQueryHandler = new Handler(QueryHandlerThread.getInstance().getLooper(),
                this);
        mMainHander = new Handler(Looper.getMainLooper(), this);
        // Backed by a WeakHashMap, so a listener that nothing else references can be dropped by
        // garbage collection; callers must keep their own reference for as long as they want
        // callbacks.
        mListeners = Collections.newSetFromMap(new WeakHashMap<DolphinHistoryListener, Boolean>());
        Resources res = mContext.getResources();
        mIconWidth = res.getDimensionPixelSize(R.dimen.bookmark_item_icon_width);
        mIconHeight = res.getDimensionPixelSize(R.dimen.bookmark_item_icon_height);
        mIconBgColor = res.getColor(R.color.history_icon_bg);

        DolphinApiConfiguration config = DolphinApiConfiguration.getInstance(mContext,
                callerPackageName);
        Uri queryHistoryUri = config.getHistoryApiContentUri();
        // Without a configured history URI, mHistoryUri stays null and every query returns an
        // empty list.
        if (queryHistoryUri != null) {
            mHistoryUri = queryHistoryUri.buildUpon()
                    .appendQueryParameter("limit", HISTORY_MAX_COUNT)
                    .appendQueryParameter("flv", FILTER_LEVEL).build();
        }
    }

    public void addDolphinHistoryListener(DolphinHistoryListener listener) {
        mListeners.add(listener);
    }

    public void removeDolphinHistoryListener(DolphinHistoryListener listener) {
        mListeners.remove(listener);
    }

    public List<DolphinHistory> getHistories() {
        return mHistories;
    }

    public void queryHistoriesAsync() {
        mQueryHandler.sendEmptyMessage(WHAT_QUERY_HISTORIES);
    }

    private void notifyListeners() {
        for (DolphinHistoryListener listener : mListeners) {
            listener.onChange();
        }
    }

    /**
     * Runs the query synchronously on the calling thread and returns a fresh list without updating
     * the cache or notifying listeners.
     */
    public List<DolphinHistory> getHistoriesOnce() {
        return queryHistories();
    }

    /**
     * Never returns null: a missing URI, an empty cursor or an early exception yields an empty
     * list, and an exception part way through keeps the rows built before it.
     */
    private List<DolphinHistory> queryHistories() {
        List<DolphinHistory> result = Collections.emptyList();
        LogUtil.d(TAG, "queryHistories E, mHistoryUri: " + mHistoryUri);
        if (mHistoryUri != null) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver()
                        .query(mHistoryUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = new ArrayList<DolphinHistory>(cursor.getCount());
                    Resources res = mContext.getResources();
                    do {
                        String title = cursor.getString(1);
                        String url = cursor.getString(2);
                        // The blob at index 5 is tried first, and the one at index 4 only when
                        // that decodes to nothing; an entry with neither keeps a null icon.
                        Bitmap icon = bytesToBitmap(res, cursor.getBlob(5));
                        if (icon == null) {
                            icon = bytesToBitmap(res, cursor.getBlob(4));
                        }
                        Bitmap photo = null;
                        if (icon != null) {
                            photo = BitmapUtil.getOvalBitmap(icon, mIconWidth,
                                    mIconHeight, mIconBgColor);
                        }
                        result.add(new DolphinHistory(title, url, photo));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                DbUtil.closeQuietly(cursor);
            }
        }
        return result;
    }

    /**
     * Shared by both handlers: the query message arrives on the background looper and the notify
     * message on the main looper, so listeners run on the main thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case WHAT_QUERY_HISTORIES:
                mHistories = queryHistories();
                // Posted only after the cache is assigned, so listeners that call getHistories see
                // the new list.
                mMainHander.sendEmptyMessage(WHAT_NOTIFY_LISTENER);
                break;
            case WHAT_NOTIFY_LISTENER:
                notifyListeners();
                break;
            default:
                // Unknown codes return false so the handler's own message handling can run.
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns null for null or empty bytes, undecodable data, or an out-of-memory error while
     * decoding.
     */
    private static Bitmap bytesToBitmap(Resources res, byte[] bytes) {
        Bitmap result = null;
        if (bytes != null && bytes.length > 0) {
            try {
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (OutOfMemoryError e) {

            }
        }
        return result;
    }
}
