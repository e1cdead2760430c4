/*
 * Reads a touch gesture on a view as either a horizontal slide to unlock or a mostly vertical drag
 * over hook items, chosen at the first move past the touch slop. Moves update the translation and
 * notify LargeSlideCallbacks; the hook layout and SwitchStateManager can switch the mode
 * mid-gesture. On up or cancel, an unlock is judged by position against a window-width threshold
 * or by fling velocity, and the callbacks are asked to animate to unlock or cancel, or to settle
 * the hook selection. Down point, velocity tracker and mode are per-gesture fields that
 * clearTouchEvent resets, so a down must come before the moves.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.WindowUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LargeSlideTouchListener implements View.OnTouchListener {

    public static final String TAG = "Slide";

    /**
     * A 1080-pixel-wide window gives 1080 / 2.5 = 432; it is compared with the raw X of the up
     * event, not with the displacement.
     */
    private final float mSlideSuccessThresholdX;
    /**
     * Sixteen times the system minimum, in pixels per second since velocities are computed with a
     * 1000 ms unit, so only fast flings count.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Held weakly so the listener does not keep the view alive; getView returns null once it is
     * collected.
     */
    private WeakReference<View> mView;
    private VelocityTracker mVelocityTracker;

    /**
     * Holds the last horizontal delta while sliding and is added to each incoming event's X;
     * clearTouchEvent sets it back to 0.
     */
    private float mTranslationX;
    private float mDownX;
    private float mDownY;
    private Context mContext;

    /**
     * True once the gesture passed the slop in its current mode; it gates the move callbacks, the
     * unlock decision and the cancel animation.
     */
    private boolean mSwiping;
    /**
     * Starts at 1 so the first onTouch reads the real width, and it is read again while below 2,
     * such as a width of 0 before layout.
     */
    private int mViewWidth = 1;
    private LargeSlideCallbacks mCallbacks;
    private int mSlop;
    /**
     * Stays RESET until a move decides it, and clearTouchEvent returns it to RESET.
     */
    private SlideTouchListener.TouchMode mCurrentTouchMode = SlideTouchListener.TouchMode.RESET;
    /**
     * Becomes true once any move reaches the slop; on up it is cleared, and if it was never set, a
     * HookMarkLayerDismiss event with true is posted instead.
     */
    private boolean mHasTouchMoved = false;

    public LargeSlideTouchListener(View view, LargeSlideCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mView = new WeakReference<>(view);
        mContext = view.getContext().getApplicationContext();
        mCallbacks = callbacks;
        mSlideSuccessThresholdX = WindowUtil.getWindowWidth(mContext) / 2.5f;
    }

    private View getView() {
        return mView != null ? mView.get() : null;
    }

    private boolean isViewRemoved() {
        return getView() == null || getView().getParent() == null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean ret = false;
        event.offsetLocation(mTranslationX, 0);

        // While the width is unknown and the view is gone, the event is returned unhandled before
        // its action is examined.
        if (mViewWidth < 2) {
            if (isViewRemoved()) {
                return ret;
            }
            mViewWidth = getView().getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isViewRemoved()) {
                    // Keeps parent containers from intercepting the rest of the gesture; it is
                    // allowed again on up or cancel.
                    getView().getParent().requestDisallowInterceptTouchEvent(true);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(event);

                    BaseEvent baseEvent = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
                    EventBus.getDefault().post(baseEvent);

                    // Only the down is reported as consumed, which is what keeps the later events
                    // of the gesture coming to this view.
                    ret = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Vibration is cancelled on every up or cancel, whether or not the view is still
                // attached.
                BaseEvent base = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
                EventBus.getDefault().post(base);
                mVelocityTracker.addMovement(event);
                if (mHasTouchMoved) {
                    mHasTouchMoved = false;
                } else {
                    BaseEvent baseEvent = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
                    baseEvent.setParameters(true);
                    EventBus.getDefault().post(baseEvent);
                }
                if (!isViewRemoved()) {
                    getView().getParent().requestDisallowInterceptTouchEvent(false);
                    // Must run before clearTouchEvent, which resets the mode, the down point and
                    // the velocity tracker this step reads.
                    consumeTouchUpWithHooks(event);
                    clearTouchEvent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(event);
                // Both deltas are measured from the down point in raw screen coordinates.
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;

                consumeTouchMoveWithHooks(deltaX, deltaY);

                // Once set, it stays true for the rest of the gesture.
                if (!mHasTouchMoved)
                    mHasTouchMoved = hasMoved(event);
                break;
        }
        return ret;
    }

    private boolean hasMoved(MotionEvent event) {
        if (event != null) {
            float nDeltaX = Math.abs(event.getRawX() - mDownX);
            float nDeltaY = Math.abs(event.getRawY() - mDownY);
            // Uses >= while determineTouchModeWithHooks uses >, so with a slop of 8 a move of
            // exactly 8 marks the touch as moved yet leaves the mode RESET.
            return nDeltaX >= mSlop || nDeltaY >= mSlop;
        }
        return false;
    }

    private SlideTouchListener.TouchMode determineTouchModeWithHooks(float deltaX, float deltaY) {
        float nDeltaX = Math.abs(deltaX);
        float nDeltaY = Math.abs(deltaY);
        // Horizontal wins ties: with a slop of 8, deltas (20, 20) give unlock, (5, 20) give hook
        // selection, and (5, 6) stay RESET.
        return nDeltaX >= nDeltaY && nDeltaX > mSlop ? SlideTouchListener.TouchMode.SLIDE_TO_UN_LOCK_APP :
                (nDeltaX < nDeltaY && nDeltaY > mSlop ? SlideTouchListener.TouchMode.SLIDE_TO_SELECT_HOOK_ITEMS : SlideTouchListener.TouchMode.RESET);
    }

    private boolean determineIfSlideUnLockSuccess(float posX, float deltaX, float velocityX, float velocityY) {
        boolean dismiss = false;
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);
        // There are two routes, both requiring mSwiping: the up point lies past the threshold (an
        // up at X 500 against 432 succeeds whatever the speed), or a fling inside the velocity
        // range that is more horizontal than vertical, which counts only when both velocity and
        // displacement point right.
        if (Math.abs(posX) > mSlideSuccessThresholdX && mSwiping) {
            dismiss = true;
        } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity && absVelocityY < absVelocityX && mSwiping) {
            dismiss = velocityX > 0 && deltaX > 0;
        }
        return dismiss;
    }

    private void clearTouchEvent() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            // Recycling returns the tracker to the system pool, and nulling it makes the next
            // gesture obtain a fresh one.
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
        mCurrentTouchMode = SlideTouchListener.TouchMode.RESET;
    }

    /*
    * Handles a touch move: sliding to unlock or selecting hook items.
    *
    * @param deltaX delta value of X displacement .
    * @param deltaY delta value of Y displacement .
    */
    private void consumeTouchMoveWithHooks(float deltaX, float deltaY) {

        if (mCurrentTouchMode == SlideTouchListener.TouchMode.RESET) {
            // The mode is chosen once and is then kept until it is reset or switched by the check
            // below.
            mCurrentTouchMode = determineTouchModeWithHooks(deltaX, deltaY);
        }

        // The current mode is published on every move, including RESET.
        SwitchStateManager.getInstance().setCurrentTouchMode(mCurrentTouchMode);

        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP:
                // After a mode switch the delta may still be inside the slop, so swiping is
                // checked again here.
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    mTranslationX = deltaX;
                    mCallbacks.onUpdateHookAndSlide(deltaX, deltaY);
                }
                break;
            case SLIDE_TO_SELECT_HOOK_ITEMS:
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    mTranslationX = deltaX;
                    mCallbacks.onUpdateHookAndSlide(deltaX, deltaY);
                    mCallbacks.onHoverLocation();
                }
                break;
            case RESET:
                break;
        }

        // Velocity is in pixels per second; a positive Y velocity means the finger is moving down
        // the screen.
        mVelocityTracker.computeCurrentVelocity(1000);

        boolean stateChanged = LockerViewController.getInstance().getHookLayout()
                .checkSwitchState(deltaX, deltaY, mVelocityTracker.getYVelocity() > 0);

        if (stateChanged) {
            // After a switch, the mode is read back from SwitchStateManager rather than recomputed
            // from the deltas.
            mCurrentTouchMode = SwitchStateManager.getInstance().getCurrentTouchMode();
            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SwitchHookAndSlide);
            event.setParameters(deltaX, deltaY);
            EventBus.getDefault().post(event);
        }
    }

    private void consumeTouchUpWithHooks(MotionEvent event) {
        // Only the mode at the moment of release matters; a RESET mode does nothing here, so a
        // plain tap is handled only by the dismiss event in onTouch.
        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP:
                float posX = event.getRawX();
                float deltaX = posX - mDownX;
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();

                boolean successUnLock = determineIfSlideUnLockSuccess(posX, deltaX, velocityX, velocityY);

                if (successUnLock) {
                    // onSlideSuccess is tied to animation start and the hook layer dismissal to
                    // animation end, so both depend on whoever runs the unlock animation.
                    mCallbacks.animateToUnlock(new AnimationUtil.AnimationListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //report the successful slide when the unlock animation starts
                            mCallbacks.onSlideSuccess();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //make the hook mark layout dismiss.
                            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
                            EventBus.getDefault().post(event);
                        }
                    });
                } else {
                    //reset the sliding view to its default position;
                    if (mSwiping)
                        mCallbacks.animateToCancel(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mCallbacks.onSlideFail();
                            }
                        });
                }
                break;
            case SLIDE_TO_SELECT_HOOK_ITEMS:
                // The listener has no behaviour of its own, so the selection is settled entirely
                // by the receiver of the HookPointUp event.
                mCallbacks.onDetermineSelectLastLocation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                break;
            case RESET:
                break;
        }
    }
    /**
     * Implemented by the view the gesture acts on; moves call onUpdateHookAndSlide and
     * onHoverLocation, and an up calls one of the animate or select methods, whose listeners then
     * lead to onSlideSuccess or onSlideFail.
     */
    public interface LargeSlideCallbacks {

        void onSlideSuccess();

        void onSlideFail();

        void onUpdateSlideToLaunchApp(float newDeltaX);

        void animateToUnlock(AnimationUtil.AnimationListenerAdapter successUnlockListener);

        void animateToCancel(AnimatorListenerAdapter cancelSlideListener);

        void onUpdateHookAndSlide(float newDeltaX, float deltaY);

        void onHoverLocation();

        void onDetermineSelectLastLocation(AnimatorListenerAdapter listenerAdapter);
    }

}
