/*
 * Lets the user drag a list row to the right and dismiss it. dispatchTouchEvent records the down
 * point and the touched row, which it gets from the subclass through getChildView. It turns on
 * slide mode on a fast rightward fling or a horizontal drag past the touch slop, and always passes
 * the event on to the list. While slide mode is on, onTouchEvent moves the row's content by
 * scrolling it, and on release either animates it off screen with a Scroller or snaps it back.
 * computeScroll steps that Scroller and, at the end, reports the dismissed position to the
 * RemoveListener.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

import com.mobile.log.LogUtil;

import java.lang.ref.WeakReference;

public abstract class SwipeToDismissListView extends ListView {
    private static final String TAG = SwipeToDismissListView.class.getSimpleName();

    /**
     * Row under the finger at ACTION_DOWN; it is the view scrolled during the drag and the fling.
     */
    private View mItemView;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;
    private int mScreenWidth;
    private int mTouchSlop;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Twice the platform minimum fling velocity, in pixels per second to match getScrollVelocity.
     */
    private int mSnapVelocity;
    private RemoveDirection mRemoveDirection;
    protected int mSlidePosition;
    protected boolean mIsSlide = false;

    /**
     * Held weakly; if the listener has been collected, the removal is simply not reported.
     */
    private WeakReference<RemoveListener> mRemoveListener;

    public SwipeToDismissListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwipeToDismissListView(Context context) {
        this(context, null);
        init();
    }

    public SwipeToDismissListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();

        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mSnapVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 2;
    }

    /**
     * Maps a child index counted from the first visible row to the row view; for position 12 with
     * first visible 10 it receives 2.
     */
    protected abstract View getChildView(int i);

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = new WeakReference<>(removeListener);
    }

    public interface RemoveListener {
        public void removeItem(RemoveDirection direction, int position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                addVelocityTracker(ev);
                // While a previous fling is still running, the new down neither records
                // coordinates nor picks a new row.
                if (!mScroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }

                mDownX = (int) ev.getRawX();
                mDownY = (int) ev.getRawY();
                mLastX = mDownX;
                mLastY = mDownY;

                // Position lookup uses view-local coordinates, while the stored down point uses
                // raw screen coordinates.
                mSlidePosition = pointToPosition((int) ev.getX(), (int) ev.getY());

                // With no row under the finger, mSlidePosition is INVALID_POSITION, which keeps
                // onTouchEvent on the normal list path.
                if (!isValidPosition(mSlidePosition)) {
                    return super.dispatchTouchEvent(ev);
                }

                mItemView = getChildView(mSlidePosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                addVelocityTracker(ev);
                // A slide starts on a fast fling or a rightward drag past the touch slop.
                if (getScrollVelocity() > mSnapVelocity
                        || ((ev.getRawX() - mDownX) > mTouchSlop && Math.abs(ev.getRawY() - mDownY) < mTouchSlop)) {
                    mIsSlide = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isValidPosition(int position) {
        boolean valid = false;

        if (mSlidePosition != INVALID_POSITION) {
            int count = getCount();

            valid = (position >= 0 && position < count);
        }

        return valid;
    }

    /**
     * Scrolls the row content fully off to the right. With screen width 1080 and current scrollX
     * -100, deltaX is 980, and the scroller runs from -100 by -980 to -1080 over 980 ms, one
     * millisecond per pixel.
     */
    private void scrollRight() {
        mRemoveDirection = RemoveDirection.RIGHT;
        int startScrollX = mItemView.getScrollX();
        int deltaX = mScreenWidth + startScrollX;
        int endScrollX = -deltaX;
        LogUtil.i("TAG", "[SwipeToDismissListView][scrollRight] startScrollX->"
                + startScrollX + " ,endScrollX->" + endScrollX);
        mScroller.startScroll(startScrollX, 0, endScrollX, 0, Math.abs(deltaX));
        postInvalidate();
    }

    /**
     * For width 1080 the cut-off is 360, so a row dragged to scrollX -400 flies off and one at
     * -300 jumps back.
     */
    private void scrollByDistanceX() {
        LogUtil.i("TAG", "[SwipeToDismissListView][scrollByDistanceX] E");
        // Dismiss happens only when the row is dragged right (negative scrollX) at least a third
        // of the width; otherwise the row snaps back with no animation.
        if (-mItemView.getScrollX() >= mScreenWidth / 3) {
            scrollRight();
        } else {
            mItemView.scrollTo(0, 0);
            LogUtil.i("TAG", "[SwipeToDismissListView][scrollLeft] startScrollX->0,endScrollX->0");
        }
        LogUtil.i("TAG", "[SwipeToDismissListView][scrollByDistanceX] X");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;
        // Takes over only for a slide on a real row; otherwise the list scrolls and clicks as
        // usual. Every event in slide mode is reported as handled.
        if (mIsSlide && mSlidePosition != INVALID_POSITION) {
            int action = ev.getAction();
            int x = (int) ev.getRawX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Incremental move: a finger step of 20 px to the right gives deltaX 20 and
                    // scrollBy(-20), moving the content 20 px right.
                    int deltaX = x - mLastX;
                    mLastX = x;
                    if (mDownX <= x) {
                        mItemView.scrollBy(-deltaX, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int scrollVelocity = getScrollVelocity();
                    // A fast rightward release dismisses the row however far it was dragged.
                    if (scrollVelocity > mSnapVelocity) {
                        scrollRight();
                    } else {
                        scrollByDistanceX();

                    }

                    recycleVelocityTracker();
                    mIsSlide = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mItemView.scrollTo(0, 0);
                    recycleVelocityTracker();
                    mIsSlide = false;
                    break;
            }
        } else {
            handled = super.onTouchEvent(ev);
        }

        return handled;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mItemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();

            // On the final step of a rightward dismissal, the row offset goes back to 0 before the
            // listener removes the item.
            if (mScroller.isFinished() && mRemoveListener != null) {
                RemoveListener listener = mRemoveListener.get();
                if (listener != null && mRemoveDirection == RemoveDirection.RIGHT) {
                    mItemView.scrollTo(0, 0);
                    listener.removeItem(mRemoveDirection, mSlidePosition);
                }
            }
        }
    }

    private void addVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Horizontal velocity in pixels per second, positive for rightward motion; it needs a tracker
     * created earlier in the same gesture.
     */
    private int getScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return velocity;
    }

    public enum RemoveDirection {
        RIGHT, LEFT;
    }
}
