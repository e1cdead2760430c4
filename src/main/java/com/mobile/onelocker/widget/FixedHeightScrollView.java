/*
 * Pages a single child's rows vertically, six rows per page, inside a view fixed at six row
 * heights tall. The constructor registers the view with the default EventBus, and scroll, release,
 * home and reset events drive it from there. Drag events scroll directly. A release picks the next
 * mode first by fling velocity and then by distance, and switchMode snaps to a page's top with
 * smoothScrollTo. initIfNeeded lazily reads row height and page count from the first child, so
 * that child must be a laid-out ViewGroup before any scroll or query, and unregisterEventBus is
 * the only place the view leaves the bus.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.AppLayoutPageResetEvent;
import com.mobile.onelocker.event.AppLayoutScrollEvent;
import com.mobile.onelocker.event.AppLayoutScrollHomeEvent;
import com.mobile.onelocker.event.AppLayoutScrollUpEvent;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class FixedHeightScrollView extends ReboundScrollView {

    private static final String TAG = FixedHeightScrollView.class.getSimpleName();
    /**
     * toString returns the lowercase string each constant is built with; UNKNOWN means the
     * velocity check reached no decision.
     */
    public static enum SCROLL_MODE {
        UNKNOWN("unknown"), RESET("reset"), UP("up"), DOWN("down"), HOME("home");
        private SCROLL_MODE(String strValue) {
            mValue = strValue;
        }
        @Override
        public String toString() {
            return mValue;
        }
        private String mValue;
    }
    private int mChildTotalHeight = 0;
    private int mChildHeight = 0;
    private int mViewHeight = 0;
    private int mAppNumber = 0;
    private int mPageNumber = 0;
    /**
     * One-based; page n begins at scrollY (n - 1) * mHeightPerPage.
     */
    private int mCurrentPage = 1;
    private int mHeightPerPage;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;  // 最大滑动速度
    private boolean mInitialized = false;
    /**
     * Milliseconds shared by smoothUpScreen, smoothDownScreen and smoothHomeScreen through
     * mLastUpdateTime, so any one of them blocks all three for this interval.
     */
    private int mMinInterval = 500;
    private long mLastUpdateTime = 0;

    public FixedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both thresholds scale the system minimum fling velocity: with a minimum of 50 px/s they
        // are 250 and 800.
        mMinFlingVelocity = (int) (configuration.getScaledMinimumFlingVelocity() * 5f);
        mMaxFlingVelocity = (int) (configuration.getScaledMinimumFlingVelocity() * 16);

        LogUtil.i("EventBus", "[FixedHeightScrollView][constructor]");
        // Registers at most once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LogUtil.i("EventBus", "[FixedHeightScrollView][constructor] not registered ,register");
        }

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height is forced to exactly six row heights whatever the parent offers, so one page
        // fills the view.
        mViewHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height) * 6;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mViewHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void initIfNeeded() {
        // Reruns while mAppNumber is 0, so a view first measured before its rows exist picks up
        // the count later.
        if (mInitialized && mAppNumber != 0) {
            return;
        }

        mInitialized = true;
        mChildTotalHeight = getChildAt(0).getHeight();
        mChildHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height); 
        refreshPageNumber();
        // With rows 100 px tall a page is 600 px and page 3 starts at scrollY 1200.
        mHeightPerPage = mChildHeight * 6;
    }

    public void refreshPageNumber() {
        refreshPageNumber(((ViewGroup) getChildAt(0)).getChildCount());
    }

    public void refreshPageNumber(int childCount) {
        mAppNumber = childCount;
        // Rounds up: 13 apps give 2 + 1 = 3 pages.
        mPageNumber = (mAppNumber / 6) + ((mAppNumber % 6 > 0) ? 1 : 0);
        // Keeps the current page inside the new page count; with 0 pages this drops it to 0, and
        // it returns to page 1 once pages exist.
        mCurrentPage = Math.max(Math.min(mCurrentPage, mPageNumber), Math.min(1, mPageNumber));
    }

    @Override
    public void scrollBy(int x, int y) {
        // Every scroll, including those from bus events, first makes sure the page geometry
        // exists.
        initIfNeeded();
        super.scrollBy(x, y);
    }


    public void onEvent(AppLayoutScrollEvent event) {
        if(!event.isEmpty()) {
            float positionY = event.mPositionY;
            int x = event.mDeltaX;
            int y = event.mDeltaY;

            // Passes the finger position to dispatchTouchMove, then scrolls by the event's deltas.
            dispatchTouchMove(positionY);
            scrollBy(x, y);
        }
    }

    public void onEvent(AppLayoutScrollUpEvent event) {
        if(!event.isEmpty()) {
            float velocityY = event.mVelocityY;
            boolean useMulti = event.mUseMulti;

            initIfNeeded();
            dispatchTouchUp();
            // A fast enough fling decides first; UNKNOWN falls back to how far the drag has moved
            // from the page top.
            SCROLL_MODE scrollMode = determineNextStateByVelocity(velocityY, useMulti);
            if (scrollMode == SCROLL_MODE.UNKNOWN) {
                scrollMode = determineNextStateByDistance();
            }

            switchMode(scrollMode, velocityY);
        }
    }

    public void onEvent(AppLayoutScrollHomeEvent event) {
        if(!event.isEmpty()) {
            smoothHomeScreen();
        }
    }

    public void switchMode(SCROLL_MODE newMode, float velocityY) {
        switch (newMode) {
        case RESET:
            // Returns to the current page's top without changing the page.
            smoothScrollTo(0, (mCurrentPage - 1) * mHeightPerPage);
            break;
        case UP:
            // On the first page UP keeps the page and only snaps back.
            if (mCurrentPage == 1) {
                bounceUp(velocityY);
            } else {
                mCurrentPage--;
                smoothScrollTo(0, (mCurrentPage - 1) * mHeightPerPage);
            }
            BehaviorTrack.getInstance().markBehavior(7);
            break;
        case DOWN:
            if (mCurrentPage == mPageNumber) {
                bounceDown(velocityY);
            } else {
                mCurrentPage++;
                smoothScrollTo(0, (mCurrentPage - 1) * mHeightPerPage);
                // SwipeSuccess is posted only when the page actually advances; the last page just
                // snaps back.
                BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SwipeSuccess);
                EventBus.getDefault().post(event);
            }
            BehaviorTrack.getInstance().markBehavior(8);
            break;
        case HOME:
            mCurrentPage = 1;
            smoothScrollTo(0, 0);
            break;
        default:
            break;
        }
    }

    public void smoothUpScreen() {
        long now = SystemClock.elapsedRealtime();
        // Throttled programmatic moves; the fixed velocity of 100 only reaches the bounce calls.
        if (now - mLastUpdateTime > mMinInterval) {
            mLastUpdateTime = now;
            switchMode(SCROLL_MODE.UP, 100);
        }
    }
    public void smoothDownScreen() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastUpdateTime > mMinInterval) {
            mLastUpdateTime = now;
            switchMode(SCROLL_MODE.DOWN, 100);
        }
    }

    public void smoothHomeScreen() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastUpdateTime > mMinInterval) {
            mLastUpdateTime = now;
            switchMode(SCROLL_MODE.HOME, 100);
        }
    }

    public void onEvent(AppLayoutPageResetEvent event) {
        if(!event.isEmpty()) {
            // Page is set to 1 first, so RESET scrolls to 0.
            mCurrentPage = 1;
            switchMode(SCROLL_MODE.RESET, 0);
        }
    }

    public SCROLL_MODE determineNextStateByDistance() {
        // Page 2 with 600 px pages: scrollY 950 gives 350 > 300, so DOWN; scrollY 800 gives 200,
        // so RESET.
        int scrollDistance = getScrollY() - (mCurrentPage - 1) * mHeightPerPage;
        int absDistance = Math.abs(scrollDistance);
        if (absDistance > mHeightPerPage / 2) {
            return (scrollDistance > 0 ? SCROLL_MODE.DOWN : SCROLL_MODE.UP);
        }
        return SCROLL_MODE.RESET;
    }

    public SCROLL_MODE determineNextStateByVelocity(float velocityY, boolean useMax) {
        SCROLL_MODE nextState = SCROLL_MODE.UNKNOWN;

        int scrollY = getScrollY();
        // Scrolled above the top or past the last page's start, any velocity resets; with 3 pages
        // of 600 px the limit is 1200.
        if ((scrollY < 0) || (scrollY > (mPageNumber - 1) * mHeightPerPage)) {
            nextState = SCROLL_MODE.RESET;
        } else {
            float absVelocity = Math.abs(velocityY);

            float moveVelocity = useMax ? mMaxFlingVelocity : mMinFlingVelocity;
            if (absVelocity > moveVelocity) {
                // Positive velocity goes to the previous page and negative to the next; a speed
                // exactly at the threshold is not enough.
                nextState = velocityY > 0 ? SCROLL_MODE.UP : SCROLL_MODE.DOWN;
            }
        }
        return nextState;
    }

    public void bounceUp(float velocityY) {
        smoothScrollTo(0, (mCurrentPage - 1) * mHeightPerPage);
    }

    public void bounceDown(float velocityY) {
        smoothScrollTo(0, (mCurrentPage - 1) * mHeightPerPage);
    }


    public int getFirstVisiblePosition() {
        initIfNeeded();

        int scrollY = getScrollY();
        int visiblePos = 0;
        if (scrollY <= 0) {
            visiblePos = 0;
        } else {
            // Index of the row at the top edge: scrollY 650 with 100 px rows gives 6.
            visiblePos = scrollY / mChildHeight;
        }
        return visiblePos;
    }

    public int getLastVisiblePosition() {
        initIfNeeded();

        int scrollY = getScrollY();
        int visiblePos = 0;
        // Uses the bottom edge: scrollY 0 with a 600 px view and 100 px rows gives 600 / 100 - 1 =
        // 5.
        scrollY += mViewHeight;

        if (scrollY <= 0) {
            visiblePos = 0;
        } else {
            visiblePos = scrollY / mChildHeight - 1;
        }
        return visiblePos;
    }

    /**
     * Get current screen number,the 1st is 1;
     */
    public final int getCurrentScreenNumber() {
        final int iFirstVisiblePosition = getFirstVisiblePosition();
        // Row 6 gives screen 6 / 6 + 1 = 2.
        final int iCurrentScreenNumber = iFirstVisiblePosition / 6 + 1;
        return iCurrentScreenNumber;
    }

    /**
     * Get total screen number.
     */
    public final int getTotalScreenNumber() {
        final int iTotalScreenNumber = mPageNumber;
        return iTotalScreenNumber;
    }

    public void setPaddingTop(int iTopPadding) {
        // Also clears left, right and bottom padding; setPaddingBottom likewise clears the top.
        setPadding(0, iTopPadding, 0, 0);
    }

    public void setPaddingBottom(int iBottomPadding) {
        setPadding(0, 0, 0, iBottomPadding);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // An IllegalArgumentException from the superclass is reported to Crashlytics and the
            // event is treated as not intercepted, and in onTouchEvent as not handled.
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
        return result;
    }

    public int getHeightPerPage() {
        initIfNeeded();
        return mHeightPerPage;
    }
}
