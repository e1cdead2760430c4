/*
 * Hosts the app-list customisation screen, with a show grid of the chosen apps and a pick grid of
 * the other apps, and moves items between them by drag and drop. All drag events pass through
 * dispatchDragEvent. It uses the x coordinate, measured against the show grid's width, to decide
 * which grid owns the drag. When the drag crosses, it adds a temporary copy to the other grid and
 * undoes that if the drag comes back. Boolean flags hold this state and are cleared when the drag
 * ends. Done saves the show grid's order and back discards it, and both then finish the host
 * layer.
 */
package com.mobile.onelocker.custom_applist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.DragErrorEvent;
import com.mobile.onelocker.layer.ui.CustomLayer;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.widget.AppShowGridView;
import com.mobile.onelocker.widget.CustomAppListTips;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CustomAppListView extends FrameLayout implements View.OnClickListener,
        CustomAppListTips.CustomDialogInteractInterface {

    private static final String TAG = CustomAppListView.class.getSimpleName();

    private PickAppGridView mPickGridView;
    private AppShowGridView mShowGridView;

    private TextView mResetTextView;
    private TextView mDoneTextView;
    private CustomAppListTips mDialogTips;
    /**
     * The item being dragged, looked up from the source grid's adapter by the drag position and
     * cleared when the drag ends.
     */
    private AbsSlidable mDragSlidable;

    private CustomLayer mHostLayer;

    /**
     * Width of the show grid, refreshed on every measure; isOutBoundary splits drag x coordinates
     * at this value.
     */
    private float mBoundaryValue = 0;
    /**
     * True while a copy of the dragged item has been inserted into the grid opposite the one the
     * drag started in.
     */
    private boolean mHasAdded = false;
    /**
     * True while the dragged item is removed from the show grid; only drags that start in the show
     * grid set it.
     */
    private boolean mHasDeleted = false;
    /**
     * Last side decision made on a non-terminal drag event, reused when the drag ends.
     */
    private boolean mHasOutOfBoundary = false;
    /**
     * Set by a posted DragErrorEvent; until the next drag starts, every further drag event is
     * refused.
     */
    private boolean mDragErrorOccured = false;

    public CustomAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mShowGridView = (AppShowGridView) findViewById(R.id.custom_applist_show_gridview);
        mPickGridView = (PickAppGridView) findViewById(R.id.custom_applist_pick_gridview);
        mResetTextView = (TextView) findViewById(R.id.custom_reset);
        mDoneTextView = (TextView) findViewById(R.id.custom_done);
        mResetTextView.setOnClickListener(this);
        mDoneTextView.setOnClickListener(this);

        mDialogTips = (CustomAppListTips) findViewById(R.id.custom_tips);
        mDialogTips.setAlphaView(mShowGridView, mPickGridView);
        mDialogTips.registerInteractInterface(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before super so no event is delivered to a detached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void setHostLayer(CustomLayer customLayer) {
        mHostLayer = customLayer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBoundaryValue = mShowGridView.getMeasuredWidth();
    }

    public void initShowAppList(ArrayList<AbsSlidable> data) {
        mShowGridView.initAppList(data);
    }

    public void initPickAppList(ArrayList<AbsSlidable> pickData) {
        mPickGridView.initAppList(pickData);
    }

    /**
     * Always reports the touch as consumed, even when no child handled it, so later events of the
     * gesture keep reaching this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!super.dispatchTouchEvent(ev)) {
        }
        return true;
    }


    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Only drags started by the two grids carry a DragEventInfo; any other drag is declined
        // here.
        DragEventInfo dragEventInfo = (DragEventInfo) event.getLocalState();
        if (dragEventInfo == null) {
            return false;
        }

        // Entered, exited and drop actions are swallowed without being forwarded to either grid,
        // and super.dispatchDragEvent is never called, so children see drag events only through
        // the explicit forwarding below.
        if (!isDragEventValid(event)) {
            return true;
        }

        // A new drag clears an earlier error; while the error flag is set, the later actions of
        // that drag are declined.
        if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
            mDragErrorOccured = false;
        } else if (mDragErrorOccured) {
            return false;
        }

        LogUtil.i(TAG, "[CustomAppListView][dispatchDragEvent] action = " + event.getAction());

        switch (dragEventInfo.getDragType()) {
            case DragEventInfo.DRAG_TYPE_SHOW_WINDOW:
                // Dragging over the footer or header of the show grid scrolls it by a screen, on
                // location events only.
                if (mShowGridView.isAtFooter((int) event.getX(), (int) event.getY()) && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    mShowGridView.downScreen();
                } else if (mShowGridView.isAtHeader(((int) event.getX()), (int) event.getY()) && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    mShowGridView.upScreen();
                }
                // Resolved once per drag; reset() clears it on ended so the next drag looks it up
                // again.
                if (mDragSlidable == null) {
                    mDragSlidable = (AbsSlidable) mShowGridView.getAdapter().getItem(dragEventInfo.getPosition());
                }
                // The item has crossed into the pick side: it is inserted into the pick grid and
                // removed from the show grid once each, and the pick grid then tracks the drag.
                if (isOutBoundary(event)) {
                    if (!mHasAdded) {
                        mPickGridView.addView(mDragSlidable, event, dragEventInfo.getPosition());
                        mHasAdded = true;
                    }
                    if (!mHasDeleted) {
                        mShowGridView.deleteDragView();
                        mHasDeleted = true;
                    }
                    if (mHasAdded && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                        mPickGridView.consumeDragLocation(event);
                    }
                    if (mHasAdded && event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                        mPickGridView.consumeDragEnd(event);
                    }
                } else {
                    // Back on the show side: both changes are undone and the item is re-added to
                    // the show grid at the event position, so crossing back and forth never
                    // duplicates it.
                    if (mHasAdded) {
                        mPickGridView.deleteAddView();
                        mHasAdded = false;
                    }
                    if (mHasDeleted) {
                        mShowGridView.addView(mDragSlidable, event);
                        mHasDeleted = false;
                    }
                    mShowGridView.onDragEvent(event);
                }
                break;
            case DragEventInfo.DRAG_TYPE_PICK_WINDOW:
                // A pick drag reads the item only on the started action, so a position lookup
                // never runs on later events.
                if (mDragSlidable == null && event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                    mDragSlidable = (AbsSlidable) mPickGridView.getAdapter().getItem(dragEventInfo.getPosition());
                }
                if (mShowGridView.isAtFooter((int) event.getX(), (int) event.getY()) && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    mShowGridView.downScreen();
                } else if (mShowGridView.isAtHeader(((int) event.getX()), (int) event.getY()) && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    mShowGridView.upScreen();
                }
                // Over the show side, a copy goes into the show grid once and the show grid
                // follows the drag; moving back removes the copy again.
                if (isOutBoundary(event)) {
                    if (!mHasAdded) {
                        mShowGridView.addView(mDragSlidable, event);
                        mHasAdded = true;
                    }
                    if (mHasAdded && event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                        mShowGridView.consumeDragLocation(event);
                    }
                    if (mHasAdded && event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                        mShowGridView.consumeDragEnd(event);
                    }
                } else {
                    if (mHasAdded) {
                        mShowGridView.deleteAddView();
                        mHasAdded = false;
                    }
                }
                // A drop that ends on the show side removes the item from the pick grid. Any other
                // event, including an end on the pick side, goes to the pick grid's own drag
                // handling.
                if (mHasAdded && event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    mPickGridView.deleteDragView();
                } else {
                    mPickGridView.onDragEvent(event);
                }
                break;
        }
        // Runs after the switch so that the ended branch above still sees this drag's flags.
        reset(event);
        return true;
    }

    private boolean isDragEventValid(DragEvent dragEvent) {
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
        }
        return false;
    }

    public SparseArray<Page> getSortedPage() {
        return null;
    }

    /**
     * Boundary check with hysteresis. With a boundary of 300, a show-grid drag crosses at x of 450
     * or more and stays crossed until x drops below 300. A pick-grid drag crosses at x of 300 or
     * less and stays crossed up to 450. The value returned is the stored flag, so an ended event
     * reuses the decision of the last location event.
     */
    private boolean isOutBoundary(DragEvent event) {
        boolean result = false;
        DragEventInfo dragEventInfo = (DragEventInfo) event.getLocalState();
        if (dragEventInfo == null) {
            return false;
        }
        float x = event.getX();
        int action = event.getAction();
        switch (dragEventInfo.getDragType()) {
            case DragEventInfo.DRAG_TYPE_SHOW_WINDOW:
                if (!mHasAdded && !mHasDeleted) {
                    // Before any cross-over the threshold is 1.5 times the boundary; once items
                    // have moved it falls back to the boundary itself.
                    result = (x >= mBoundaryValue * 1.5) ? true : false;
                } else {
                    result = (x >= mBoundaryValue) ? true : false;
                }
                LogUtil.i(TAG, "[CustomAppListView][isOutBoundary] init show window" + " , out of boundary= "
                        + ((result) ? "true" : "false") + ", x = " + x + " ;mBoundaryValue =  " + mBoundaryValue);
                saveOutOfBoundaryFlag(action, result);
                result = mHasOutOfBoundary;
                break;
            case DragEventInfo.DRAG_TYPE_PICK_WINDOW:
                if (!mHasAdded && !mHasDeleted) {
                    // Mirror image of the show case: a tighter threshold before crossing and a
                    // looser one, 1.5 times the boundary, after.
                    result = (x <= mBoundaryValue) ? true : false;
                } else {
                    result = (x <= mBoundaryValue * 1.5) ? true : false;
                }
                LogUtil.i(TAG, "[CustomAppListView][isOutBoundary] init pick window" + " , out of boundary = "
                        + ((result) ? "true" : "false") + ", x = " + x + " ;mBoundaryValue =  " + mBoundaryValue);
                saveOutOfBoundaryFlag(action, result);
                result = mHasOutOfBoundary;
                break;
        }
        return result;
    }

    private void saveOutOfBoundaryFlag(int action, boolean isOutOfBoundary) {
        // DROP 和 ENDED 事件时沿用上一次的值
        if (action != DragEvent.ACTION_DROP && action != DragEvent.ACTION_DRAG_ENDED) {
            mHasOutOfBoundary = isOutOfBoundary;
        }

    }

    /**
     * Clears every per-drag flag and the dragged item, only on the ended action.
     */
    private void reset(DragEvent dragEvent) {
        int action = dragEvent.getAction();
        if (action == DragEvent.ACTION_DRAG_ENDED) {
            mHasOutOfBoundary = false;
        }
        if (action == DragEvent.ACTION_DRAG_ENDED) {
            mHasDeleted = false;
            mHasAdded = false;
        }
        if (action == DragEvent.ACTION_DRAG_ENDED) {
            mDragSlidable = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.custom_reset:
                    // Opens the tips dialog with a different argument depending on whether the
                    // show grid reports a reordered position.
                    mDialogTips.show(mShowGridView.hasReorderPosition() ? 2 : 1);
                    break;
                case R.id.custom_done:
                    if (mShowGridView.hasReorderPosition()) {
                        trackDoneChanged();
                    } else {
                        trackDoneNotChanged();
                    }

                    // Both branches save, so Done persists the order even when nothing changed.
                    finishLayerSave();
                    break;
            }
        }
    }

    /**
     * Always consumes back. A visible dialog is dismissed with its alpha restored; a reordered
     * grid shows the tips dialog instead of leaving; otherwise the layer closes without saving.
     */
    public boolean onBackPressed() {
        if (mDialogTips.isVisible()) {
            mDialogTips.changeAlpha(1f);
            mDialogTips.cancel();
        } else if (mShowGridView.hasReorderPosition()) {
            mDialogTips.show(3);
        } else {
            finishLayerNotSave();
            trackBackNotChangedBack();
        }
        return true;
    }

    /**
     * EventBus subscriber method. Only a non-empty error counts: it sets the flag that refuses the
     * rest of the drag and closes the layer without saving.
     */
    public void onEvent(DragErrorEvent event) {
        if (!event.isEmpty()) {
            mDragErrorOccured = true;
            finishLayerNotSave();
        }
    }

    @Override
    public void finishLayerNotSave() {
        if (mHostLayer != null) {
            mHostLayer.finish();
        }

        trackCustomCancel();
    }

    @Override
    public void finishLayerSave() {

        //去掉 空item 后再保存
        ArrayList<AbsSlidable> recordedArray = PageManager.removeEmptyItems(mShowGridView.getOrderredData());
        // The stored list contains only real items, since the padding items were stripped first.
        CustomAppDB.setCustomApp(recordedArray);

        // Saving also switches the slide manager to custom mode, so the stored order takes effect.
        SlideManager.getInstance().setMode(SlideListFactoryImpl.MODE.CUSTOM);

        if (mHostLayer != null) {
            mHostLayer.finish();
        }

        // Both branches record the count and per-position events; only the first event differs,
        // depending on whether the grid reports a reorder.
        if (mShowGridView.hasReorderPosition()) {
            trackCustomSuccess();
            trackCustomTotalCount(recordedArray.size());
            trackCustomTotalPosition(recordedArray);
        } else {
            trackCustomNotChange();
            trackCustomTotalCount(recordedArray.size());
            trackCustomTotalPosition(recordedArray);
        }

        // Posted after the layer is finished, telling listeners to scroll the app layout back to
        // its home position.
        EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
    }


    private void trackBackNotChangedBack() {
        BelugaBoostAnalytics.trackEvent("app_list", "back_not_changed", "");
    }

    private void trackDoneChanged() {
        BelugaBoostAnalytics.trackEvent("app_list", "done_changed", "");
    }

    private void trackDoneNotChanged() {
        BelugaBoostAnalytics.trackEvent("app_list", "done_not_changed", "");
    }

    private void trackCustomSuccess() {
        BelugaBoostAnalytics.trackEvent("app_list", "custom", "success");
    }

    private void trackCustomNotChange() {
        BelugaBoostAnalytics.trackEvent("app_list", "custom", "success_no_change");
    }

    private void trackCustomCancel() {
        BelugaBoostAnalytics.trackEvent("app_list", "custom", "cancel");
    }

    private void trackCustomTotalCount(int totalCount) {
        BelugaBoostAnalytics.trackEvent("app_list", "custom_app_list_total_count", String.valueOf(totalCount));
    }

    /**
     * Sends one privacy-tracked event per item, keyed by its index, so a list of n items sends n
     * events; a null or empty list sends none.
     */
    private void trackCustomTotalPosition(ArrayList<AbsSlidable> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        int totalSize = data.size();
        for (int i = 0; i < totalSize; i++) {
            PrivacyTracker.trackEvent("app_list", "custom_app_list_position_" + i, data.get(i).getPrivateString());
        }
    }

    public AppShowGridView getAppShowView() {
        return mShowGridView;
    }


    public PickAppGridView getAppPickView() {
        return mPickGridView;
    }


    /**
     * The right panel slides in while the background and left panel fade in over the same
     * duration; fill-after is off, so the right panel is left in its normal layout state.
     */
    public void animPushIn() {
        Animation inputAnimatioin = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        inputAnimatioin.setFillEnabled(true);
        inputAnimatioin.setFillAfter(false);
        findViewById(R.id.right_content).startAnimation(inputAnimatioin);

        long duration = inputAnimatioin.getDuration();
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(duration);
        findViewById(R.id.backgroundContainer).startAnimation(alphaAnim);

        AlphaAnimation alphaAnim1 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim1.setDuration(duration);
        findViewById(R.id.left_content).startAnimation(alphaAnim1);


    }

    public void animPushOut() {
        Animation inputAnimatioin = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        inputAnimatioin.setFillEnabled(true);
        // Fill-after keeps the right panel at its slid-out position once the animation ends.
        inputAnimatioin.setFillAfter(true);
        findViewById(R.id.right_content).startAnimation(inputAnimatioin);


        long duration = inputAnimatioin.getDuration();
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(duration);
        findViewById(R.id.backgroundContainer).startAnimation(alphaAnim);
        AlphaAnimation alphaAnim1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim1.setDuration(duration);
        findViewById(R.id.left_content).startAnimation(alphaAnim1);

        // Runs a zero-distance translation on the whole view for the same duration as the other
        // exit animations.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
        anim.setDuration(duration);
        startAnimation(anim);
    }

}
