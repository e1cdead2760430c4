/*
 * An image view that serves as the slide target: its constructor attaches a
 * LargeSlideTouchListener with the view itself as the callbacks. It turns each gesture callback
 * into a BaseEvent posted on the default EventBus, carrying deltas, animation listeners or its
 * stored position. The success and fail callbacks also record tracking events through
 * PrivacyTracker, and on success pass the position to the slidable. initSlidable must supply a
 * non-null slidable before those two callbacks do anything.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.DateUtil;

import de.greenrobot.event.EventBus;

public class LargeSlideImageView extends ImageView implements LargeSlideTouchListener.LargeSlideCallbacks {

    /**
     * Set only by initSlidable; while it is null, onSlideSuccess and onSlideFail do nothing.
     */
    private AbsSlidable mSlidable;
    /**
     * Zero-based; it is reported one-based in tracking and sent with the SlideSuccess and
     * SlideFail events. It stays 0 until initSlidable runs.
     */
    private int mPosition;


    public LargeSlideImageView(Context context, AttributeSet as) {
        super(context, as);
        setOnTouchListener(new LargeSlideTouchListener(this, this));
        // Focus starts off and enableTouchAbility turns it back on; these calls change only
        // focusability, and the touch listener set above stays attached.
        disableTouchAbility();
    }

    /*
    * Enabling touch ability for this slide view.
    */
    public void enableTouchAbility() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /*
    * Disable touch ability of this slide view.
    */
    public void disableTouchAbility() {
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void initSlidable(AbsSlidable slidable, int pos) {
        // A null slidable is ignored outright, so the previous slidable and position are both
        // kept.
        if (slidable != null) {
            mSlidable = slidable;
            mPosition = pos;
        }
    }

    @Override
    public void onSlideSuccess() {
        if(mSlidable != null) {
            PrivacyTracker.trackEvent("slide", String.valueOf(DateUtil.getCurrentTimeGrad()), mSlidable.getPrivateString());
            // Position 0 is reported as "1".
            PrivacyTracker.trackEvent("slide_position", "" + (mPosition + 1), mSlidable.getPrivateString());
            PrivacyTracker.trackEvent("slide", "success", "");
            // The slidable is handed the position only after the three tracking events are sent.
            mSlidable.handleSlide(mPosition);
        }
    }

    @Override
    public void onSlideFail() {
        if(mSlidable != null) {
            PrivacyTracker.trackEvent("slide", String.valueOf(DateUtil.getCurrentTimeGrad()), mSlidable.getPrivateString());
            PrivacyTracker.trackEvent("slide_position", "" + (mPosition + 1), mSlidable.getPrivateString());
            PrivacyTracker.trackEvent("slide", "fail", "");
        }
    }

    @Override
    public void onUpdateSlideToLaunchApp(float translationX) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateSlidePosition);
        event.setParameters(translationX);
        EventBus.getDefault().post(event);
    }

    @Override
    public void animateToUnlock(AnimationUtil.AnimationListenerAdapter successUnlockListener) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideSuccess);
        // The listener reports success from its onAnimationStart, so tracking and handleSlide
        // happen only once the SlideSuccess handler starts an animation with it.
        event.setParameters(successUnlockListener, mPosition);
        EventBus.getDefault().post(event);
    }

    @Override
    public void animateToCancel(final AnimatorListenerAdapter cancelSlideListener) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideFail);
        // The listener calls onSlideFail when the cancel animation ends, so the fail tracking
        // depends on the SlideFail handler running that animation.
        event.setParameters(cancelSlideListener, mPosition);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUpdateHookAndSlide(float newDeltaX, float newDeltaY) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateHookPosition);
        event.setParameters(newDeltaX, newDeltaY);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onHoverLocation() {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointHover);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDetermineSelectLastLocation(AnimatorListenerAdapter listenerAdapter) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointUp);
        event.setParameters(listenerAdapter);
        EventBus.getDefault().post(event);
    }
}
