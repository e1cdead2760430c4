/*
 * Touch listener for a ListView that lets rows be swiped sideways. ACTION_DOWN finds the row under
 * the finger and, if the callbacks allow it, records the row, its moving part and its indicators,
 * and starts a velocity tracker. ACTION_DOWN still returns false so the list keeps handling the
 * touch. Once a horizontal move passes the slop, the listener cancels the list's own touch
 * handling and moves the row itself. On release it dismisses, springs back or reports a tap.
 * reset() clears all per-gesture state at the end of every gesture.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView whose rows are swiped sideways. A row swiped right or left past
 * half its width (or flung) slides out and is handed to {@link DismissCallbacks#onDismiss}; a
 * shorter swipe springs back. While swiping, the indicator on the side being uncovered fades in.
 * A tap on a row calls {@link DismissCallbacks#onClick}.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * Always called here with a single position, and the row is back at translation 0 by the
         * time it is called.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions, boolean toRight);

        /**
         * leftIndicator may be null when no left indicator id is set or the row does not contain
         * it.
         */
        void onClick(View listItem, View leftIndicator);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private int mSwipingLayoutId;
    private int mLeftIndicatorLayoutId;
    private int mRightIndicatorLayoutId;

    /**
     * Starts at 1 so the first onTouch reads the list width. It is re-read while the list still
     * reports a width below 2.
     */
    private int mViewWidth = 1;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private View mSwipingView;
    private View mLeftIndicator;
    private View mRightIndicator;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The platform minimum fling speed is multiplied by 16, so only a clear fling dismisses a
        // row without crossing half the width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /** Id of the part of a row that moves; the whole row when not set or not found. */
    public void setSwipingLayout(int viewId) {
        mSwipingLayoutId = viewId;
    }

    /** Id of the view uncovered on the left while a row is swiped right. */
    public void setLeftIndicatorLayout(int viewId) {
        mLeftIndicatorLayoutId = viewId;
    }

    /** Id of the view uncovered on the right while a row is swiped left. */
    public void setRightIndicatorLayout(int viewId) {
        mRightIndicatorLayoutId = viewId;
    }

    /** Swiping is paused while the list scrolls. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a finger-driven scroll pauses swiping. Idle and fling states both resume
                // it.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
            }
        };
    }

    private static View find(View row, int id) {
        // An id of 0 means "not set" and yields null without a lookup.
        return id == 0 ? null : row.findViewById(id);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                mDownView = null;
                Rect rect = new Rect();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Rows are matched by hit rectangle against the event's local coordinates, taking
                // the first visible child that contains the point.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // For a row that cannot be dismissed, no tracker is created. The later MOVE,
                    // UP and CANCEL cases then do nothing, so such a row gets neither swipes nor
                    // onClick.
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        View swiping = find(mDownView, mSwipingLayoutId);
                        mSwipingView = swiping != null ? swiping : mDownView;
                        mLeftIndicator = find(mDownView, mLeftIndicatorLayoutId);
                        mRightIndicator = find(mDownView, mRightIndicatorLayoutId);
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        mDownView = null;
                    }
                }
                // Returns false so the ListView still gets the down event and can scroll or press
                // the row.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float deltaY = event.getRawY() - mDownY;
                // A swipe starts when the horizontal move exceeds the slop and the vertical move
                // is under half of it. For example, dx 40 and dy 15 starts a swipe once the slop
                // is below 40.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list must stop scrolling or pressing the row.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mSwipingView.setTranslationX(deltaX);
                    // Indicator opacity reaches 1 at half the list width. Width 1000 and dx 250
                    // give 0.5; only the indicator on the uncovered side is shown.
                    float alpha = Math.min(1f, 2f * Math.abs(deltaX) / mViewWidth);
                    setAlpha(mLeftIndicator, deltaX > 0 ? alpha : 0f);
                    setAlpha(mRightIndicator, deltaX < 0 ? alpha : 0f);
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - mDownX;
                if (!mSwiping) {
                    // A tap is an up within the slop on both axes with no swipe started.
                    if (Math.abs(deltaX) < mSlop && Math.abs(event.getRawY() - mDownY) < mSlop) {
                        mCallbacks.onClick(mDownView, mLeftIndicator);
                    }
                    reset();
                    break;
                }
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging past half the width always dismisses, in the drag direction.
                if (Math.abs(deltaX) > mViewWidth / 2) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= Math.abs(velocityX) && Math.abs(velocityX) <= mMaxFlingVelocity
                        && (velocityX < 0) == (deltaX < 0)) {
                    dismiss = true;
                    dismissRight = velocityX > 0;
                }
                // Copied to locals because reset() below clears the fields before the animation
                // ends.
                final View swipingView = mSwipingView;
                final View left = mLeftIndicator;
                final View right = mRightIndicator;
                if (dismiss) {
                    final int position = mDownPosition;
                    final boolean toRight = dismissRight;
                    swipingView.animate().translationX(toRight ? mViewWidth : -mViewWidth)
                            .setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    swipingView.animate().setListener(null);
                                    // The moving view is put back in place before onDismiss, so a
                                    // row view the list reuses does not stay shifted.
                                    swipingView.setTranslationX(0);
                                    setAlpha(left, 0f);
                                    setAlpha(right, 0f);
                                    mCallbacks.onDismiss(mListView, new int[]{position}, toRight);
                                }
                            });
                } else {
                    swipingView.animate().translationX(0).setDuration(mAnimationTime).setListener(null);
                    setAlpha(left, 0f);
                    setAlpha(right, 0f);
                }
                // Runs at once, not after the animation, so the next gesture can start while the
                // row is still sliding.
                reset();
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                // Only a row that was actually moving is animated back; a cancelled tap just
                // resets.
                if (mSwipingView != null && mSwiping) {
                    mSwipingView.animate().translationX(0).setDuration(mAnimationTime).setListener(null);
                    setAlpha(mLeftIndicator, 0f);
                    setAlpha(mRightIndicator, 0f);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Returns every per-gesture field to its idle value, so the next ACTION_DOWN starts from a
     * clean state.
     */
    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mSwipingView = null;
        mLeftIndicator = null;
        mRightIndicator = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
