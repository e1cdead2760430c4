/*
 * Turns schedule and cancel events from EventBus into a single short vibration after a fixed
 * delay. A schedule event starts a 100 ms timer only when none is pending, a cancel event stops
 * the pending timer, and the timer's finish triggers a 30 ms vibration and clears the pending
 * state.
 */
package com.mobile.onelocker.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.mobile.core.AppContext;
import com.mobile.onelocker.event.CancelVibrateEvent;
import com.mobile.onelocker.event.ScheduleVibrateEvent;

import de.greenrobot.event.EventBus;

public class VibrateHelper {
    private static final VibrateHelper INSTANCE = new VibrateHelper();
    private final static int VIBRATE_DELAY = 100;
    private final static int VIBRATE_SIMPLE_TIME = 30;

    private Vibrator mVibrate;
    private CountDownTimeHelper mCountDownTimeHelper;

    private VibrateHelper() {
        mVibrate = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Registration happens once, when the eagerly created singleton is constructed.
        EventBus.getDefault().register(this);
    }

    public static VibrateHelper getInstance() {
        return INSTANCE;
    }

    private static class CountDownTimeHelper extends CountDownTimer {

        public CountDownTimeHelper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Vibrates and clears mCountDownTimeHelper, which lets the next schedule event start a
            // new timer.
            VibrateHelper.getInstance().vibrateSimple();
        }
    }

    /**
     * Events whose isEmpty() returns true are ignored; schedule events that arrive while a timer
     * is pending are absorbed into it, giving one vibration.
     */
    public void onEvent(ScheduleVibrateEvent event) {
        if (!event.isEmpty()) {
            if (mCountDownTimeHelper == null) {
                mCountDownTimeHelper = new CountDownTimeHelper(VIBRATE_DELAY, VIBRATE_DELAY);
                mCountDownTimeHelper.start();
            }

        }
    }

    public void onEvent(CancelVibrateEvent event) {
        if (!event.isEmpty()) {
            if (mCountDownTimeHelper != null) {
                mCountDownTimeHelper.cancel();
                mCountDownTimeHelper = null;
            }
        }
    }

    public void vibrateSimple() {
        mVibrate.vibrate(VIBRATE_SIMPLE_TIME);
        mCountDownTimeHelper = null;
    }

}
