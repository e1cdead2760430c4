/*
 * Drives the lock screen camera shortcut: dragging its touch area scrolls the parent view up with
 * the finger, vibrates once when the drag crosses a threshold, and on release either opens the
 * camera or animates the parent back. initViews must run after the children exist, since it binds
 * the camera icon and installs the touch listener. On release, determineNextStateOpened picks
 * between flingOut, which opens the camera, and one of two bounceBack variants: a rebound spring
 * on API 16+ or a TranslateAnimation below that. State shared across events is mLastY and
 * mIsShaked for drag direction and vibration, and mBounceBackSpring with mBounceListener, which
 * map spring value 1..0 onto parent scroll height..0.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mimeren.app.track.utils.LogUtil;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.FlingTracker;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

/**
 * Container of the lock screen shortcuts. Dragging the camera shortcut up
 * far enough, or flinging it up, opens the camera.
 */
public class ShortcutsContainerView extends RelativeLayout {

    private static final String TAG = ShortcutsContainerView.class
            .getSimpleName();

    public static final boolean DEBUG_NAN = false;

    private SpringSystem mSpringSystem = SpringSystem.create();

    /**
     * Raw Y of the previous touch event, used to tell whether the current move goes up or down; -1
     * until the first touch down.
     */
    private float mLastY = -1;

    /**
     * True once the threshold vibration has fired during the current excursion past the threshold;
     * cleared when the scroll falls back below it.
     */
    private boolean mIsShaked = false;

    // minimum fling distance
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips

    /**
     * In pixels per second, which matches the tracker velocity computed with units of 1000.
     */
    private int mMinimumVelocity;

    // Spring for bounceback animation
    private Spring mBounceBackSpring = mSpringSystem.createSpring();

    // For opening camera icon
    private View mCameraIconView;

    // Listener for bounce back spring
    private SpringListener mBounceListener;

    public ShortcutsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Origami tension 40 and friction 3 set how springy the bounce back looks.
        mBounceBackSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
                40, 3));
        mMinimumVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
        // Converts each spring value into a parent scroll; added in bounceBack and removed again
        // when the spring comes to rest.
        mBounceListener = new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                View parent = (View) getParent();
                double value = spring.getCurrentValue();

                final View searchPanel = parent;
                // Maps value 1 to the full parent height and 0 to no scroll; with height 800 and
                // value 0.25, dy is 800 + 0.75 * (0 - 800) = 200.
                final int dy = (int) SpringUtil.mapValueFromRangeToRange(value,
                        1, 0, searchPanel.getHeight(), 0);
                // An overshoot below 0 gives a negative dy, such as -80 at value -0.1 with height
                // 800; abs reflects it to a positive scroll so the panel never scrolls downward.
                searchPanel.scrollTo(searchPanel.getScrollX(),
                        Math.abs(dy));
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Snaps exactly to 0 and detaches the listener, pairing with the addListener in
                // the spring bounceBack, so later spring moves stop scrolling the parent.
                View parent = (View) getParent();
                parent.scrollTo(parent.getScrollX(), 0);
                spring.removeListener(mBounceListener);

                setShadowLayerVisibility(View.GONE);
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        };

    }

    /**
     * Must be called once the layout is inflated, because both views are looked up by id here.
     */
    public void initViews() {
        mCameraIconView = findViewById(R.id.shortcut_icon_camera);

        final View touchEffectiveArea = findViewById(R.id.shortcut_icon_camera_touch_effective_area);
        // The listener sits on a separate touch area around the icon, so the touch target can be
        // larger than the icon itself.
        touchEffectiveArea.setOnTouchListener(new OnTouchListener() {
            // Set once the finger has moved more than the touch slop and kept for the rest of the
            // gesture; it separates a tap from a drag on release.
            private boolean hasSlide = false;
            private int touchDownY;

            private int touchSlop = ViewConfiguration.get(getContext())
                    .getScaledTouchSlop();

            // Created lazily on the first event of a gesture and recycled and nulled on up or
            // cancel, so each gesture gets a fresh tracker.
            private FlingTracker velocityTracker;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (velocityTracker == null) {
                    velocityTracker = FlingTracker.obtain();
                }
                // Recorded before the switch, so the up event's position also counts toward the
                // release velocity.
                trackMovement(e);
                // Any touch stops a running icon animation and shows the shadow layer; the layer
                // is hidden again when a bounce ends or opening the camera fails.
                mCameraIconView.clearAnimation();
                ViewGroup parentView = (ViewGroup) getParent();
                View shadowLayerView = LockerViewController.getInstance()
                        .getLockerHolder().getLockerView().getCameraShadowLayer();
                shadowLayerView.clearAnimation();
                shadowLayerView.setVisibility(View.VISIBLE);

                // Raw screen Y is used because the parent scrolls under the finger, which would
                // shift view-relative coordinates.
                int y = (int) e.getRawY();

                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps ancestors from stealing the drag; this is undone at up or cancel.
                    parentView.requestDisallowInterceptTouchEvent(true);
                    this.hasSlide = false;
                    touchDownY = y;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollX = parentView.getScrollX();
                    // An upward drag gives a positive scroll; a down at 900 and a move to 700
                    // gives 200.
                    int scrollY = touchDownY - y;

                    if (!this.hasSlide) {
                        this.hasSlide = Math.abs(scrollY) > touchSlop;
                    }

                    // Provide a top and bottom boundary to the scroller so it does not scroll off
                    // the screen
                    if (scrollY < 0) {
                        // Clamps the scroll to the range 0 to height - 10; with a parent height of
                        // 1000, a drag of 1200 scrolls only 990, and any downward drag stays at 0.
                        scrollY = 0;
                    } else if (scrollY > parentView.getHeight() - 10) {
                        scrollY = parentView.getHeight() - 10;
                    }
                    parentView.scrollTo(scrollX, scrollY);

                    // Direction compares against the previous event, not the down point, so
                    // reversing partway counts as moving down.
                    boolean isMovingUp = y - mLastY < 0;
                    mLastY = y;

                    // Uses the parent's scroll after clamping, not the raw finger distance.
                    determineNextStateShake(parentView.getScrollY(), isMovingUp);

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Units of 1000 give pixels per second; an upward release yields a negative Y
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    // Open the camera on an upward fling or when dragged far
                    // enough, otherwise bounce back.
                    int oldYScroll = parentView.getScrollY();
                    int yScrollVelocity = (int) velocityTracker.getYVelocity();
                    // Only the scroll, the velocity and the finger displacement y - touchDownY
                    // (negative when upward) affect the result; the other arguments are ignored.
                    if (determineNextStateOpened(true, 0,
                            oldYScroll, 0, yScrollVelocity, 0, y
                                    - touchDownY)) {
                        // The scroll is cleared before flingOut starts, because its
                        // TranslateAnimation begins at -oldYScroll and so reproduces the current
                        // position.
                        parentView.scrollTo(0, 0);

                        flingOut(parentView, oldYScroll);
                    } else {
                        if (this.hasSlide) {
                            trackCameraSlideNotOpen();
                            if (Build.VERSION.SDK_INT >= 16) {

                                // At zero scroll there is nothing to spring back, so only the
                                // shadow is hidden.
                                if (oldYScroll > 0) {
                                    bounceBack((View) getParent(), oldYScroll,
                                            yScrollVelocity);
                                } else {
                                    setShadowLayerVisibility(View.GONE);
                                }
                            } else {
                                // Same hand-off as for flingOut: clear the scroll and let the
                                // animation start from the old offset.
                                parentView.scrollTo(0, 0);
                                bounceBack(parentView, oldYScroll);
                            }
                        } else {
                            // A touch that never passed the slop counts as a tap; bounceBack with
                            // a scroll of 0 still bounces the panel up 100 px as a hint.
                            trackCameraClicked();
                            bounceBack(parentView, oldYScroll);
                        }
                    }
                    // Runs for both up and cancel, so the tracker never carries over into the next
                    // gesture.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    parentView.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // Consuming every event, down included, is what keeps move and up events arriving
                // at this listener.
                return true;
            }

            // Shifts the event to raw screen coordinates so the parent's scrolling does not
            // distort velocity, then shifts it back so the event reaches later handlers unchanged.
            private void trackMovement(MotionEvent event) {
                float xOffset = event.getRawX() - event.getX();
                float yOffset = event.getRawY() - event.getY();

                event.offsetLocation(xOffset, yOffset);
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                event.offsetLocation(-xOffset, -yOffset);
            }
        });
    }

    /**
     * A fling needs more than 25 dp of finger travel and more than the system minimum speed; a
     * fling opens only if it goes up (velocity <= 0), and otherwise the scroll must exceed the
     * shortcut_icon_camera_show_min_scrollY dimension. At density 2 the travel limit is 50 px, so
     * travel -80 with velocity -1500 (minimum 100) opens at any scroll, while travel 30 falls back
     * to the scroll test.
     */
    private boolean determineNextStateOpened(boolean isSuccess,
            float touchedX, float touchedY, int changedTouchedX,
            int velocityY, int touchedXSub, int touchedYSub) {
        float density = getContext().getResources()
                .getDisplayMetrics().density;
        int mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);

        boolean fling = Math.abs(touchedYSub) > mFlingDistance
                && Math.abs(velocityY) > mMinimumVelocity;
        if (!fling) {
            return touchedY > getResources()
                    .getDimension(R.dimen.shortcut_icon_camera_show_min_scrollY);
        } else {
            // A downward fling keeps the camera closed even if the scroll is already past the
            // threshold.
            return velocityY <= 0;
        }
    }

    /**
     * Spring bounce back in units where the parent height equals 1; with height 800, a 400 px
     * scroll starts the spring at 0.5 and it moves toward 0, while the listener scrolls the parent
     * to match.
     */
    private void bounceBack(View parentView, int yScroll, int yVelocity) {
        mBounceBackSpring.addListener(mBounceListener);
        double bounceBackValue = SpringUtil.mapValueFromRangeToRange(yScroll,
                parentView.getHeight(), 0, 1, 0);
        // Velocity is scaled by the same range and negated, so an upward finger velocity of -1600
        // at height 800 becomes +2.
        double velocity = SpringUtil.mapValueFromRangeToRange(yVelocity,
                parentView.getHeight(), 0, 1, 0);
        mBounceBackSpring.setVelocity(-velocity);
        mBounceBackSpring.setCurrentValue(bounceBackValue);
        mBounceBackSpring.setEndValue(0);
    }

    /**
     * Fallback bounce: slides the view down from -scrollY to 0 at 1 ms per pixel (300 px takes 300
     * ms), then bounces it up by 60% of the scroll and hides the shadow.
     */
    private void bounceBack(final View view, final int scrollY) {
        float velocity = -scrollY / 1f;
        velocity = Math.abs(velocity);
        long duration = (long) velocity;
        TranslateAnimation anim = new TranslateAnimation(0, 0, -scrollY, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Integer math: scroll 100 gives -60, and any scroll under 10 gives a magnitude
                // below 6, which is replaced by -100 so a tap still shows a visible bounce.
                int toY = -scrollY * 6 / 10;
                if (Math.abs(toY) < 6) {
                    toY = -100;
                }
                AnimationUtil.bounceView(view, 0, toY, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //do nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setShadowLayerVisibility(View.GONE);
                    }
                });
            }
        });
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    /**
     * The shadow layer belongs to the locker view and is reached through the controller singleton.
     */
    private void setShadowLayerVisibility(int visibility) {
        LockerViewController.getInstance().getLockerHolder().getLockerView()
                .getCameraShadowLayer().setVisibility(visibility);
    }

    /**
     * Slides the panel off the top, then opens the camera; the duration is half a millisecond per
     * remaining pixel, so height 1000 and scroll 400 give 300 ms.
     */
    private void flingOut(final View view, final int scrollY) {
        float velocity = 1;
        int duration = (int) ((view.getHeight() - scrollY) / velocity / 2);
        // A scroll larger than the view height makes the duration negative; the camera is then
        // opened at once with no animation.
        if (duration < 0) {
            openCameraWithoutLockPattern();
        } else {
            // With a secure lock mode, the lock pattern panel must be passed first
            final boolean isLockModeSecure = LockSecurityUtils
                    .isLockModeSecure();

            // Runs from the current scroll offset to 100 px beyond the top edge.
            TranslateAnimation anim = new TranslateAnimation(0, 0, -scrollY,
                    -view.getHeight() - 100);
            anim.setDuration(duration);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With a secure lock mode, the locker turns transparent, the wallpaper fades
                    // in over twice the short animation time, and the lock pattern must succeed
                    // first; otherwise the parent is left scrolled off screen and the camera
                    // starts directly.
                    if (isLockModeSecure) {
                        LockerViewController.getInstance().getLockerHolder()
                                .getLockerView().switchAlphaMode(LockerView.ALPHA_MODE.TRANSPARENT);
                        View wallpaperView = LockerViewController
                                .getInstance().getLockerHolder().getLockerView().getBackgroundView();
                        //alpha animation
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(getResources().getInteger(
                                R.integer.config_shortAnimTime) * 2);
                        wallpaperView.startAnimation(alphaAnimation);
                        openCameraWithLockPattern();
                    } else {
                        view.scrollTo(0, view.getHeight() + 100);
                        openCameraWithoutLockPattern();
                    }
                }
            });
            view.startAnimation(anim);
        }
    }

    /**
     * Posts an unlock-behavior start event and then a lock-pattern request carrying the camera
     * label and intent; the outcome arrives through the OnEventDealedListener.
     */
    private void openCameraWithLockPattern() {
        final BaseEvent start = BaseEvent
                .makeEvent(BaseEvent.EventType.UserBehaviorStart);
        start.setParameters(UserBehaviorType.Unlock, null);
        EventBus.getDefault().post(start);

        final BaseEvent openAppEvent = BaseEvent
                .makeEvent(BaseEvent.EventType.OpenLockPatternPanelForApp);
        openAppEvent.setOnEventDealedListener(new BaseEvent.OnEventDealedListener() {

            @Override
            public void onEventDealed(boolean success) {
                // Clearing the listener on the first callback makes it act only once.
                openAppEvent.setOnEventDealedListener(null);
                LockerViewController.getInstance().setHideLockerForCamera(success);
                if (success) {
                    trackCameraOpened();
                } else {
                    // On failure, reset the scroll and keep the lock screen
                    onOpenCameraFailed();
                }
            }
        });
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets startActivity run from a non-Activity context; SINGLE_TOP with CLEAR_TOP
        // reuses an existing camera activity at the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAppEvent.setParameters(getResources().getString(R.string.camera),
                intent);

        EventBus.getDefault().post(openAppEvent);
    }

    private void openCameraWithoutLockPattern() {
        // The hide flag is set before the start attempt and reverted if starting throws.
        LockerViewController.getInstance().setHideLockerForCamera(true);

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //once exception occurs, show lock screen
        try {
            getContext().startActivity(intent);
            trackCameraOpened();
        } catch (Exception e) {
            LockerViewController.getInstance().setHideLockerForCamera(false);
            LogUtil.d(TAG, "error when open camera : " + e.getMessage());
            onOpenCameraFailed();
        }
    }

    /**
     * Puts the panel back at zero scroll and hides the shadow, leaving the lock screen as it was.
     */
    private void onOpenCameraFailed() {
        View parentView = (View) getParent();
        parentView.scrollTo(0, 0);

        setShadowLayerVisibility(View.GONE);
    }

    /**
     * Vibrates for 100 ms the first time an upward move carries the scroll past the threshold;
     * dropping below it re-arms the vibration, so going up, down and up again vibrates twice.
     */
    private void determineNextStateShake(float scrollY,
            boolean isMovingUp) {
        boolean pastMin = scrollY >= getResources()
                .getDimension(R.dimen.shortcut_icon_camera_show_min_scrollY);

        if (!pastMin)
            mIsShaked = false;

        if (pastMin && !mIsShaked && isMovingUp) {
            Vibrator vb = (Vibrator) getContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
            vb.vibrate(100);
            mIsShaked = true;
        }
    }

    // Analytics tracking
    public static void trackCameraClicked() {
        BelugaBoostAnalytics.trackEvent("camera", "click",
                LockSecurityUtils.getLockSecurityModeLabel());
    }

    /**
     * Besides the analytics event, it records a behavior mark in BehaviorTrack.
     */
    public static void trackCameraOpened() {
        BelugaBoostAnalytics.trackEvent("camera", "open",
                LockSecurityUtils.getLockSecurityModeLabel());
        //track camera open
        BehaviorTrack.getInstance().markBehavior(3);
    }

    public static void trackCameraSlideNotOpen() {
        BelugaBoostAnalytics.trackEvent("camera", "slide_not_open",
                LockSecurityUtils.getLockSecurityModeLabel());
        //track camera slid but not opened
        BehaviorTrack.getInstance().markBehavior(4);
    }
}
