/*
 * Shows the newest lock-screen notification (app icon, title and message, count badge) and lets
 * the user tap or drag a slide icon to open the notification center layer. Touches on the icon
 * touch rect go through the nested GestureDetector, which turns them into onDown, onDragMove,
 * onFling and onSingleTapUp calls. Drags move the slide icon and post position events on the
 * default EventBus; a fling settles the icon left or right, then either opens the center or posts
 * a behavior-end event. Content is refreshed from NotificationCenter on attach, on
 * NotificationDataEvent and on screen-on, and each full refresh schedules a delayed fade-out of
 * the app icon and message through a Handler message. onFinishInflate sets up the views,
 * animators, bus, handler and detector that the other methods use, so it has to run before them.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.DragNotificationFailEvent;
import com.mobile.onelocker.event.DragNotificationSuccessEvent;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.event.UpdateNotificationIconPositionEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.NotificationData;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.LocationUtil;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.util.UIUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class LatestNotificationView extends FrameLayout implements
        View.OnClickListener, Handler.Callback {

    private static final String TAG = "LatestNotificationView";
    /**
     * Handler message code for the delayed fade-out; handleMessage maps it to
     * startAlphaOutAnimation.
     */
    private static final int WHAT_START_FADE_OUT_ANIMATION = 0;
    private ImageView mAppIcon;
    private TextView mAppMessage;
    private ImageView mSlideIcon;
    private EventBus mEventBus;
    /**
     * Slide-icon X translation past which the small icon and count fade, set to 0.75 of the large
     * slide width, e.g. 200 px gives 150 px.
     */
    private float mCrossFadePosition;

    private GestureDetector mGestureDetector;

    private NotificationCenter mNotificationCenter;

    private int mScreenWidth;
    /**
     * Stays 0 until the first drag move, because the slide icon has no measured width before it is
     * laid out and shown.
     */
    private int mSlideIconWidth;
    private int mLargeImageWidth;
    private TextView mCount;
    private int mCrossFadeAnimTime;
    private int mSlideIconMarginLeft;
    private int mSlideIconMarginRight;
    private int mFadeOutStartOffsetMillis;
    private Handler mHandler;
    private Animator mAppIconOutAnimator;
    private Animator mAppMessageOutAnimator;

    /**
     * Set only through setLayerManager; if it is still null, OpenNotificationCenterCommand does
     * nothing.
     */
    private LayerManager mLayerManager;

    private ImageView mIcon;

    /**
     * The only view whose touches feed the gesture detector; dragging starts here.
     */
    private View mIconTouchRect;
    
    public LatestNotificationView(Context context) {
        super(context);
    }

    public LatestNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resource, singleton and listener setup is skipped in the layout editor, so the fields
        // stay null there.
        if (!isInEditMode()) {
            mSlideIcon = (ImageView) findViewById(R.id.slide_notification_icon);
            mIcon = (ImageView) findViewById(R.id.new_notification_icon);
            mIconTouchRect = findViewById(R.id.btn_notification_icon);
            mCount = (TextView) findViewById(R.id.count);
            mAppIcon = (ImageView) findViewById(R.id.latest_app_icon);
            mAppMessage = (TextView) findViewById(R.id.latest_app_message);

            Resources res = getResources();
            Context context = getContext();
            mScreenWidth = WindowUtil.getWindowWidth(context);
            mLargeImageWidth = res.getDimensionPixelSize(R.dimen.large_slide_width);
            mCrossFadePosition = 0.75f * mLargeImageWidth;
            mSlideIconMarginLeft = res.getDimensionPixelOffset(R.dimen.notification_latest_padding_left);
            mSlideIconMarginRight = res.getDimensionPixelOffset(R.dimen.notification_latest_padding_right);
            // Cross-fade of icon and count runs at half the short animation time, e.g. 200 ms
            // becomes 100 ms.
            mCrossFadeAnimTime = res.getInteger(R.integer.config_shortAnimTime) / 2;

            mAppIconOutAnimator = AnimatorInflater.loadAnimator(context, R.anim.alpha_out_latest_notification);
            // Once faded out the app icon stops taking clicks; updateLatestNotification makes it
            // clickable again on the next full refresh.
            mAppIconOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAppIcon.setClickable(false);
                }
            });
            mAppIconOutAnimator.setTarget(mAppIcon);

            mAppMessageOutAnimator = AnimatorInflater.loadAnimator(context, R.anim.alpha_out_latest_notification);
            mAppMessageOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAppMessage.setClickable(false);
                }
            });
            mAppMessageOutAnimator.setTarget(mAppMessage);

            // Delay in milliseconds between a full refresh and the start of the fade-out
            // animators.
            mFadeOutStartOffsetMillis = res.getInteger(R.integer.latest_notification_fade_out_start_offset);

            mEventBus = EventBus.getDefault();
            mHandler = new Handler(this);
            mNotificationCenter = NotificationCenter.getInstance();

            mGestureDetector = new GestureDetector(getContext(), mGestureListener);

            // Only the touch rect gets the gesture listener; the app icon and message get plain
            // click listeners below.
            mIconTouchRect.setOnTouchListener( mSlideTouchListener );

            mAppIcon.setOnClickListener(this);
            mAppMessage.setOnClickListener(this);
        }
    }


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			// Count and visibility refresh on every attach; icon and message text are reloaded and
			// re-faded only when the lock mode is not secure.
			updateLatestNotification(!LockSecurityUtils.isLockModeSecure());
			// Guarded so that a second attach without a detach does not register the same
			// subscriber twice, which EventBus rejects.
			if ( !mEventBus.isRegistered(this)) {
				mEventBus.register(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!isInEditMode()) {
			if (mEventBus.isRegistered(this)) {
				// Unregistering on detach stops the bus from delivering events to a view that is
				// off screen.
				mEventBus.unregister(this);
			}
		}
	}

    @Override
    public void onClick(View v) {
        // Clicks on the app icon or message only record analytics; opening the center happens
        // through the gesture listener.
        switch (v.getId()) {
        case R.id.latest_app_icon:
        case R.id.latest_app_message:
            trackClickIndicator(false);
            break;
        }
    }

    private void trackClickIndicator(boolean clickIcon) {
        BelugaBoostAnalytics.trackEvent("notification", "click_indicator", clickIcon? "icon" : "message");
    }

    private void trackEnterFrom(boolean clickIcon) {
        BelugaBoostAnalytics.trackEvent("notification", "enter_from", clickIcon? "click_icon" : "drag_icon");
    }

    /**
     * Hides or shows every part of the notification except the slide icon; a drag hides them while
     * the slide icon moves, and resetViewVisualState shows them again.
     */
    private void setMessageVisibility(int visibility) {
    	mIconTouchRect.setVisibility(visibility);
        mIcon.setVisibility(visibility);
        mCount.setVisibility(visibility);
        mAppIcon.setVisibility(visibility);
        mAppMessage.setVisibility(visibility);
    }
    
    void setLayerManager(LayerManager layerManager) {
        mLayerManager = layerManager;
    }

    /**
     * Runnable handed to LockPatternHelper so that opening layer 4 can be run through the unlock
     * check when the lock mode is secure; the tap-or-drag flag is passed on to startLayer.
     */
    private static class OpenNotificationCenterCommand implements Runnable {
        private final LayerManager mManager;
        private final boolean mSingleTap;

        private OpenNotificationCenterCommand(LayerManager manager, boolean singleTap) {
            mManager = manager;
            mSingleTap = singleTap;
        }

        @Override
        public void run() {
            if (mManager != null) {
                mManager.startLayer(4, mSingleTap);
            }
        }
    }

    /**
     * Repeat calls that FastActionGuard reports as too fast are dropped entirely. Otherwise the
     * entry is tracked, the open command runs through LockPatternHelper, and 500 ms later a
     * UserBehaviorEnd event for DragNotification is posted, which onEvent here and other
     * subscribers use to reset state.
     */
    private void openNotificationCenter(final boolean singleTap) {
        if (!FastActionGuard.isActionTooFast()) {
            trackEnterFrom(singleTap);
            LockPatternHelper.execute(new OpenNotificationCenterCommand(mLayerManager, singleTap), LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
            UIUtil.runOnUIThreadDelay(new Runnable() { // end the drag behavior after a short delay

                @Override
                public void run() {
                    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                    event.setParameters( UserBehaviorType.DragNotification, false );
                    mEventBus.post(event);
                }
            }, 500);
        }
    }

    private GestureDetector.GestureListener mGestureListener = new GestureDetector.GestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.d(TAG, "onDown E");
            // Returning true makes the detector ask the parent not to intercept, so the rest of
            // the gesture stays with the touch rect.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.d(TAG, "onSingleTapUp E");

            // A tap opens the center directly, with singleTap true, without moving the slide icon.
            openNotificationCenter(true);
            trackClickIndicator(true);
            BehaviorTrack.getInstance().markBehavior(13);
            return true;
        }

        @Override
        public boolean onDragMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,boolean falstOperation) {
            LogUtil.d(TAG, "onScroll E, firstMove: " + falstOperation);

            // The first move past touch slop swaps the notification group for the slide icon;
            // later moves only translate it.
            if ( falstOperation ) {
            	mSlideIcon.setVisibility(View.VISIBLE);
            	setMessageVisibility(View.GONE);
            }
            if ( mSlideIconWidth == 0 ) { // We can get the slide icon's real width Now.
            	mSlideIconWidth = mSlideIcon.getWidth();
            }

            // distanceX is the total drag from the down point, clamped between the margins.
            // Example: margins 16 and 16, screen 1080, icon 120 gives the range 16 to 944, so a
            // drag of 1000 becomes 944 and a drag of -30 becomes 16.
            float newPositionX = Math.min(Math.max(mSlideIconMarginLeft, distanceX), mScreenWidth - mSlideIconWidth - mSlideIconMarginRight);

            mSlideIcon.setTranslationX( newPositionX );

            // Subscribers get both the new position and the cross-fade threshold, so they can
            // compare the two themselves.
            UpdateNotificationIconPositionEvent updateNotificationIconPositionEvent =
                    new UpdateNotificationIconPositionEvent( newPositionX, mCrossFadePosition );
            mEventBus.post(updateNotificationIconPositionEvent);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, final boolean shouldOpen) {
            LogUtil.d(TAG, "onFling E, open: " + shouldOpen);

            // Success or failure is posted before the settle animation starts, not when it ends.
            mEventBus.post( shouldOpen ? new DragNotificationSuccessEvent() : new DragNotificationFailEvent() );

            // Settles at the same right-hand bound used by the drag clamp when opening, or back at
            // the left margin otherwise.
            mSlideIcon.animate().x( shouldOpen ?
                        mScreenWidth - mSlideIconWidth - mSlideIconMarginRight : mSlideIconMarginLeft )
                .setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    	// After the icon has settled, the behavior is recorded; a successful drag
                    	// opens the center with singleTap false, and a failed one posts
                    	// UserBehaviorEnd so the view returns to its resting state.
                    	BehaviorTrack.getInstance().markBehavior(14);
                        if (shouldOpen) {
                            openNotificationCenter(false);
                        } else {
                            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                            event.setParameters(UserBehaviorType.DragNotification, false);
                            mEventBus.post(event);
                        }
                    }
                });
            return true;
        }
    };

    private View.OnTouchListener mSlideTouchListener = new View.OnTouchListener() {
    	@Override
		public boolean onTouch(View v, MotionEvent event) {
    		// With no detector the touch is reported as unhandled.
    		return mGestureDetector != null ? mGestureDetector.onTouchEvent(v, event) : false;
		}
    };

    /**
     * Small gesture detector that follows the mean position of all pointers. A touch that stays
     * within touch slop ends in onSingleTapUp; once it leaves the slop, each move reports the drag
     * from the down point through onDragMove, and the up reports onFling with an open or close
     * decision.
     */
    private static class GestureDetector {

        public interface GestureListener {

            boolean onDown(MotionEvent e);

            boolean onDragMove(MotionEvent e1,
                MotionEvent e2, float distanceX, float distanceY, boolean falstOperation);

             /**
	         * @param e1 The first down motion event that started the dragging.
	         * @param e2 The up motion event that ended the dragging.
             * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
             * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
             * @param opened true if the slide should end in the opened state.
             * 
             * @return true if the event was handled.
             */
            boolean onFling(MotionEvent e1,
                MotionEvent e2, float velocityX, float velocityY, boolean opened);

            boolean onSingleTapUp(MotionEvent e);
        }

        /**
         * Slop is kept squared so the move check can compare squared distances without a square
         * root.
         */
        private int mTouchSlopSquare;
        private int mMinimumFlingVelocity;
        private int mMaximumFlingVelocity;

        private float mLastFocusX;
        private float mLastFocusY;
        private float mDownFocusX;
        private float mDownFocusY;
        /**
         * A finger lifted past this X opens the center regardless of speed, e.g. a 1080 px window
         * gives 432 px.
         */
        private float mSlideSuccessThresholdX;
        private int mWindowWidth;

        private VelocityTracker mVelocityTracker;

        private MotionEvent mCurrentDownEvent;
        private MotionEvent mPreviousUpEvent;

        /**
         * True from a down until the focus leaves the slop, a second pointer goes down, or the
         * gesture is cancelled; on up it chooses between a tap and a fling.
         */
        private boolean mAlwaysInTapRegion;

        private final GestureListener mListener;

        private GestureDetector(Context context, GestureListener listener) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            final int touchSlop = configuration.getScaledTouchSlop();
            mTouchSlopSquare = touchSlop * touchSlop;
            mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            mWindowWidth = WindowUtil.getWindowWidth(context);
            mSlideSuccessThresholdX = mWindowWidth / 2.5f;

            mListener = listener;
        }

        public boolean onTouchEvent(View v, MotionEvent ev) {
            final int action = ev.getAction();
            boolean handled = false;
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            // Every event, the down included, is added so that the velocity computed on up covers
            // the whole gesture.
            mVelocityTracker.addMovement(ev);

            final boolean pointerUp =
                    (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
            final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

            // Determine focal point
            float sumY = 0, sumX = 0;
            final int count = ev.getPointerCount();
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumX += ev.getX(i);
                sumY += ev.getY(i);
            }
            // A lifting pointer is left out of the focal point, e.g. pointers at x 100 and 300
            // with the second lifting give focusX 100.
            final int div = pointerUp ? count - 1 : count;
            final float focusX = sumX / div;
            final float focusY = sumY / div;

            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The down focus is reset to the new focal point, so later drag distances are
                // measured from there and not from the first finger.
                mLastFocusX = mDownFocusX = focusX;
                mLastFocusY = mDownFocusY = focusY;
                //Cancel taps since there is more than one pointer down
                cancelTaps();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mLastFocusX = mDownFocusX = focusX;
                mLastFocusY = mDownFocusY = focusY;

                // Check the dot product of current velocities.
                // If the pointer that left was opposing another velocity vector, clear.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                final float x1 = mVelocityTracker.getXVelocity(id1);
                final float y1 = mVelocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) continue;

                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * mVelocityTracker.getXVelocity(id2);
                    final float y = y1 * mVelocityTracker.getYVelocity(id2);

                    // A negative dot product means the lifted pointer moved against another one,
                    // e.g. velocities (500,0) and (-300,0) give -150000, and the tracker is
                    // cleared so no fling speed comes from them.
                    final float dot = x + y;
                    if (dot < 0) {
                        mVelocityTracker.clear();
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastFocusX = mDownFocusX = focusX;
                mLastFocusY = mDownFocusY = focusY;
                // The previous copy is recycled before a new one is taken; the copy is kept
                // because the framework reuses the event it passes in.
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                mAlwaysInTapRegion = true;
                handled |= mListener.onDown(ev);
                if ( handled ) {
                    // While the listener handles the gesture, the parent cannot steal it as a
                    // scroll.
                    v.getParent().requestDisallowInterceptTouchEvent( true );
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // scrollX and scrollY measure from the last reported move; dragX and dragY measure
                // from the down point and go to the listener.
                final float scrollX = mLastFocusX - focusX;
                final float scrollY = mLastFocusY - focusY;
                int dragX = (int) (focusX - mDownFocusX);
                int dragY = (int) (focusY - mDownFocusY);
                if (mAlwaysInTapRegion) {
                    final int deltaX = (int) (focusX - mDownFocusX);
                    final int deltaY = (int) (focusY - mDownFocusY);
                    // Example: with a touch slop of 8 the squared slop is 64, so a move of (6,6)
                    // gives 72 and counts as the first drag, while (5,5) gives 50 and is still a
                    // tap.
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > mTouchSlopSquare) {
                        handled |= mListener.onDragMove(mCurrentDownEvent, ev,
                                dragX, dragY, true );
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                        mAlwaysInTapRegion = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                    handled |= mListener.onDragMove(mCurrentDownEvent, ev,
                            dragX, dragY, false );
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A copy is taken before any listener runs and is stored as mPreviousUpEvent
                // afterwards.
                MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                if (mAlwaysInTapRegion) {
                    handled |= mListener.onSingleTapUp(ev);
                } else {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Speed is read for the first pointer only, capped at the maximum fling
                    // velocity in pixels per second.
                    final int pointerId = ev.getPointerId(0);
                    velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    final float velocityY = velocityTracker.getYVelocity(pointerId);
                    final float velocityX = velocityTracker.getXVelocity(pointerId);

                    // The horizontal drag direction from the down point tells the open decision
                    // whether a fast fling moved right.
                    float deltaX = focusX - mDownFocusX;
                    boolean opened = determineNextStateOpened( focusX, deltaX, velocityX, velocityY );
                    handled |= mListener.onFling(
                            mCurrentDownEvent, ev, velocityX, velocityY, opened);
                }
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                // Hold the event we obtained above - listeners may have changed the original.
                mPreviousUpEvent = currentUpEvent;
                if (mVelocityTracker != null) {
                    // This may have been cleared when we called out to the
                    // application above.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                // The gesture is over, so the parent may intercept touches again.
                v.getParent().requestDisallowInterceptTouchEvent( false );

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also gives interception back to the parent and discards the
                // velocity data.
                v.getParent().requestDisallowInterceptTouchEvent( false );
                cancel();
                break;
            }

            return handled;
        }


        /**
         * Leaves mAlwaysInTapRegion false, so the cancelled gesture is not treated as a tap.
         */
        private void cancel() {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mAlwaysInTapRegion = false;
        }

        private void cancelTaps() {
            mAlwaysInTapRegion = false;
        }

        /**
         * Opens if the finger is lifted past the threshold, or on a mostly horizontal rightward
         * fling within the allowed speeds. Example: with threshold 432, x 500 opens; with x 200,
         * velocityX 1500, velocityY 300, dragX 120 and a minimum speed of 150, it opens too, while
         * velocityX -1500 does not.
         */
        private boolean determineNextStateOpened(float x, float dragX,
                float velocityX, float velocityY) {
            float absVelocityX = Math.abs(velocityX);
            float absVelocityY = Math.abs(velocityY);

            // Opened when dragged past the success threshold, or flung fast enough
            // mostly horizontally towards the right.
            boolean passTouchSlop = Math.abs(x) > mSlideSuccessThresholdX && !mAlwaysInTapRegion;
            boolean flingFast = mMinimumFlingVelocity <= absVelocityX && absVelocityX <= mMaximumFlingVelocity
                && absVelocityY < absVelocityX && !mAlwaysInTapRegion;
            boolean dragFast = flingFast && velocityX > 0 && dragX > 0;
            return passTouchSlop || dragFast;
        }
    }

    /**
     * Empty events are ignored; the view resets only for slide-or-hook or drag ends whose event
     * says there are no hook items.
     */
    public void onEvent(UserBehaviorEndEvent event) {
        if (event.isEmpty()) {
            return;
        }

        if (event.mCurrentUserBehaviorType == UserBehaviorType.SlideOrHook || event.mCurrentUserBehaviorType == UserBehaviorType.DragNotification) {
            if (!event.mHasHookItems) {
                resetViewVisualState();
            }
        }
    }

    public void onEvent(NotificationDataEvent event) {
        // Only type 0 in a non-secure lock mode reloads the icon and message text; other events
        // refresh the count and visibility alone.
        updateLatestNotification(event.type == 0 && !LockSecurityUtils.isLockModeSecure());
    }

    public void onEvent(UpdateSlidePositionEvent event) {
        if (event.isEmpty()) {
            return;
        }

        float translationX = event.mTranslateX;
        // LocationUtil compares the slide translation with the cross-fade point; the result drives
        // both the icon and the count fade.
        boolean toAlpha = LocationUtil.isPositionXCrossFadeOutPosition( translationX, mCrossFadePosition );
        crossFadeView(mIcon, toAlpha);
        crossFadeView(mCount, toAlpha);
    }

    private void crossFadeView(View view, boolean alphaOut) {
        // Hidden views are not animated and keep their alpha; resetViewVisualState sets them back
        // to full alpha.
        if ( view.getVisibility() == View.VISIBLE ) {
            AnimationUtil.animateViewOfAlpha(view, alphaOut ? 0.5f : 1.0f, mCrossFadeAnimTime, null);
        }
    }

    /**
     * Returns the view to its resting state: slide icon gone, notification group visible and
     * opaque.
     */
    private void resetViewVisualState() {
        mSlideIcon.setVisibility(View.GONE);
        setMessageVisibility(View.VISIBLE);
        mIcon.setAlpha(1.0f);
        mCount.setAlpha(1.0f);
    }

    private void updateLatestNotification(boolean reset) {
        int size = mNotificationCenter.getNotificationDatasCount();
        // With no notifications the whole view hides and nothing else is touched.
        if ( size <= 0 ) {
            setVisibility( View.GONE );
        } else {
            setVisibility( View.VISIBLE );

            NotificationData data = mNotificationCenter.getLatestNotificationData();

            // Counts above 9 show the notification_count_many string instead of a number, e.g. 12
            // shows that string while 3 shows "3".
            if ( size > 9 ) {
                mCount.setText( R.string.notification_count_many );
            } else {
                mCount.setText( String.valueOf(size) );
            }

            if ( reset ) {
                mAppIcon.setAlpha(1.0f);
                mAppIcon.setClickable(true);
                data.displayIconAsync(mAppIcon);

                mAppMessage.setAlpha(1.0f);
                mAppMessage.setClickable(true);
                // Title and body are joined with a colon, e.g. "Mail" and "Hi" give "Mail:Hi";
                // without a body only the title is shown.
                StringBuilder text = new StringBuilder(data.getTitle());
                if ( data.hasMessageBody() ) {
                    text.append(':');
                    text.append(data.getMessage());
                }
                mAppMessage.setText(text);

                // Each full refresh restarts the fade-out delay, so the new icon and message stay
                // visible for the full offset first.
                startAlphaOutAnimationDelayed();
            }
        }
    }

    public void onScreenStateChanged(boolean on) {
        if ( on ) {
            updateLatestNotification(!LockSecurityUtils.isLockModeSecure());
        } else {
            // Turning the screen off stops fade animators that are already running.
            cancelAlphaOutAnimation();
        }
    }

    private void cancelAlphaOutAnimation() {
        mAppIconOutAnimator.cancel();
        mAppMessageOutAnimator.cancel();
    }

    private void startAlphaOutAnimationDelayed() {
        // Removing the pending message first means repeated refreshes restart the delay instead of
        // queueing several fades.
        mHandler.removeMessages(WHAT_START_FADE_OUT_ANIMATION);
        mHandler.sendEmptyMessageDelayed(WHAT_START_FADE_OUT_ANIMATION, mFadeOutStartOffsetMillis);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the fade-out code is reported as handled; any other message code returns false.
        boolean rst = false;
        switch (msg.what) {
            case WHAT_START_FADE_OUT_ANIMATION:
                startAlphaOutAnimation();
                rst = true;
                break;
        }
        return rst;
    }

    private void startAlphaOutAnimation() {
        // Cancelling before starting replays the fade from the beginning if it was already
        // running.
        mAppIconOutAnimator.cancel();
        mAppIconOutAnimator.start();
        mAppMessageOutAnimator.cancel();
        mAppMessageOutAnimator.start();
    }

}
