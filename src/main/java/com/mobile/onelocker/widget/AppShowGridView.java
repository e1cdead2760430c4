/*
 * A one-column, drag-and-drop list of app icons inside a FixedHeightScrollView that pages it in
 * screens of six slots. mData holds the real items padded with EmptySlidable fillers by
 * PageManager, mShownCount counts only the real items, and mOriginData keeps the list last passed
 * to initAppList so reset can restore it after a reorder. Insertions go through addView, removals
 * through deleteView, and moves through the adapter's onReOrderContent; each edits mData, notifies
 * the adapter and, for adds and deletes, refreshes the parent's page count. Drag y-coordinates are
 * clamped to the current page's filled slots in getFixedCoordinateY, and analytics events record
 * adds and reorders.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.custom_applist.BaseDragSortAdapter;
import com.mobile.onelocker.custom_applist.BaseDragSortGridView;
import com.mobile.onelocker.custom_applist.DragEventInfo;
import com.mobile.onelocker.custom_applist.PageManager;
import com.mobile.onelocker.custom_applist.ReorderArray;
import com.mobile.onelocker.custom_applist.ScrollTouchListener;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.EmptySlidable;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.util.LocationUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import java.util.ArrayList;

public class AppShowGridView extends BaseDragSortGridView {
    private static final String TAG = AppShowGridView.class.getSimpleName();
    private SparseArray<Page> mPages = new SparseArray<Page>();
    private AppAdapter mAppAdapter;

    /**
     * Adapter data: real items plus EmptySlidable padding. addView and deleteView replace it with
     * the list PageManager returns, while onReOrderContent edits it in place.
     */
    private ArrayList<AbsSlidable> mData = new ArrayList<AbsSlidable>();
    
    /**
     * Copy of the last list given to initAppList, used by reset to throw away a reorder.
     */
    private ArrayList<AbsSlidable> mOriginData = new ArrayList<AbsSlidable>();
    /**
     * mShownCount 当前在控件显示的桌面上所有非emptyslidable的个数
     */
    private int mShownCount;
    
    private int mFirstVisiblePosition = -1;
    private int mLastVisiblePosition = -1;
    
    /**
     * Row height in pixels, loaded from R.dimen.slide_height by initChildHeight; it stays 0 until
     * first needed.
     */
    private int mCurrentChildHeight = 0;
    /**
     * Grid top in scroll-content coordinates, cached by initTopIntervalIfNeeded the first time it
     * is needed while still zero or negative.
     */
    private int mTopInterval;
    /**
     * Slot where the last addView inserted an item, so deleteAddView can remove it; -1 before any
     * insert.
     */
    private int mAddViewPosition = -1;


    public AppShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One column makes each adapter position a row, which the row-height arithmetic below
        // relies on.
        setNumColumns(1);
        mShownCount = 0;
        setAppearingDrawable(R.drawable.appearing);
        setDisappearingDrawable(R.drawable.disappearing);
    }
    
    @Override
    protected int getDragType() {
        return DragEventInfo.DRAG_TYPE_SHOW_WINDOW;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        mAppAdapter = new AppAdapter();
        setAdapter(mAppAdapter);
    }
    
    public void initAppList(ArrayList<AbsSlidable> list) {
        if (list != null) {
            // reset() passes mOriginData itself; don't append it to itself
            if (list != mOriginData) {
                // Replaces mOriginData with a copy of the new list.
                mOriginData.clear();
                mOriginData.addAll(list);
            }
            // Every entry in the given list counts as a real item, so mShownCount is the unpadded
            // size.
            mShownCount = mOriginData.size();
            // Pages and padding come from the list passed in, not from mOriginData.
            mPages = PageManager.convert2Pages(list);
            ArrayList<AbsSlidable> listData = PageManager.fillEmptyItems(list, true);
            mData.clear();
            mData.addAll(listData);
            mAppAdapter.notifyDataSetChanged();
        }
    }
    
    public boolean hasData() {
        return mData != null && mData.size() > 0;
    }
    
    public void reset() {
            // reorder
        if (hasReorderPosition()) {
            // Only restores the snapshot when the base class reports a reorder position; passing
            // mOriginData relies on the identity check in initAppList to avoid clearing the list
            // it copies from.
            initAppList(mOriginData);
        }
    }
    
    public int getShownCount() {
        return mShownCount;
    }
    
    /**
     * Returns at most the first 18 entries, padding included; under that size it returns mData
     * itself, so changes to the result change the adapter data. Entries from position 18 on are
     * also the ones getView dims.
     */
    public ArrayList<AbsSlidable> getOrderredData() {
        ArrayList<AbsSlidable> list;
        final int limitSize = 18;
        int dataSize = mData.size();
        if (dataSize > limitSize) {
            list = new ArrayList<AbsSlidable>();
            for (int i = 0; i < limitSize; i++) {
                list.add(mData.get(i));
            }
        } else {
            list = mData;
        }
        
        return list;
    }
    
    @Override
    public int getFixedCoordinateY(int yPosition) {
        initTopIntervalIfNeeded();
        return fixYPosition(yPosition) - mTopInterval + getExtraPositionDelta();
    }

    private int fixYPosition(int originYPosition) {
        int currentPageLastChildYPosition = getCurrentPageLastChildYPosition();
        int currentPageFirstChildYPosition = getCurrentPageFirstChildYPosition();
        LogUtil.i(TAG, "[AppShowGridView][fixYPosition] originYPosition = " + originYPosition + "currentPageLastChildYPosition = "
                + currentPageLastChildYPosition + " ;currentPageFirstChildYPosition = " + currentPageFirstChildYPosition);
        // Clamps between the first-row bound and the last filled row of the current page, so drags
        // outside the filled rows map to the nearest end row.
        return Math.max(Math.min(currentPageLastChildYPosition, originYPosition), currentPageFirstChildYPosition);
    }

    private int getCurrentPageLastChildYPosition() {
        initChildHeight();
        int totalCount = mShownCount;
        int currentPageLastChildYPosition;
        // With no real items, the last-row bound equals the first-row bound, so every y clamps to
        // one spot.
        if (totalCount == 0) {
            currentPageLastChildYPosition = mTopInterval + 10;
        } else {
            int currentPage = getCurrentPage();
            int countLastPage;
            // Pages are treated as 1-based here. Example: 8 items on page 2 gives 12 > 8, so 8 - 6
            // = 2 filled slots and a last-row bound of mTopInterval + 80 + 10 with 80-pixel rows;
            // 6 items on page 1 gives 6 > 6 false, a full page of 6.
            if (currentPage * 6 > totalCount) {
                countLastPage = totalCount - (currentPage - 1) * 6;
            } else {
                countLastPage = 6;
            }
            currentPageLastChildYPosition = mTopInterval + (countLastPage - 1) * mCurrentChildHeight + 10;
        }
        
        return currentPageLastChildYPosition;
    }

    private int getCurrentPageFirstChildYPosition() {
        // The same +10 offset as the last-row bound, so both clamp limits move together.
        return mTopInterval + 10;
    }

    /**
     * Parent's vertical scroll; the cast requires the grid's direct parent to be a
     * FixedHeightScrollView, as do the page and screen helpers below.
     */
    protected int getExtraPositionDelta() {
        return ((FixedHeightScrollView) getParent()).getScrollY();
    }
    
    @Override
    public void addView(AbsSlidable slide, DragEvent event) {   
        super.addView(slide, event);
        DragEventInfo info = (DragEventInfo) event.getLocalState();
        if (info != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int targetPosition;
            // Appends right after the real items only when the drop is below the last filled row,
            // on the last page, and that page still has room; otherwise the base class maps x and
            // y to a slot.
            if (isTheLastItemPosition(x, y) && getCurrentPage() == getTotalPage() && 
                    shouldPlaceAtLastPlace()) {
                    targetPosition = mShownCount;
            } else {
                targetPosition = getTargetPosition(x, y);
            }
            // For a drag from the show window, the insert slot also becomes mFirstDragPosition, so a
            // later deleteDragView removes this inserted item.
            if (info.getDragType() == DragEventInfo.DRAG_TYPE_SHOW_WINDOW) {
                // Pointing mFirstDragPosition at the new slot is what lets deleteDragView remove
                // this item later.
                mFirstDragPosition = targetPosition;
            }
            mAddViewPosition = targetPosition;
            LogUtil.i(TAG, "[AppShowGridView][addView] targetPosition = " + targetPosition);
            mData = PageManager.addItem(mData, targetPosition, slide);
            // The count rises after the insert so mShownCount again matches the real items in
            // mData.
            mShownCount++;
            mAppAdapter.notifyDataSetChanged();
            consumeDragStart(targetPosition);
            refreshPageNumber();
        }
    }
    
    @Override
    protected boolean isTheLastItemPosition(int x, int y) {
        initChildHeight();
        int currentPageLastChildYPosition = getCurrentPageLastChildYPosition();
        return y >= currentPageLastChildYPosition - 10 + mCurrentChildHeight;
    }
    
    private boolean shouldPlaceAtLastPlace() {
        // True while the last page is only partly filled: 8 % 6 = 2 gives true, 12 % 6 = 0 gives
        // false, so a drop below a full last page goes through getTargetPosition instead.
        int totalCount = mShownCount;
        if (totalCount % 6 > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public void consumeDragEnd(DragEvent event) {
        DragEventInfo info = (DragEventInfo) event.getLocalState();
        // Only drags carrying DragEventInfo are handled; pick-window drops are logged as adds
        // before the base class finishes the drag.
        if (info != null) {
            switch (info.getDragType()) {
            case DragEventInfo.DRAG_TYPE_PICK_WINDOW:
                trackAddOperation();
                break;
            }
            super.consumeDragEnd(event);
        }
    }

    @Override
    public void deleteView(int deletePosition) {
        super.deleteView(deletePosition);
        LogUtil.i(TAG, "[AppShowGridView][deleteView] deletePosition = " + deletePosition);
        mData = PageManager.deleteItem(mData, deletePosition);
        mShownCount--;
        mAppAdapter.notifyDataSetChanged();
        // The page count is refreshed before updateScreenIfNeeded so that check compares the
        // current page against the new total.
        refreshPageNumber();
        updateScreenIfNeeded();
    }

    public void deleteDragView() {
        // Stops animations on the drag slot and its two neighbours before removing the item, so no
        // running animation is left on views the adapter rebinds.
        View reorderView = getView(mLastDragPosition);
        if (reorderView != null) {
            reorderView.clearAnimation();
        }
        clearReorderAnimation();
        // Removes the item at mFirstDragPosition, which is the drag's start slot or, for a
        // show-window drop, the slot addView inserted into.
        deleteView(mFirstDragPosition);
        consumeDragDelete();
    }

    private void clearReorderAnimation() {
        View upAnimationView = getView(mLastDragPosition - 1);
        if (upAnimationView != null) {
            upAnimationView.clearAnimation();
        }
        View downAnimationView = getView(mLastDragPosition + 1);
        if (downAnimationView != null) {
            downAnimationView.clearAnimation();
        }
    }

    public void deleteAddView() {
        View addView = getView(mLastDragPosition);
        if (addView != null) {
            addView.clearAnimation();
        }
        // Removes the item inserted by the latest addView.
        deleteView(mAddViewPosition);
        consumeAddDelete();
    }
    
    public void consumeDragDelete() {
        hideDisappearing();
        hideAppearing();
        // Reset to -1 so later drag handling starts with no slots recorded.
        mLastDragPosition = -1;
        mLastTargetPosition = -1;
        mFirstDragPosition = -1;
        invalidate();
        mAppAdapter.notifyDataSetChanged();
    }
    
    /**
     * Same reset as consumeDragDelete but without a second adapter notify; deleteView has already
     * sent one.
     */
    public void consumeAddDelete() {
        hideDisappearing();
        hideAppearing();
        mLastDragPosition = -1;
        mLastTargetPosition = -1;
        mFirstDragPosition = -1;
        invalidate();
    }

    @Override
    protected DragShadowBuilder getDragShadowBuilder(View view, Drawable drawable) {
        return new ShowDragShadowBuilder(view, drawable);
    }
    
    private class AppAdapter extends BaseDragSortAdapter {

        @Override
        public final int getCount() {
            return mData.size();
        }

        @Override
        public final AbsSlidable getItem(int position) {
            return mData.get(position);
        }

        @Override
        public ReorderArray getReorderArray() {
            // Built from mShownCount, the real item count, rather than the padded mData size.
            return new ReorderArray(mShownCount);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_app_show_item,
                        null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getContext().getResources().getDimensionPixelOffset(
                        R.dimen.slide_icon_width), getContext().getResources().getDimensionPixelOffset(
                        R.dimen.slide_icon_height));
                convertView.setLayoutParams(lp);
            }
            AbsSlidable slide = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.app_list_icon);
            // Padding slots at positions 0 to 6 show the appearing placeholder and later ones are
            // transparent; the long-click tag is 10 for padding and 0 for real items, and padding
            // gets a ScrollTouchListener built with false.
            if (slide instanceof EmptySlidable) {
                if (position <= 6) {
                    imageView.setImageResource(R.drawable.appearing);
                } else {
                    imageView.setImageResource(android.R.color.transparent);
                }
                convertView.setTag(R.integer.enable_long_click, 10);
                convertView.setOnTouchListener(new ScrollTouchListener(convertView, false));
            } else {
                convertView.setOnTouchListener(new ScrollTouchListener(convertView));
                Drawable drawable = slide.getIcon();
                imageView.setImageDrawable(drawable);
                convertView.setTag(R.integer.enable_long_click, 0);
            }
            
            // Rows from position 18 on are drawn at 30% opacity, the same cut-off getOrderredData
            // uses.
            boolean deleteMode = false;
            if (position >= 18) {
                deleteMode = true;
            }
            
            setDeleteMode(convertView, deleteMode);
            
            return convertView;
        }

        @Override
        public void onReOrderContent(int fromPosition, int toPosition) {
            // Remove then insert: moving 1 to 3 in A B C D gives A C D after removal and A C D B
            // after insertion, then the move is logged.
            AbsSlidable slide = mData.remove(fromPosition);
            mData.add(toPosition, slide);
            notifyDataSetChanged();
            trackReorderOperation(fromPosition, toPosition);
        }
    }
    
    public void setDeleteMode(final View convertView, boolean deleteMode) {
        if (deleteMode) {
            convertView.setAlpha(0.3f);
        } else {
            convertView.setAlpha(1.0f);
        }
    }
    
    private class ShowDragShadowBuilder extends DragShadowBuilder {
        private Drawable mDrawable;

        public ShowDragShadowBuilder(View view, Drawable drawable) {
            super(view);
            mDrawable = drawable;
        }

        /**
         * The shadow uses the large slide size and is held at its centre; the drawable's bounds
         * are set here because the framework calls this before onDrawShadow.
         */
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            int width, height;
            width = getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_width);
            height = getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_height);
            shadowSize.set(width, height);
            shadowTouchPoint.set(width / 2, height / 2);
            mDrawable.setBounds(0, 0, shadowSize.x, shadowSize.y);
        }

        public void onDrawShadow(Canvas canvas) {
            mDrawable.draw(canvas);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // An AT_MOST height this large lets the grid measure to the full height of all rows,
        // leaving scrolling to the parent; Integer.MAX_VALUE >> 2 fits in the 30-bit size field of
        // a MeasureSpec.
        int measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
    
    private void initVisiblePositionIfNeeded() {
        if (mFirstVisiblePosition < 0 || mLastVisiblePosition < 0) {
            FixedHeightScrollView scrollCanvas = ((FixedHeightScrollView) getParent());
            mFirstVisiblePosition = scrollCanvas.getFirstVisiblePosition();
            mLastVisiblePosition = scrollCanvas.getLastVisiblePosition();
        }
    }
    
    protected boolean shouldConsiderXPosition() {
        return false;
    }
    
    private void clearVisiblePosition() {
        mFirstVisiblePosition = -1;
        mLastVisiblePosition = -1;
    }
    
    public void initTopIntervalIfNeeded() {
        // Window y plus the scroll at that moment gives the grid's top in content space;
        // getFixedCoordinateY subtracts it and adds the live scroll.
        if (mTopInterval <= 0) {
            int[] location = new int[2];
            this.getLocationInWindow(location);
            mTopInterval = location[1] + getExtraPositionDelta();
        }
    }
    
    private void initChildHeight() {
        // Loaded once; every later call reuses the cached value.
        if (mCurrentChildHeight <= 0) {
            mCurrentChildHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.slide_height);
        }
    }
    public int getCurrentPage() {
        return ((FixedHeightScrollView) getParent()).getCurrentScreenNumber();
    }
    
    public int getTotalPage() {
        return ((FixedHeightScrollView) getParent()).getTotalScreenNumber();
    }
    public boolean isAtFooter(int x, int y) {
        Point currentPoint = new Point(10, y);
        boolean isAtFooter;
        // The point's x is fixed at 10, so only y is tested against the parent's bounds. Outside
        // the parent and with x within the grid's width, the lower half of the window is footer:
        // with a 1920-pixel window, y 1000 is footer and y 960 is not. Inside the parent the
        // result is false.
        if (!LocationUtil.isPointInTheView(currentPoint, (View) getParent())
                && x < getWidth()) {
            LogUtil.i(TAG, "[AppShowGridView][isAtFooter] isAtFooter = " + (y > WindowUtil.getWindowHeight(getContext()) / 2 ? "true" : "false")
                    + " ; yPosition = " + y
                    + " ; mToInterval = " + mTopInterval);
            isAtFooter = y > WindowUtil.getWindowHeight(getContext()) / 2 ? true : false;
        } else {
            LogUtil.i(TAG, "[AppShowGridView][isAtFooter] isAtFooter is in the view ");
            isAtFooter = false;
        }
        return isAtFooter;
    }

    public boolean isAtHeader(int x, int y) {
        Point currentPoint = new Point(10, y);
        boolean isAtHeader;
        // Same test as isAtFooter with the halves swapped: y at or above half the window height
        // counts as header, so y 960 in a 1920-pixel window is header; inside the parent it is
        // false.
        if (!LocationUtil.isPointInTheView(currentPoint, (View) getParent())
                && x < getWidth()) {
            LogUtil.i(TAG, "[AppShowGridView][isAtHeader] isAtHeader = " + (y <= WindowUtil.getWindowHeight(getContext()) / 2 ? "true" : "false")
                    + " ; yPosition = " + y 
                    + " ; mToInterval = " + mTopInterval);
            isAtHeader = y <= WindowUtil.getWindowHeight(getContext()) / 2 ? true : false;
        } else {
            LogUtil.i(TAG, "[AppShowGridView][isAtHeader] isAtHeader is in the view ");
            isAtHeader = false;
        }
        return isAtHeader;
    }
    
    public void upScreen() {
        ((FixedHeightScrollView) getParent()).smoothUpScreen();
        LogUtil.i(TAG, "[AppShowGridView][upScreen]");
    }
    
    public void downScreen() {
        ((FixedHeightScrollView) getParent()).smoothDownScreen();
        LogUtil.i(TAG, "[AppShowGridView][downScreen]");
    }
    
    public void refreshPageNumber() {
        ((FixedHeightScrollView) getParent()).refreshPageNumber(mData.size());
    }
    
    public void updateScreenIfNeeded() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        int currentPage = getCurrentPage();
        int totalPage = getTotalPage();
        // Nothing to do unless the view is on the last page and there is more than one page.
        if (currentPage != getTotalPage() || totalPage == 1) {
            return;
        }
        boolean allIsEmpty = true;
        int scanNumber = 0;
        // Checks up to the last six entries from the end, fewer if mData is shorter; if all are
        // EmptySlidable the last page shows no app and the view scrolls up one screen.
        for (int i = mData.size() - 1; i >= 0 && scanNumber < 6; i--) {
            scanNumber++;
            if (mData.get(i) instanceof EmptySlidable) {
                continue;
            } else {
                allIsEmpty = false;
                break;
            }
        }
        if (allIsEmpty) {
            upScreen();
        }
    }
    
    private void trackAddOperation() {
        // Reports mLastDragPosition as it stands before super.consumeDragEnd runs.
        BelugaBoostAnalytics.trackEvent("app_list", 
                "add",
                String.valueOf(mLastDragPosition));
    }
    
    private void trackReorderOperation(int fromPosition, int toPosition) {
        // The label joins the positions with an underscore, e.g. "1_3" for a move from 1 to 3.
        BelugaBoostAnalytics.trackEvent("app_list", 
                "reorder",
                fromPosition + "_" + toPosition);
    }
}
