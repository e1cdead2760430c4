/*
 * Shows the name of TimeManager's current time slot and refreshes it on each slot-change callback.
 * On screen-on it starts a new fade from opaque to transparent after a stay delay. The fade's
 * start posts a StartSwipeGuide event on the EventBus, which SwipeGuideView answers by starting
 * its hint. On screen-off any running fade is stopped and the title is made opaque again.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.mobile.log.LogUtil;
import com.mobile.log.TimingLogger;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class TimeSlotPane extends LightTypefaceTextView implements TimeManager.TimeSlotChangeListener {

    private static final String TAG = TimeSlotPane.class.getSimpleName();
    private ObjectAnimator mAnimator;

    public TimeSlotPane(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Times listener registration plus the first bind and writes the split to the log.
        TimingLogger timingLogger = new TimingLogger("Locker", "[TimeSlotPane][onFinishInflate]");
        addListeners();
        bindDate();
        timingLogger.addSplit("bind data");
        timingLogger.dumpToLog();
    }

    private void addListeners() {
        TimeManager.getInstance(getContext()).addTimeSlotChangeListener(this);
    }

    private void bindDate() {
        TimeManager.TIME_SLOT timeSlot = TimeManager.getInstance(getContext()).getCurrentTimeSlot();
        if(timeSlot != null) {
            setText(timeSlot.toString());
        }
    }

    @Override
    public void onTimeSlotChanged() {
        bindDate();
    }

    public void onScreenStateChanged(boolean screenOn) {
        // when the screen turns on the title fades out; the fade start triggers the swipe guide
        if(screenOn) {
            // A running fade is stopped first. Its cancel handler leaves alpha at 0, so alpha is
            // set back to 1 before the new fade.
            if(mAnimator != null && mAnimator.isStarted()) {
                mAnimator.cancel();

                setAlpha(1.0f);
                LogUtil.i(TAG, "[onScreenStateChanged][screenOn] animation canceled");

            }

            animateToAlphaOut();
        } else {
            if(mAnimator != null && mAnimator.isStarted()) {
                mAnimator.cancel();

                LogUtil.i(TAG, "[onScreenStateChanged][screenOff] animation canceled");
            }

            // Also overrides the alpha 0 left by a cancelled fade, so the title is visible at the
            // next screen-on.
            setAlpha(1.0f);
        }
    }

    /**
     * Builds a new animator on each call, with duration and start delay from integer resources.
     */
    private void animateToAlphaOut() {
        mAnimator = ObjectAnimator.ofFloat(this, "alpha"
                , 1.0f, 0.0f);
        mAnimator.setDuration(getResources().getInteger(R.integer.title_alpha_duration));
        mAnimator.setStartDelay(getResources().getInteger(R.integer.title_stay));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setAlpha(0.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                BaseEvent startSwipeGuideEvent = BaseEvent.makeEvent(BaseEvent.EventType.StartSwipeGuide);
                EventBus.getDefault().post(startSwipeGuideEvent);
            }
        });
        mAnimator.start();
    }
}
