/*
 * Frame that starts in place and can be dragged toward one side edge and slid off. It uses raw
 * screen coordinates because it moves under the finger. onInterceptTouchEvent takes over a gesture
 * from the children once a sideways move toward the closing edge passes the paging slop.
 * onTouchEvent then moves the layer with the finger and, on release, either asks LockPatternHelper
 * to run the close or springs the layer back. switchLayer is the single place where mIsOpen
 * changes. It notifies the listener before and after the slide, but only when the state actually
 * changes.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.screen.locker.R;

/**
 * Layer that the user swipes sideways. It rests "open" (in place, covering its parent); a swipe
 * towards the edge it sticks to, past half its width or with a fling, slides it off and
 * "closes" it (after the unlock panel when the locker is secure). A shorter swipe springs back.
 */
public class SlidingLayer extends FrameLayout {

    private static final int STICK_TO_AUTO = 0;
    public static final int STICK_TO_RIGHT = 1;
    public static final int STICK_TO_LEFT = 2;

    /**
     * Converted to pixels in the constructor: at density 3.0 this is 1200 px per second.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips

    public interface OnInteractListener {
        void onOpen();

        void onClose();

        void onOpened();

        void onClosed();
    }

    /**
     * Optional. Every call site checks it for null.
     */
    private OnInteractListener mOnInteractListener;
    private int mStickTo;
    /**
     * Pixels of the layer left showing at the edge when it is closed.
     */
    private final int mOffsetWidth;
    private final boolean mCloseOnTapEnabled;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mAnimTime;

    /**
     * When false, both touch methods return false, so a closed layer ignores touches until
     * openLayer is called.
     */
    private boolean mIsOpen = true;
    private boolean mIsDragging;
    private float mDownX;
    private float mDownY;
    /**
     * Created on demand by trackMovement and released on up, cancel or end of drag.
     */
    private VelocityTracker mVelocityTracker;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        mStickTo = a.getInt(R.styleable.SlidingLayer_stickTo, STICK_TO_AUTO);
        mOffsetWidth = a.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetWidth, 0);
        mCloseOnTapEnabled = a.getBoolean(R.styleable.SlidingLayer_closeOnTapEnabled, false);
        a.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
        mAnimTime = context.getResources().getInteger(R.integer.config_shortAnimTime);
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mOnInteractListener = listener;
    }

    /** The edge the layer sticks to and leaves by, as the stickTo attribute gives it. */
    public void setStickTo(int stickTo) {
        mStickTo = stickTo;
    }

    /** +1 when the layer leaves to the right, -1 to the left. */
    private int closeDirection() {
        // Both the auto value and STICK_TO_RIGHT close to the right. Only STICK_TO_LEFT reverses
        // the direction.
        return mStickTo == STICK_TO_LEFT ? -1 : 1;
    }

    /**
     * For example, width 1080 and offset 120 give 960 to the right, or -960 when stuck left,
     * leaving 120 pixels in view.
     */
    private float closedTranslation() {
        return closeDirection() * (getWidth() - mOffsetWidth);
    }

    /**
     * The only way to bring the layer back after it closes; the touch handlers never reopen a
     * closed layer.
     */
    public void openLayer(boolean smoothAnim) {
        switchLayer(true, smoothAnim);
    }

    /**
     * When the locker is secure the unlock panel opens first and the layer closes only after a
     * right pattern or PIN.
     */
    private void closeBehindUnlock() {
        LockPatternHelper.execute(new Runnable() {
            @Override
            public void run() {
                switchLayer(false, true);
            }
        }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
    }

    /**
     * onOpen or onClose fires before the slide and onOpened or onClosed after it, each only when
     * the state changed. Reopening an already open layer just animates it back to 0.
     */
    private void switchLayer(final boolean open, boolean smoothAnim) {
        final boolean changed = open != mIsOpen;
        mIsOpen = open;
        if (changed && mOnInteractListener != null) {
            if (open) {
                mOnInteractListener.onOpen();
            } else {
                mOnInteractListener.onClose();
            }
        }
        float target = open ? 0 : closedTranslation();
        // A slide still running stops here, so the new one starts from the current translation.
        animate().cancel();
        if (!smoothAnim) {
            setTranslationX(target);
            onSwitched(open, changed);
            return;
        }
        animate().translationX(target).setDuration(mAnimTime).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener would otherwise stay attached to this view's animator and fire
                // again at the end of a later animate() call.
                animate().setListener(null);
                onSwitched(open, changed);
            }
        });
    }

    private void onSwitched(boolean open, boolean changed) {
        if (changed && mOnInteractListener != null) {
            if (open) {
                mOnInteractListener.onOpened();
            } else {
                mOnInteractListener.onClosed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only an open, enabled layer can take over a gesture from its children.
        if (!isEnabled() || !mIsOpen) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mIsDragging = false;
                trackMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackMovement(ev);
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                // Only a mostly sideways move towards the closing edge starts a drag.
                if (dx * closeDirection() > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mIsDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                recycleTracker();
                break;
        }
        // Returning true diverts the rest of the gesture to onTouchEvent.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !mIsOpen) {
            return false;
        }
        trackMovement(ev);
        // Computed before ACTION_DOWN updates mDownX; that case returns without using it.
        float dx = ev.getRawX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && dx * closeDirection() > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getRawY() - mDownY)) {
                    mIsDragging = true;
                    // Stops ancestors from taking the gesture once the layer is being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsDragging) {
                    // The layer follows the finger towards the edge, never the other way.
                    setTranslationX(closeDirection() * Math.max(0, dx * closeDirection()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity() * closeDirection();
                    float distance = dx * closeDirection();
                    // The layer closes on a fast fling toward the edge that also passed the slop,
                    // or when dragged past half its width unless flung back faster than the
                    // minimum. Width 1080, dx 600, slow: close. dx 600 at -1500 px/s: stay.
                    boolean close = velocity > mMinimumVelocity && distance > mTouchSlop
                            || velocity > -mMinimumVelocity && distance > getWidth() / 2;
                    if (close) {
                        closeBehindUnlock();
                    }
                    // mIsOpen is still true unless the closing runnable already ran and switched
                    // the layer shut. In that case the layer is animated back to 0.
                    if (mIsOpen) {
                        switchLayer(true, true);
                    }
                } else if (mCloseOnTapEnabled) {
                    closeBehindUnlock();
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    switchLayer(true, true);
                }
                endDrag();
                return true;
        }
        return true;
    }

    private void trackMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Raw coordinates, since the layer itself moves under the finger.
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setLocation(ev.getRawX(), ev.getRawY());
        mVelocityTracker.addMovement(copy);
        copy.recycle();
    }

    private void endDrag() {
        mIsDragging = false;
        recycleTracker();
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
