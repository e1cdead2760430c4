/*
 * Tracks missed calls that have not yet been viewed in the system call log. A content observer
 * registered on the call-log URI queues a query on the shared query thread. The query groups
 * missed calls by number, attaches contact photos and swaps in a new MissedCalls snapshot.
 * Listeners are then told the old and new totals on the main thread. Callers read the latest
 * snapshot through getMissedCalls and can clear the new flag for numbers asynchronously.
 */
package com.mobile.onelocker.monitor.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.monitor.calllog.MissedCalls.Call;
import com.mobile.onelocker.monitor.contact.ContactManager;
import com.mobile.onelocker.util.DbUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallLogManager {
    private static final String TAG = "CallLogManager";

    private static CallLogManager sInstance;

    private Context mContext;
    private MissedCallObserver mObserver;

    private CallLogManager(Context context) {

        // The application context is used so the singleton does not hold on to a shorter-lived
        // context passed by the caller.
        mContext = context.getApplicationContext();
        mObserver = new MissedCallObserver(mContext);

        mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, mObserver);
    }

    /**
     * Synchronized so concurrent first calls create one manager and register one content observer.
     */
    synchronized public static CallLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogManager(context);
        }
        return sInstance;
    }

    public MissedCalls getMissedCalls() {
        return mObserver.getMissedCalls();
    }
    
    public void addCallLogListener(CallLogListener l) {
        mObserver.addCallLogListener(l);
    }
    
    public void removeCallLogListener(CallLogListener l) {
        mObserver.removeCallLogListener(l);
    }
    
    /**
     * Returns at once; the update runs on the query thread.
     */
    public void markNewCallAsOldAsync(String...phoneNumbers) {
        mObserver.markNewCallAsOldAsync(phoneNumbers);
    }

    /**
     * Observing call log changes and querying the new missed calls.
     */
    private static class MissedCallObserver extends ContentObserver implements Handler.Callback {
        private static final int WHAT_QUERY_NEW_CALLS = 0;
        private static final int WHAT_MARK_NEW_CALL_AS_OLD = 1;
        private static final int WHAT_NOTIFY_LISTENER = 2;

        private static final String[] PROJECT = new String[] {
            Calls._ID,
            Calls.CACHED_NAME,
            Calls.NUMBER,
            Calls.DATE,
        };

        private static final String SELECTION = Calls.TYPE + "=? AND " + Calls.NEW + "=?";

        private static final String[] SELECTION_ARGS = new String[] {
            String.valueOf(Calls.MISSED_TYPE),
            "1"             // call log not viewed
        };

        private Context mContext;

        /**
         * Replaced as a whole on the query thread and read from other threads; volatile lets each
         * read see the latest snapshot.
         */
        private volatile MissedCalls mMissedCalls;
        /**
         * Weak references let a listener that is never removed still be collected; cleared entries
         * are pruned during notify and remove.
         */
        private List<WeakReference<CallLogListener>> mListeners;

        private Handler mMainHandler;
        private Handler mQueryHandler;

        /**
         * Written on the query thread just before WHAT_NOTIFY_LISTENER is sent, then read on the
         * main thread; if two queries finish before a notify runs, each pending notify reports the
         * latest pair.
         */
        private volatile int mOldCount;
        private volatile int mNewCount;

        public MissedCallObserver(Context context) {
            // A null handler means onChange is delivered on a binder thread; it only queues a
            // message, so no query runs there.
            super(null);

            mContext = context;

            mMissedCalls = new MissedCalls();
            mListeners = new ArrayList<WeakReference<CallLogListener>>();

            mMainHandler = new Handler(Looper.getMainLooper(), this);
            // Both handlers share this callback: queries and marking run on the query looper and
            // notification on the main looper, and the message code picks the branch.
            mQueryHandler = new Handler(QueryHandlerThread.getInstance().getLooper(), this);
            // The first query fills the snapshot without waiting for a call-log change.
            mQueryHandler.sendEmptyMessage(WHAT_QUERY_NEW_CALLS);
        }

        private void addCallLogListener(CallLogListener l) {
            mListeners.add(new WeakReference<CallLogListener>(l));
        }
        
        private void removeCallLogListener(CallLogListener l) {
            // Removes every entry for l and also drops null or cleared references; only live
            // references to other listeners are kept.
            Iterator<WeakReference<CallLogListener>> iterator = mListeners.iterator();
            WeakReference<CallLogListener> listener;

            while (iterator.hasNext()) {
                listener = iterator.next();
                if (listener != null) {
                    CallLogListener observer = listener.get();
                    if (observer != null && observer != l) {
                        continue;
                    }
                }
                iterator.remove();
            }
        }

        /**
         * Runs on the main thread from WHAT_NOTIFY_LISTENER; cleared references are removed while
         * iterating.
         */
        private void notifyListeners(int oldCount, int newCount) {
            Iterator<WeakReference<CallLogListener>> iterator = mListeners.iterator();
            WeakReference<CallLogListener> listener;

            while (iterator.hasNext()) {
                listener = iterator.next();
                if (listener != null) {
                    CallLogListener observer = listener.get();
                    if (observer == null) {
                        iterator.remove();
                    } else {
                        observer.onChange(oldCount, newCount);
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        private MissedCalls getMissedCalls() {
            return mMissedCalls;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returns true for the three known codes and false otherwise, so unknown messages are
            // not reported as handled.
            boolean meetLimit = false;
            switch(msg.what) {
                case WHAT_QUERY_NEW_CALLS:
                    mOldCount = mMissedCalls.totalCount;
                    mMissedCalls = queryMissedCalls();
                    mNewCount = mMissedCalls.totalCount;
                    // Notification is handed to the main looper, so listeners run on the main
                    // thread rather than the query thread.
                    mMainHandler.sendEmptyMessage(WHAT_NOTIFY_LISTENER);
                    meetLimit = true;
                    break;
                case WHAT_MARK_NEW_CALL_AS_OLD:
                    // msg.obj carries the varargs array from markNewCallAsOldAsync.
                    String[] phoneNumbers = (String[]) msg.obj;
                    markNewCallAsOld(phoneNumbers);
                    meetLimit = true;
                    break;
                case WHAT_NOTIFY_LISTENER:
                    notifyListeners(mOldCount, mNewCount);
                    meetLimit = true;
                    break;
            }
            return meetLimit;
        }

        @Override
        public void onChange(boolean selfChange) {
            LogUtil.d(TAG, "onChange, selfChange: " + selfChange);
            mQueryHandler.sendEmptyMessage(WHAT_QUERY_NEW_CALLS);
        }

        private void markNewCallAsOldAsync(String...phoneNumbers) {
            Message msg = mQueryHandler.obtainMessage(WHAT_MARK_NEW_CALL_AS_OLD, phoneNumbers);
            msg.sendToTarget();
        }

        private void markNewCallAsOld(String...phoneNumbers) {
            // Null or empty input returns early, so no update with an empty IN list is issued.
            if (phoneNumbers == null || phoneNumbers.length == 0) {
                return;
            }

            ContentValues values = new ContentValues(1);
            values.put(Calls.NEW, 0);

            // Example: three numbers give "number in (?,?,?)", with the numbers bound as selection
            // arguments.
            String where = String.format("%s in (%s)", Calls.NUMBER, getSqlPlaceHolderString(phoneNumbers.length));
            String[] selectionArgs = phoneNumbers;

            // Setting new to 0 takes these calls out of SELECTION, so a later query no longer
            // lists them.
            mContext.getContentResolver().update(Calls.CONTENT_URI, values, where, selectionArgs);
        }

        /**
         * Builds count comma-separated placeholders, e.g. 2 gives "?,?"; 0 gives an empty string
         * because the trailing comma is trimmed only when something was appended.
         */
        private static String getSqlPlaceHolderString(int count) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                sb.append("?,");
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        }

        private MissedCalls queryMissedCalls() {
            LogUtil.d(TAG, "queryMissedCalls, E");

            // LinkedHashMap keeps numbers in first-seen order; with the default newest-first sort,
            // each Call holds the id, name and date of the latest missed call from its number.
            Map<String, Call> callMap = new LinkedHashMap<String, Call>();

            Cursor cursor = null;
            int missedCallCount = 0;

            try {
                cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, PROJECT, SELECTION, SELECTION_ARGS, Calls.DEFAULT_SORT_ORDER);
                if (cursor != null && cursor.moveToFirst()) {
                    // totalCount is the row count, not the number of distinct numbers. Example:
                    // rows for A, B, A give totalCount 3 and calls [A with count 2, B with count
                    // 1].
                    missedCallCount = cursor.getCount();
                    int columnId = cursor.getColumnIndex(Calls._ID);
                    int columnNumber = cursor.getColumnIndex(Calls.NUMBER);
                    int columnCachedName = cursor.getColumnIndex(Calls.CACHED_NAME);
                    int columnDate = cursor.getColumnIndex(Calls.DATE);

                    ContactManager contactManager = ContactManager.getInstance(mContext);

                    do {
                        long id = cursor.getLong(columnId);
                        String number = cursor.getString(columnNumber);

                        Call call = callMap.get(number);
                        if (call != null) {
                            call.increaseCount();
                        } else {
                            String name = cursor.getString(columnCachedName);
                            long date = cursor.getLong(columnDate);
                            Bitmap photo = null;

                            // Look up the contact photo for this number.
                            ContactManager.Contact contact = contactManager.queryContact(number);
                            if (contact != null) {
                                photo = contact.photo;
                            }

                            call = new Call(id, name, number, date, photo);
                            callMap.put(number, call);
                        }
                    } while(cursor.moveToNext());
                }

            } catch (Exception e) {
                // On any failure the exception is reported and whatever was gathered is still
                // returned; missedCallCount was already set from the cursor, so totalCount can
                // then exceed the sum of the call counts.
                Crashlytics.logException(e);
            } finally {
                DbUtil.closeQuietly(cursor);
            }

            return new MissedCalls(missedCallCount, new ArrayList<Call>(callMap.values()));
        }
    }

    public interface CallLogListener {
        public void onChange(int oldCount, int newCount);
    }
}
