/*
 * Shows one slidable's hook items as swipe-to-dismiss rows placed next to an icon. setContent
 * builds an adapter over the slidable's item list and sets this view as its own remove listener. A
 * completed swipe selects the item, posts HookMarkLayerDismiss and records tracking events.
 * adjustPosition stores a placement and a one-shot flag that the next onLayout consumes to move
 * the view above or below the icon with setX and setY. Touches post vibrate schedule and cancel
 * events, keep the parent from intercepting, and bounce the touched row on release when no
 * horizontal move passed the slop.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.IHookItem;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.DateUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HookContentListView extends SwipeToDismissListView implements SwipeToDismissListView.RemoveListener {

    private static final String TAG = HookContentListView.class.getSimpleName();
    private HookContentAdapter mHookContentAdapter;
    /**
     * After setContent this is the same list object the adapter reads.
     */
    private ArrayList<IHookItem> mHookItems = new ArrayList<>();

    private float mDownX;
    private float mDownY;

    private AbsSlidable mSlidable;
    private float mLeftXPosition;
    private float mTopYPosition;
    private boolean mShowAtTopPosition;
    private boolean mShouldAdjustPosition = false;

    private int mPaddingWithIcon = 0;
    private boolean mHasTouchMoved = false; // ListView是否被滑动
    private int mWindowWidth;
    private int mPaddingRight;
    private int mSlop; // view 偏移阈值
    private int mHookContentBounceDistance; // 弹跳距离

    private int mLeftMargin; // view和屏幕左边的间距

    public HookContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaddingWithIcon = getResources().getDimensionPixelOffset(R.dimen.hook_list_interval_with_icon);
        mWindowWidth = WindowUtil.getWindowWidth(getContext());
        mPaddingRight = getResources().getDimensionPixelOffset(R.dimen.time_pane_margin_r);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mHookContentBounceDistance = context.getResources().getDimensionPixelOffset(R.dimen.bounce_hook_content_distance);
        mLeftMargin = getResources().getDimensionPixelOffset(R.dimen.large_slide_width);
    }

    @Override
    protected View getChildView(int childIndex) {
        // getChildAt counts visible rows only; the row's first child is the part that swipes and
        // bounces, and null comes back when no row has that index.
        View hookItem = getChildAt(childIndex);
        View hookContent = null;
        if (hookItem != null) {
            hookContent = ((ViewGroup)hookItem).getChildAt(0);
        }
        return hookContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to the window width minus the left margin, so a view placed at x =
        // mLeftMargin reaches the window's right edge.
        int screenWidth = mWindowWidth - mLeftMargin;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setContent(AbsSlidable slidable) {
        // A null slidable leaves the current content and adapter in place.
        if (slidable != null) {
            mSlidable = slidable;
            mHookItems = slidable.getHookItems();
            mHookContentAdapter = new HookContentAdapter(getContext(), mHookItems);
            setAdapter(mHookContentAdapter);
            setRemoveListener(this);
        }
    }

    public void selectHookItem(int location) {
        // location indexes the slidable's item list directly.
        mHookItems.get(location).onSelected();
    }

    public int getContentSize() {
        // Valid only after setContent has installed an adapter.
        return mHookContentAdapter.getCount();
    }

    /**
     * Read-and-clear, so only the first layout after adjustPosition moves the view; later layouts
     * leave it where it is.
     */
    private boolean takeAdjustFlag() {
        boolean result = false;
        if (mShouldAdjustPosition) {
            result = true;
            mShouldAdjustPosition = false;
        }
        return result;
    }

    // 定制View位置
    public void adjustPosition(boolean showAtUpPosition, float iconTopY, float iconHeight) {
        mShowAtTopPosition = showAtUpPosition;
        if (showAtUpPosition) {
            mLeftXPosition = mLeftMargin;
            // Above the icon, this Y is where the list's bottom edge goes, one padding gap over
            // the icon's top.
            mTopYPosition = iconTopY - mPaddingWithIcon;
        } else {
            mLeftXPosition = mLeftMargin;
            // Below the icon, this Y is the list's top edge, one padding gap under the icon's
            // bottom.
            mTopYPosition = iconTopY + iconHeight + mPaddingWithIcon;
        }
        mShouldAdjustPosition = true;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (takeAdjustFlag()) {
            int xPosition = (int) mLeftXPosition;
            // Placed on top, the height is subtracted: target 500 with height 120 gives y 380, so
            // the bottom sits at 500.
            int yPosition = mShowAtTopPosition ? (int) mTopYPosition - (b - t) : (int) mTopYPosition;
            setX(xPosition);
            setY(yPosition);
        }
    }

    @Override
    public void removeItem(RemoveDirection direction, int location) {
        // Out-of-range locations do nothing at all, not even tracking.
        if (isPositionValid(location)) {
            mHookItems.get(location).onSelected();
            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
            EventBus.getDefault().post(event);
            PrivacyTracker.trackEvent("hook", String.valueOf(DateUtil.getCurrentTimeGrad()), mSlidable.getPrivateString());
            PrivacyTracker.trackEvent("hook", "success", "");
            // Tracked position is one-based.
            PrivacyTracker.trackEvent("hook_position", (location + 1) + "", mSlidable.getPrivateString());
        }
    }

    private boolean isPositionValid(int location) {
        boolean mAbsolutelySure = false;
        if (mHookItems != null && mHookItems.size() > 0) {
            int itemSize = mHookItems.size();
            if (location >= 0 && location < itemSize) {
                mAbsolutelySure = true;
            }
        }
        return mAbsolutelySure;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (ev != null) {
            final int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the parent from taking over the gesture until up or cancel releases
                    // it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    // Vibration is scheduled on down and canceled on up or cancel.
                    BaseEvent scheduleVibrateEvent = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
                    EventBus.getDefault().post(scheduleVibrateEvent);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    BaseEvent cancelVibrateEvent = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
                    EventBus.getDefault().post(cancelVibrateEvent);
                    getParent().requestDisallowInterceptTouchEvent(false);

                    // Resets for the next gesture; a tap or a mostly vertical move bounces the row
                    // at mSlidePosition instead.
                    if (mHasTouchMoved) {
                        mHasTouchMoved = false;
                    } else {
                        AnimationUtil.bounceView(getChildView(mSlidePosition), mHookContentBounceDistance);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once a move counts it stays counted until release, and it falls through to
                    // default, which does nothing.
                    if (!mHasTouchMoved) {
                        mHasTouchMoved = hasMoved(ev);
                    }
                default:
                    break;
            }

            // The superclass sees every event, and every non-null event is reported as consumed.
            super.onTouchEvent(ev);
            result = true;
        }

        return result;
    }

    private boolean hasMoved(MotionEvent motionEvent) {
        boolean hasMoved = false;
        if (motionEvent != null) {
            float xOffset = Math.abs(motionEvent.getRawX() - mDownX);
            float yOffset = Math.abs(motionEvent.getRawY() - mDownY);
            // X轴移动不小于Y轴移动且超过阈值才认为是移动了
            if (xOffset >= yOffset && xOffset > mSlop) {
                // With slop 8, moving 20 px across and 5 px down counts; 5 across and 20 down does
                // not.
                hasMoved = true;
            }
        }
        return hasMoved;
    }

    private static class HookContentAdapter extends BaseAdapter {

        private ArrayList<IHookItem> mHookItems = new ArrayList<>();

        public HookContentAdapter(Context context, ArrayList<IHookItem> hookItems) {
            // A null list leaves the adapter on its own empty list.
            if (hookItems != null) {
                mHookItems = hookItems;
            }
        }

        @Override
        public int getCount() {
            return mHookItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mHookItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IHookItem hookItem = (IHookItem) getItem(position);
            // Each item builds or recycles its own row view.
            return hookItem.getView(convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Each item's getViewType must return 0 or 1 to fit this count.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            IHookItem hookItem = (IHookItem) getItem(position);
            return hookItem.getViewType();
        }
    }
}
