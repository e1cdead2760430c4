/*
 * Shows a grid of AbsSlidable items that can be dragged out of or dropped into, and keeps the list
 * behind the grid in step with those drags. The grid owns two lists: mData, which the inner
 * PickAdapter reads for every cell, and mOriginData, a snapshot that reset restores. A drop calls
 * addView, which inserts the item at the cell under the drag point and then starts a drag from
 * there; deleteDragView and deleteAddView take items out again. Drag coordinates are clamped by
 * getFixedCoordinateX and getFixedCoordinateY to roughly the middle two thirds of the window width
 * and to the rows that hold items.
 */
package com.mobile.onelocker.custom_applist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import java.util.ArrayList;

public class PickAppGridView extends BaseDragSortGridView {

    private static final String TAG = PickAppGridView.class.getSimpleName();

    /**
     * Backing list for the adapter; every insert, remove or move here is followed by
     * notifyDataSetChanged so the cells match it.
     */
    private ArrayList<AbsSlidable> mData = new ArrayList<>();
    /**
     * Copy of the last list given to initAppList, kept so reset can undo drops and reorders.
     */
    private ArrayList<AbsSlidable> mOriginData = new ArrayList<>();
    private PickAdapter mAdapter;

    private int mMinXPosition;
    private int mMaxXPosition;
    private int mMinYPosition;
    private int mMaxYPosition;

    /**
     * Index where the last drop inserted an item, read by deleteAddView; -1 until the first drop.
     */
    private int mAddViewPosition = -1;
    private int mDeleteViewPositionForTrack = -1;

    public PickAppGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mResortEnabled = false;
        // The adapter reads mData directly, so the grid shows no items until initAppList fills it.
        mAdapter = new PickAdapter();
        mAdapter.setList(context);
        setAdapter(mAdapter);
        setAppearingDrawable(R.drawable.appearing);
        setDisappearingDrawable(R.drawable.disappearing);
    }

    public void initAppList(ArrayList<AbsSlidable> appList) {
        // Null or empty input is ignored, and the current items stay in place.
        if (appList != null && appList.size() != 0) {
            mData.clear();
            mData.addAll(appList);
            // reset passes mOriginData itself. Clearing it and then adding from it would leave it
            // empty, so the snapshot is replaced only when a different list comes in.
            if (appList != mOriginData) {
                mOriginData.clear();
                mOriginData.addAll(appList);
            }
            mAdapter.setList(getContext());
        }
    }

    @Override
    protected int getDragType() {
        return DragEventInfo.DRAG_TYPE_PICK_WINDOW;
    }

    @Override
    protected DragShadowBuilder getDragShadowBuilder(View view, Drawable drawable) {
        return new PickDragShadowBuilder(view, drawable);
    }

    @Override
    public void reset() {
        // The snapshot is restored only when the base class reports a reorder position; otherwise
        // the current items stay.
        if (hasReorderPosition()) {
            initAppList(mOriginData);
        }
    }

    @Override
    public void consumeDragEnd(DragEvent event) {
        DragEventInfo state = (DragEventInfo) event.getLocalState();
        // With no local state the event is ignored entirely, including the base class handling.
        if (state != null) {
            switch (state.getDragType()) {
                // Only a drag from the show window records a delete event, using the position
                // stored by the three-argument addView.
                case DragEventInfo.DRAG_TYPE_SHOW_WINDOW:
                    trackDeleteOperation();
                    break;
            }
            super.consumeDragEnd(event);
        }
    }

    @Override
    public int getFixedCoordinateX(int x) {
        initViewSizeIfNeeded();
        // Shifts x left by a sixth of the window width, then clamps it. With a 1080 px window and
        // no padding, x = 100 gives -80, which is clamped to 180, and x = 1200 gives 1020, which
        // is clamped to 900.
        int fixedX = x - WindowUtil.getWindowWidth(getContext()) / 6;
        return Math.min(Math.max(mMinXPosition, fixedX), mMaxXPosition);
    }

    @Override
    public int getFixedCoordinateY(int y) {
        initViewSizeIfNeeded();
        return Math.min(Math.max(mMinYPosition, y), mMaxYPosition);
    }

    /**
     * Recomputes the bounds on every call. With no children the Y range is the padded view height;
     * otherwise it ends at the bottom of the last filled row.
     */
    private void initViewSizeIfNeeded() {
        if (getChildCount() < 1) {
            mMinXPosition = getPaddingLeft() + WindowUtil.getWindowWidth(getContext()) / 6;
            mMaxXPosition = WindowUtil.getWindowWidth(getContext()) / 6 * 5 - getPaddingRight();
            mMinYPosition = getPaddingTop();
            mMaxYPosition = getHeight() - getPaddingBottom();
        } else {
            mMinXPosition = getPaddingLeft() + WindowUtil.getWindowWidth(getContext()) / 6;
            mMaxXPosition = WindowUtil.getWindowWidth(getContext()) / 6 * 5 - getPaddingRight();
            mMinYPosition = getPaddingTop();
            int count = getAdapter().getCount();
            int columns = getNumColumns();
            // Rows round up: 7 items in 4 columns gives 1 + 1 = 2 rows, and with a first-child
            // height of 200 and top padding 10, maxY is 410.
            int rows = count / columns + (count % columns > 0 ? 1 : 0);
            int rowHeight = getChildAt(0).getHeight();
            mMaxYPosition = rows * rowHeight + getPaddingTop();
        }
    }

    @Override
    public void addView(AbsSlidable slidable, DragEvent dragEvent) {
        super.addView(slidable, dragEvent);
        int x = (int) dragEvent.getX();
        int y = (int) dragEvent.getY();
        // The target must lie within 0 to mData's size, because ArrayList.add rejects any other
        // index.
        int targetPosition = getTargetPosition(x, y);
        // Remembered so deleteAddView can remove this same item later.
        mAddViewPosition = targetPosition;
        LogUtil.i(TAG, "[PickAppGridView][addView] targetPosition = " + targetPosition);
        mData.add(targetPosition, slidable);
        mAdapter.notifyDataSetChanged();
        consumeDragStart(targetPosition);
    }

    public void addView(AbsSlidable slidable, DragEvent dragEvent, int position) {
        addView(slidable, dragEvent);
        mDeleteViewPositionForTrack = position;
    }

    @Override
    public void deleteView(int position) {
        super.deleteView(position);
        LogUtil.i(TAG, "[PickAppGridView][deleteView] deletePosition = " + position);
        // position must be a valid index of mData, or remove throws IndexOutOfBoundsException.
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the dragged item. deleteView has to run before consumeDragDelete, because
     * consumeDragDelete sets mLastDragPosition to -1.
     */
    public void deleteDragView() {
        LogUtil.i(TAG, "[PickAppGridView][deleteDragView]");
        View dragView = getView(mLastDragPosition);
        if (dragView != null) {
            dragView.clearAnimation();
        }
        deleteView(mLastDragPosition);
        consumeDragDelete();
        switchToNormalMode();
    }

    public void deleteAddView() {
        LogUtil.i(TAG, "[PickAppGridView][deleteAddView]");
        View dragView = getView(mLastDragPosition);
        if (dragView != null) {
            dragView.clearAnimation();
        }
        // Removes the item inserted by the latest addView; mAddViewPosition itself is not reset
        // here.
        deleteView(mAddViewPosition);
    }

    public void consumeDragDelete() {
        hideDisappearing();
        hideAppearing();
        mLastDragPosition = -1;
        mLastTargetPosition = -1;
        invalidate();
    }

    @Override
    protected void switchToNormalMode() {
        super.switchToNormalMode();
    }

    private void trackDeleteOperation() {
        BelugaBoostAnalytics.trackEvent("app_list", "delete",
                String.valueOf(mDeleteViewPositionForTrack));
    }

    public ArrayList<AbsSlidable> getDate() {
        // Returns a shallow copy, so callers can reorder or resize it without changing the grid's
        // list; the items themselves are shared.
        return (ArrayList<AbsSlidable>) mData.clone();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // On finger lift or cancel, schedules one extra redraw 500 ms later; the event itself is
        // always passed on to the base class.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 500);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class PickDragShadowBuilder extends DragShadowBuilder {

        private Drawable mDrawable;

        public PickDragShadowBuilder(View view, Drawable drawable) {
            super(view);
            mDrawable = drawable;
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // Shadow size comes from the large slide image dimensions, not from the dragged view.
            outShadowSize.set(getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_width),
                    getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_height));
            // Sets the touch point's position to be in the middle of the drag shadow
            outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
            // Bounds cover the whole shadow so onDrawShadow fills it.
            mDrawable.setBounds(0, 0, outShadowSize.x, outShadowSize.y);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            mDrawable.draw(canvas);
        }
    }

    class PickAdapter extends BaseDragSortAdapter {

        private Context mContext;

        public void setList(Context context) {
            mContext = context;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes whenever it moves.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.layout_app_pick_item, null);
            }
            AbsSlidable appInfo = (AbsSlidable) getItem(position);
            ImageView imageView = (ImageView) v.findViewById(R.id.app_list_icon);
            Drawable icon = appInfo.getIcon();
            imageView.setImageDrawable(icon);

            TextView title = (TextView) v.findViewById(R.id.app_list_title);
            title.setText(appInfo.getTitle());
            return v;
        }

        @Override
        public ReorderArray getReorderArray() {
            // A fresh identity order 0..count-1 for the current item count.
            return new ReorderArray(getCount());
        }

        @Override
        public void onReOrderContent(int from, int to) {
            // Removes, then inserts: [A,B,C,D] with from 0 and to 2 becomes [B,C,D], then
            // [B,C,A,D].
            AbsSlidable origin = mData.remove(from);
            mData.add(to, origin);
            notifyDataSetChanged();
        }
    }

}
