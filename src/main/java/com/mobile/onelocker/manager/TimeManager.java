package com.mobile.onelocker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mobile.onelocker.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class TimeManager {
    private static TimeManager sInstance;

    private TimeTickBroadCastReceiver mTimeTickBroadCastReceiver;

    private ArrayList<WeakReference<TimeChangeListener>> mTimeChangeListeners = new ArrayList<WeakReference<TimeChangeListener>>();

    private TimeDescriber mTimeDescriber;

    private Context mContext;

    public interface TimeChangeListener {
        public void onTimeChanged();
    }

    public interface TimeSlotChangeListener {
        public void onTimeSlotChanged();
    }

    /**
     * Hour ranges are half-open, [start, end). Together the five slots cover hours 0 to 23, and
     * the greeting is what toString returns. SLEEPING has an empty greeting.
     */
    public enum TIME_SLOT {
        // [6:00, 12:00)
        MORNING("Good morning", 6, 12),
        // [12:00, 18:00)
        AFTERNOON("Good afternoon", 12, 18),
        // [18:00, 22:00)
        EVENING("Good evening", 18, 22),
        // [22:00, 02:00)
        NIGHT("Good night", 22, 2),
        // [02:00, 04:00)
        SLEEPING("", 2, 4);

        private String mValue;
        private int mStartTime;
        private int mEndTime;

        private TIME_SLOT(String value, int startTime, int endTime) {
            mValue = value;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        /**
         * A method that returns the value of the greeting
         */
        public String toString() {
            return mValue;
        }

        // get current time slot
        public static TIME_SLOT getCurrentTimeSlot(int hour) {
            // Checked in declaration order; any hour in no other slot falls through to SLEEPING.
            // For example, hour 3 fails MORNING, AFTERNOON, EVENING and NIGHT, so it returns
            // SLEEPING.
            return MORNING.isThisSlot(hour) ? MORNING
                    : AFTERNOON.isThisSlot(hour) ? AFTERNOON
                            : EVENING.isThisSlot(hour) ? EVENING : NIGHT
                                    .isThisSlot(hour) ? NIGHT : SLEEPING;
        }

        // judge is in time slot
        public boolean isThisSlot(int hour) {
            // A slot whose end is not after its start wraps past midnight. NIGHT (22, 2) matches
            // hours 22, 23, 0 and 1, while SLEEPING (2, 4) uses the plain range 2 and 3.
            if (mEndTime > mStartTime) {
                return hour >= mStartTime && hour < mEndTime;
            } else {
                // Wrapping slot: the hour is in it if it is at or after the start, or before the
                // end on the next day.
                return hour >= mStartTime || hour < mEndTime;
            }
        }
    }

    private TIME_SLOT mCurrentTimeSlot = TIME_SLOT.MORNING;

    private ArrayList<WeakReference<TimeSlotChangeListener>> mTimeSlotChangeListeners = new ArrayList<WeakReference<TimeSlotChangeListener>>();

    private TimeManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // The receiver is registered on mContext, so a null context at first creation throws here.
        // Registering before the describer is built means a tick arriving early still finds
        // mTimeDescriber null in refreshAllTime and is skipped.
        registerTimeTickReceiver();
        mTimeDescriber = new TimeDescriber(mContext);
        // The slot is seeded from the current hour without notifying anyone, so listeners only
        // hear about later transitions.
        mCurrentTimeSlot = TIME_SLOT.getCurrentTimeSlot(mTimeDescriber
                .getHour());
    }

    /**
     * Double-checked lazy singleton. The context passed on the first call decides which
     * application context is used; later arguments are ignored.
     */
    public static TimeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TimeManager.class) {
                if (sInstance == null) {
                    sInstance = new TimeManager(context);
                }
            }
        }
        return sInstance;
    }

    public TIME_SLOT getCurrentTimeSlot() {
        return mCurrentTimeSlot;
    }

    public TimeDescriber getTimeDescriber() {
        return mTimeDescriber;
    }

    /**
     * public static class TimeDescriber
     * <p>
     * TimeDescriber module for describing time format into string
     */
    public static class TimeDescriber {
        private String m12TimeString;
        private String mAMPMString;
        private String mTimeString;
        private String mDateString;
        private int mHour;
        private boolean mIs24Hour;
        private Context mContext;

        public TimeDescriber(Context context) {
            mContext = context;
            refreshAllTime(mContext);
        }

        /**
         * Refreshes only the time-of-day fields. The date string keeps its old value until
         * refreshAllTime runs.
         */
        public void refreshTime(Context context) {
            mTimeString = DateUtil.get24TimeString();
            // Date.getHours uses the default time zone and returns 0 to 23, the range TIME_SLOT
            // expects.
            mHour = new Date().getHours();
            mIs24Hour = DateUtil.is24HourFormat(context);
            mAMPMString = DateUtil.getAMPM(context);
            m12TimeString = DateUtil.get12TimeString();
        }

        public void refreshAllTime(Context context) {
            refreshTime(context);
            mDateString = DateUtil.getDateString();
        }

        /**
         * get the cached 24 hour time string
         *
         * @return 24 hour time string
         */
        public String getTime() {
            return mTimeString;
        }

        public int getHour() {
            return mHour;
        }

        public String getDateString() {
            return mDateString;
        }

        public boolean is24HourFormat() {
            return mIs24Hour;
        }

        /**
         * get the cached AM/PM string
         */
        public String getAMPMString() {
            return mAMPMString;
        }

        /**
         * get the cached 12 hour time string
         *
         * @return 12 hour time string
         */
        public String get12Time() {
            return m12TimeString;
        }
    }

    /**
     * public void addTimeChangeListener(TimeChangeListener listener)
     * <p>
     * add a listener to watch the time change. caution : you should
     * call removeTimeChangeListener to remove the listener when it is
     * no longer needed
     *
     * @param listener
     *            the listener which should be notified when time changed
     */
    public void addTimeChangeListener(TimeChangeListener listener) {
        int count = mTimeChangeListeners.size();
        for (int i = 0; i < count; i++) {
            // A listener already present makes this a no-op, so each listener is held at most
            // once.
            if (mTimeChangeListeners.get(i).get() == listener) {
                return;
            }
        }
        mTimeChangeListeners.add(new WeakReference<TimeManager.TimeChangeListener>(listener));
        // Passing null prunes the entries whose referents were collected, keeping the list from
        // growing with dead references.
        removeTimeChangeListener(null);
    }

    /**
     * public void removeTimeChangeListener(TimeChangeListener listener)
     * <p>
     * remove time change listener so that not to listen time changed event
     * caution : passing null removes the references whose listener has been
     * collected
     *
     * @param listener
     *            TimeChangeListener which need to remove
     */
    public void removeTimeChangeListener(TimeChangeListener listener) {
        // Iterates backwards so removing an entry does not shift the indexes still to be visited.
        // Null matches entries whose listener was collected.
        for (int i = mTimeChangeListeners.size() - 1; i >= 0; i--) {
            if (mTimeChangeListeners.get(i).get() == listener) {
                mTimeChangeListeners.remove(i);
            }
        }

    }

    /**
     * public void addTimeSlotChangeListener(TimeSlotChangeListener listener)
     *
     * @param listener
     *            TimeSlotChangeListener that you want to watch time slot change
     *            event
     */
    public void addTimeSlotChangeListener(TimeSlotChangeListener listener) {
        int count = mTimeSlotChangeListeners.size();
        for (int i = 0; i < count; i++) {
            if (mTimeSlotChangeListeners.get(i).get() == listener) {
                return;
            }
        }
        mTimeSlotChangeListeners.add(new WeakReference<TimeManager.TimeSlotChangeListener>(listener));
        removeTimeSlotChangeListener(null);
    }

    /**
     * public void removeTimeSlotChangeListener(TimeSlotChangeListener listener)
     * <p>
     * remove the timeslot change listener
     *
     * @param listener
     */
    public void removeTimeSlotChangeListener(TimeSlotChangeListener listener) {
        for (int i = mTimeSlotChangeListeners.size() - 1; i >= 0; i--) {
            if (mTimeSlotChangeListeners.get(i).get() == listener) {
                mTimeSlotChangeListeners.remove(i);
            }
        }
    }

    /**
     * private void notifyTimeChangeByListener() notification of time changed to
     * listener when time changed
     */
    private void notifyTimeChangeByListener() {
        // Only weak references are held, so a listener that nothing else keeps alive can disappear
        // silently. Callbacks must not add or remove listeners, because changing the list during
        // this for-each loop throws ConcurrentModificationException.
        for (WeakReference<TimeChangeListener> reference : mTimeChangeListeners) {
            TimeChangeListener listener = reference.get();
            if (listener != null) {
                listener.onTimeChanged();
            }
        }
    }

    /**
     * private void notifyTimeSlotChangeByListener() notify TimeSlotListener
     * when time slot changed
     */
    private void notifyTimeSlotChangeByListener() {
        for (WeakReference<TimeSlotChangeListener> reference : mTimeSlotChangeListeners) {
            TimeSlotChangeListener listener = reference.get();
            if (listener != null) {
                listener.onTimeSlotChanged();
            }
        }
    }

    /**
     * private void refreshTime() refresh time relative values
     */
    private void refreshTime() {
        if (null != mTimeDescriber) {
            mTimeDescriber.refreshTime(mContext);
            // Time listeners are told first. The slot is then recomputed and slot listeners fire
            // only when it actually changed.
            notifyTimeChangeByListener();
            TIME_SLOT slot = TIME_SLOT.getCurrentTimeSlot(mTimeDescriber
                    .getHour());
            if (mCurrentTimeSlot != slot) {
                mCurrentTimeSlot = slot;
                notifyTimeSlotChangeByListener();
            }

        }
    }

    /**
     * private void refreshAllTime() refresh all time relative to entire date
     */
    private void refreshAllTime() {
        if (null != mTimeDescriber) {
            mTimeDescriber.refreshAllTime(mContext);
            notifyTimeChangeByListener();
            TIME_SLOT slot = TIME_SLOT.getCurrentTimeSlot(mTimeDescriber
                    .getHour());
            if (mCurrentTimeSlot != slot) {
                mCurrentTimeSlot = slot;
                notifyTimeSlotChangeByListener();
            }
        }
    }

    /**
     * TimeTickBroadCastReceiver this receiver will receive time tick, time
     * set, date change and time zone change events and refresh all cached time
     */
    private static class TimeTickBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                TimeManager.getInstance(context).refreshAllTime();
            }
        }
    }

    /**
     * private void registerTimeTickReceiver() register receiver of
     * TimeTickBroadCastReceiver
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mTimeTickBroadCastReceiver = new TimeTickBroadCastReceiver();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on the application context, which keeps the receiver alive for the life of
        // the process.
        mContext.registerReceiver(mTimeTickBroadCastReceiver, filter);
    }

    /**
     * private void unRegisterTimeTickReceiver() unregister the
     * TimeTickBroadCastReceiver so that no more time events are received
     */
    @SuppressWarnings("unused")
    private void unRegisterTimeTickReceiver() {
        mContext.unregisterReceiver(mTimeTickBroadCastReceiver);
    }
}
