/*
 * Plays a swipe hint over the lock screen. startGuiding fades the whole view in, runs an arrow
 * animation and an outer-ring animation on two child images, and when the ring animation ends
 * fades the view out and hides it. The hint runs only while swipe is not yet enabled in
 * LockerSettings and the hook layout is not visible. It is driven by EventBus start, cancel and
 * swipe-success events, and by onScreenStateChanged. reset() returns the view to its hidden state:
 * animations cleared, GONE, alpha 1.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.onelocker.event.CancelSwipeGuideEvent;
import com.mobile.onelocker.event.StartSwipeGuideEvent;
import com.mobile.onelocker.event.SwipeSuccessEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class SwipeGuideView extends RelativeLayout {

    /**
     * Length in milliseconds of both the whole-view fade-in and the fade-out.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Passed as the offset argument of the fade-in call in startGuiding; the fade-out call takes
     * no offset.
     */
    private static final int ANIMATION_ENTER_OFFSET = 1000;

    private ImageView mUpArrow;
    private ImageView mHeartOuterRing;

    private Animation mUpArrowAnimation;
    private Animation mHeartOuterRingAnimation;

    public SwipeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // Child views are looked up before registering, because the event handlers use them.
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {
        mUpArrow = (ImageView) findViewById(R.id.up_arrow);
        mHeartOuterRing = (ImageView) findViewById(R.id.outer_ring);
        reset();
    }

    public void startGuiding() {
        // Does nothing once swipe is enabled or while the hook layout is visible; each run that
        // passes adds one to the swipe show count in LockerSettings.
        if (!LockerSettings.isSwipeEnabled() && LockerViewController.getInstance().getHookLayout().getVisibility() != View.VISIBLE) {
            LockerSettings.addSwipeShowTimes();
            initAnimation();
            // Set on every run, replacing the previous listener on the shared ring animation. Its
            // end starts the fade-out, and reset after the fade restores alpha 1 so the next run
            // starts clean.
            mHeartOuterRingAnimation.setAnimationListener(new AnimationUtil.AnimationListenerAdapter(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    mUpArrow.clearAnimation();
                    mHeartOuterRing.clearAnimation();
                    AnimationUtil.animateViewOfAlpha(SwipeGuideView.this, 0, ANIMATION_DURATION, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            reset();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reset();
                        }
                    });
                }
            });

            setVisibility(View.VISIBLE);
            // Visible but transparent, so the fade-in to 1 starts from nothing.
            setAlpha(0);

            AnimationUtil.animateViewOfAlpha(SwipeGuideView.this
                    , 1
                    , ANIMATION_DURATION
                    , ANIMATION_ENTER_OFFSET
                    , new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Child animations start only after the fade-in finishes; a cancelled fade-in
                    // resets instead.
                    mUpArrow.startAnimation(mUpArrowAnimation);
                    mHeartOuterRing.startAnimation(mHeartOuterRingAnimation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    reset();
                }
            });
        }
    }

    private void initAnimation() {
        // Loaded on the first run and reused by later runs.
        if (mUpArrowAnimation == null) {
            mUpArrowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_up_arrow);
        }

        if (mHeartOuterRingAnimation == null) {
            mHeartOuterRingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_outer_ring);
        }
    }

    public void reset() {
        mUpArrow.clearAnimation();
        mHeartOuterRing.clearAnimation();
        setVisibility(View.GONE);
        setAlpha(1.0f);
    }

    public void onEvent(StartSwipeGuideEvent event) {
        if (!event.isEmpty()) {
            startGuiding();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    public void onEvent(CancelSwipeGuideEvent event) {
        if (!event.isEmpty()) {
            reset();
        }
    }

    public void onEvent(SwipeSuccessEvent event) {
        if (!event.isEmpty()) {
            reset();

            // Enabling swipe makes every later startGuiding call return without showing the hint.
            if (!LockerSettings.isSwipeEnabled()) {
                LockerSettings.enableSwipe();
            }
        }
    }

    public void onScreenStateChanged(boolean screenOn) {
        if (screenOn) {
            // Starts the hint 300 ms after the screen turns on; screen-off does nothing here.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGuiding();
                }
            }, 300);
        }
    }
}
