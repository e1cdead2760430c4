/*
 * Shows one slidable item's image and a badge with its extra-info count. It installs a
 * SlideTouchListener on itself and turns that listener's gesture callbacks into EventBus events
 * for subscribers elsewhere. A bound AbsSlidable supplies the count, the hook items, the tracking
 * text and the slide action. The view hides itself while a hook or background layer is requested,
 * and shows itself again on reset without hooks or on a HookMarkLayerDismissEvent. It registers
 * with the default EventBus while attached to a window and unregisters on detach.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.IHookItem;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.DateUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SlideImageView extends RelativeLayout implements SlideTouchListener.SlideCallbacks {

    private ImageView mImageView;
    /**
     * Stays -1 until setPosition is called. Tracking reports mPosition + 1, so an unset position
     * is reported as "0".
     */
    private int mPosition = -1;
    /**
     * Forwarded only in the PressSlidableWithHooks event.
     */
    private boolean mShowAtUpPosition;
    private TextView mIndicator;
    private AbsSlidable mSlidable;
    /**
     * Records whether this view is registered with EventBus, so register and unregister each run
     * once per attach and detach.
     */
    private boolean mInitialized = false;
    /**
     * Set by onShowHookItems and onShowHookBg and cleared by shows(), so each press requests a
     * layer at most once.
     */
    private boolean mHasShowHookLayout = false;

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null drawable is ignored and the previous image stays. mImageView is only set once
     * onFinishInflate has run.
     */
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    public void setPosition(int position, boolean showAtUpsPosition) {
        mPosition = position;
        mShowAtUpPosition = showAtUpsPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = (ImageView) findViewById(R.id.slide_imageView);
        mIndicator = (TextView) findViewById(R.id.slide_indicator);
    }

    /**
     * Must run before any touch is handled. getHooks, onSlideSuccess and the other callbacks use
     * mSlidable without a null check. A count of 3 shows "3". A count of 0 or less sets GONE,
     * which also frees the badge's layout space.
     */
    public void addTouchListener(AbsSlidable slidable) {
        mSlidable = slidable;

        // 显示附加消息数量
        int infoCount = mSlidable.getInfoCount();
        if (infoCount > 0) {
            mIndicator.setText(String.valueOf(infoCount));
            mIndicator.setVisibility(VISIBLE);
        } else {
            mIndicator.setVisibility(GONE);
        }

        // Each call installs a new listener. The listener holds this view weakly and uses it as
        // its SlideCallbacks.
        setOnTouchListener(new SlideTouchListener(this, this));
    }

    public AbsSlidable getISlidable() {
        return mSlidable;
    }

    /**
     * Returns false when no slidable is bound, when getHooks returns null in secure lock mode, or
     * when the list is empty.
     */
    public boolean hasHooks() {
        boolean hasHooks = false;
        if (mSlidable != null) {
            final ArrayList<IHookItem> hooks = getHooks();
            if (hooks != null && hooks.size() > 0) {
                hasHooks = true;
            }
        }
        return hasHooks;
    }

    @Override
    public ArrayList<IHookItem> getHooks() {
        // In secure lock mode this returns null, so the touch listener treats the item as having
        // no hooks.
        final boolean isLockModeSecure = LockSecurityUtils.isLockModeSecure();
        return isLockModeSecure ? null : mSlidable.getHookItems();
    }

    @Override
    public void onShowHookItems() {
        if (!mHasShowHookLayout) {
            mHasShowHookLayout = true;
            //post message to show hook layer.
            int[] position = new int[2];
            // The window coordinates are read before the view is hidden, so the event carries
            // where the item sits on screen.
            this.getLocationInWindow(position);
            clearAnimation();
            // INVISIBLE keeps the view's layout space, unlike GONE.
            setVisibility(INVISIBLE);

            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.PressSlidableWithHooks);
            event.setParameters(mSlidable, mShowAtUpPosition, mPosition, position[0], position[1]);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onSlideSuccess() {
        BehaviorTrack.getInstance().markBehavior(5);
        //保存成功滑动用户隐私行为
        PrivacyTracker.trackEvent("slide", "" + DateUtil.getCurrentTimeGrad(), mSlidable.getPrivateString());
        PrivacyTracker.trackEvent("slide_position", "" + (mPosition + 1), mSlidable.getPrivateString());
        PrivacyTracker.trackEvent("slide", "success", "");
        // The tracking events above are recorded in either lock mode. Only the slidable's action
        // is skipped in secure mode.
        final boolean isLockModeSecure = LockSecurityUtils.isLockModeSecure();
        if (!isLockModeSecure) {
            mSlidable.handleSlide(mPosition);
        }
    }

    @Override
    public void onSlideFail() {
        BehaviorTrack.getInstance().markBehavior(6);
        //滑动失败行为统计
        PrivacyTracker.trackEvent("slide", "" + DateUtil.getCurrentTimeGrad(), mSlidable.getPrivateString());
        PrivacyTracker.trackEvent("slide_position", "" + (mPosition + 1), mSlidable.getPrivateString());
        PrivacyTracker.trackEvent("slide", "fail", "");
    }

    @Override
    public void onUpdateSlideToLaunchApp(float tx) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateSlidePosition);
        event.setParameters(tx);
        EventBus.getDefault().post(event);
    }

    @Override
    public void animateToUnlock(AnimationUtil.AnimationListenerAdapter anim) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideSuccess);
        event.setParameters(anim, mPosition);
        EventBus.getDefault().post(event);
    }

    @Override
    public void animateToCancel(AnimatorListenerAdapter l) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideFail);
        event.setParameters(l, mPosition);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onUpdateHookAndSlide(float tx, float ty) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateHookPosition);
        event.setParameters(tx, ty);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onHoverLocation() {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointHover);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDetermineSelectLastLocation(AnimatorListenerAdapter l) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointUp);
        event.setParameters(l);
        EventBus.getDefault().post(event);
    }

    /**
     * Always posts UserBehaviorEnd. The view is shown again here only when there are no hooks.
     * With hooks it waits for a HookMarkLayerDismissEvent.
     */
    @Override
    public void reset(boolean hasHooks) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
        event.setParameters(UserBehaviorType.SlideOrHook, hasHooks);
        EventBus.getDefault().post(event);
        if (!hasHooks) {
            shows();
        }
    }

    /**
     * EventBus calls this public onEvent method while the view is registered.
     */
    public void onEvent(final HookMarkLayerDismissEvent event) {
        shows();
    }

    private void shows() {
        setVisibility(VISIBLE);
        mHasShowHookLayout = false;
    }

    /**
     * Does the same as onShowHookItems, but posts PressSlidableWithoutHooks and leaves out
     * mShowAtUpPosition.
     */
    @Override
    public void onShowHookBg() {
        if (!mHasShowHookLayout) {
            mHasShowHookLayout = true;

            int[] position = new int[2];
            this.getLocationInWindow(position);
            clearAnimation();
            setVisibility(INVISIBLE);

            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.PressSlidableWithoutHooks);
            event.setParameters(mSlidable, mPosition, position[0], position[1]);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mInitialized) {
            EventBus.getDefault().unregister(this);
            mInitialized = false;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initIfNeeded();
    }

    /**
     * The flag prevents a second registration if the view is attached again before it is detached.
     */
    private void initIfNeeded() {
        if (!mInitialized) {
            EventBus.getDefault().register(this);
            mInitialized = true;
        }
    }

}
