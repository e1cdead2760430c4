/*
 * Watches touches on one view, turns vertical drags into scroll events posted on the default
 * EventBus, and, when enabled, performs the view's long click if the finger stays within the touch
 * slop for 500 ms. A down event records the start point and time and queues a delayed long-click
 * message. Moves cancel that message once they pass the slop, and once the drag is judged vertical
 * each move posts the step since the previous one; lifting the finger posts an average velocity.
 * The view and the listener are held through weak references, and clearTouchEvent resets the
 * per-gesture state after every up or cancel.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Posts vertical scroll events for the touched view and triggers its long click
 */
public class ScrollTouchListener implements View.OnTouchListener {
    public static final String TAG = "Slide";
    private static final int LONG_CLICK_MESSAGE = 1;
    private static final int LONG_CLICK_DURATION = 500; // ms

    public enum TouchMode {
        RESET, UNKNOWN, SLIDE_TO_UN_LOCK_APP, SLIDE_TO_SELECT_HOOK_ITEMS
    }

    /**
     * Weak, so this listener does not keep a removed view alive; every use goes through getView or
     * isViewRemoved.
     */
    private WeakReference<View> mViewRef;

    private float mTranslationX;
    private float mDownX;
    private float mDownY;
    private long mDownTime = 0;

    private float mLastY;

    private boolean mEnableLongClick = true;

    private int mSlop;
    private VelocityTracker mVelocityTracker;
    private int mViewWidth = 1;
    /**
     * Bound to the constructing thread's looper; its delayed message is what fires the long click.
     */
    private Handler mLongClickHandler = new LongClickHandler(this);

    private boolean mHasTouchMoved = false;
    private boolean mHasMovedY = false;

    public ScrollTouchListener(View view) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mViewRef = new WeakReference<View>(view);
    }

    public ScrollTouchListener(View view, boolean enableLongClick) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mViewRef = new WeakReference<View>(view);
        mEnableLongClick = enableLongClick;
    }

    private View getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    /**
     * True once the view is collected or detached from its parent; callers skip all view work in
     * that case.
     */
    private boolean isViewRemoved() {
        return getView() == null || getView().getParent() == null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        boolean consumed = false;

        // apply the current horizontal translation to the event
        motionEvent.offsetLocation(mTranslationX, 0);

        // While the width is still unknown, a detached view makes this return false at once,
        // before any gesture state changes.
        if (mViewWidth < 2) {
            if (isViewRemoved()) {
                return consumed;
            }
            mViewWidth = getView().getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isViewRemoved()) {
                    // Stops the parent from intercepting until up or cancel releases it.
                    getView().getParent().requestDisallowInterceptTouchEvent(true);
                    mDownTime = SystemClock.elapsedRealtime();

                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();

                    mLastY = motionEvent.getRawY();

                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(motionEvent);

                    LogUtil.i(TAG, "[ScrollTouchListener][handleMessage] post long click");
                    if (mEnableLongClick) {
                        mLongClickHandler.sendMessageDelayed(mLongClickHandler.obtainMessage(LONG_CLICK_MESSAGE), LONG_CLICK_DURATION);
                    }
                    // Only a down on an attached view is reported as consumed; every other event
                    // returns false.
                    consumed = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtil.i(TAG, "[ScrollTouchListener][handleMessage] cancel long click");
                mLongClickHandler.removeMessages(LONG_CLICK_MESSAGE);
                // Skipped when the view was detached or collected before the gesture ended.
                if (!isViewRemoved()) {
                    getView().getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Only a moved gesture reports a velocity; the tracker exists here because down or
                // the first move obtained it.
                if (mHasTouchMoved) {
                    mVelocityTracker.addMovement(motionEvent);
                    consumeTouchUpWithoutHooks(motionEvent);
                }
                clearTouchEvent();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(motionEvent);

                if (!mHasTouchMoved) {
                    // Both flags latch: once set, they stay true until clearTouchEvent.
                    mHasTouchMoved = hasMoved(motionEvent);
                }
                if (mHasTouchMoved) {
                    // Movement past the slop on either axis cancels the long click.
                    mLongClickHandler.removeMessages(LONG_CLICK_MESSAGE);
                }

                if (!mHasMovedY) {
                    mHasMovedY = hasMovedY(motionEvent);
                }
                if (mHasMovedY) {
                    float deltaX = (motionEvent.getRawX() - mDownX);
                    float deltaY = motionEvent.getRawY() - mDownY;
                    consumeTouchMoveWithoutHooks(deltaX, deltaY, motionEvent);
                    LogUtil.i(TAG, "[ScrollTouchListener][handleMessage] cancel long click");
                }
                // Updated on every move, even before the drag counts as vertical, so the first
                // scroll event carries only the latest step and not the whole travel since down.
                mLastY = motionEvent.getRawY();
                break;
        }
        return consumed;
    }

    /**
     * Vertical only when the Y distance reaches the slop and also exceeds the X distance. With
     * slop 8, dx 3 and dy 10 qualifies, but dx 12 and dy 10 does not.
     */
    private boolean hasMovedY(MotionEvent motionEvent) {
        boolean moving = false;
        if (motionEvent != null) {
            final float nDeltaX = Math.abs(motionEvent.getRawX() - mDownX);
            final float nDeltaY = Math.abs(motionEvent.getRawY() - mDownY);
            if (nDeltaY >= mSlop && nDeltaY > nDeltaX) {
                moving = true;
            }
        }
        return moving;
    }

    private boolean hasMoved(MotionEvent motionEvent) {
        boolean moving = false;
        if (motionEvent != null) {
            final float nDeltaX = Math.abs(motionEvent.getRawX() - mDownX);
            final float nDeltaY = Math.abs(motionEvent.getRawY() - mDownY);
            // Either axis reaching the slop counts, so a sideways drag still cancels the long
            // click.
            if (nDeltaY >= mSlop || nDeltaX >= mSlop) {
                moving = true;
            }
        }
        return moving;
    }

    /**
     * Recycles the tracker and nulls it, so the next gesture obtains a fresh one.
     */
    private void clearTouchEvent() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mDownTime = 0;
        mLastY = 0;
        mHasTouchMoved = false;
        mHasMovedY = false;
    }

    /**
     * The content view component has been touchMove without menu hooks
     */
    private void consumeTouchMoveWithoutHooks(float deltaX, float deltaY, MotionEvent motionEvent) {
        // Uses the step since the previous move rather than deltaX or deltaY, with the sign
        // flipped: a finger moving down 15 px posts -15, along with the current raw Y.
        int nDeltaY = (int) (motionEvent.getRawY() - mLastY);
        BaseEvent ev = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScroll);
        ev.setParameters(0, -nDeltaY, motionEvent.getRawY());
        EventBus.getDefault().post(ev);
    }

    /**
     * The content view component has been touchUp without menu hooks
     */
    private void consumeTouchUpWithoutHooks(MotionEvent motionEvent) {
        mVelocityTracker.computeCurrentVelocity(1000);

        float deltaY = motionEvent.getRawY() - mDownY;
        // The posted value is the average speed from down to up, not the tracker's result: 300 px
        // in 150 ms gives 2000 px/s, positive for a downward drag.
        float velocityY = deltaY / (SystemClock.elapsedRealtime() - mDownTime) * 1000.0F;

        BaseEvent ev = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollUp);
        ev.setParameters(velocityY, false);
        EventBus.getDefault().post(ev);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the listener
     * alive; the long click is skipped if the listener is gone or its view was removed.
     */
    private static class LongClickHandler extends Handler {
        private final WeakReference<ScrollTouchListener> mListener;

        private LongClickHandler(ScrollTouchListener listener) {
            mListener = new WeakReference<ScrollTouchListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "[ScrollTouchListener][handleMessage]");
            ScrollTouchListener listener = mListener.get();
            if (listener != null && !listener.isViewRemoved()) {
                LogUtil.i(TAG, "[ScrollTouchListener][handleMessage] long click");
                listener.getView().performLongClick();
            }
        }
    }

}
