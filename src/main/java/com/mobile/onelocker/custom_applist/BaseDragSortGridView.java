/*
 * A GridView whose items can be reordered by long-pressing one and dragging it with the platform
 * drag-and-drop framework. A long click starts a drag that carries a DragEventInfo, and
 * onDragEvent sends each drag action to a consume method. While the finger moves, its coordinates
 * resolve to a display slot. reOrderViews then updates the shared ReorderArray, which maps display
 * slots to adapter positions, and relayouts the dragged child, while onMove animates displaced
 * children and counts running animations in mMovingChildViewsNum. At drag end a posted
 * NotifyExecutor waits for those animations, reports the move to a listener or the adapter, and
 * refreshes the grid. Failures are logged to Crashlytics and broadcast as a DragErrorEvent instead
 * of throwing.
 */
package com.mobile.onelocker.custom_applist;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.crashlytics.android.Crashlytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.DragErrorEvent;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

/**
 * Acts as the ReorderArray's listener so array moves become view animations, and implements IReset
 * with an empty reset.
 */
public class BaseDragSortGridView extends GridView implements ReorderArray.OnReOrderListener, IReset {

    private static final boolean DEBUG = true;
    private static final String TAG = BaseDragSortGridView.class.getSimpleName();

    private static final SparseArray<String> DRAG_EVENT_ACTION = new SparseArray<String>();
    static {
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DRAG_STARTED,    "ACTION_DRAG_STARTED");
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DRAG_ENTERED,    "ACTION_DRAG_ENTERED");
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DRAG_LOCATION,   "ACTION_DRAG_LOCATION");
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DRAG_EXITED,     "ACTION_DRAG_EXITED");
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DRAG_ENDED,      "ACTION_DRAG_ENDED");
        DRAG_EVENT_ACTION.put(DragEvent.ACTION_DROP,            "ACTION_DROP");
    }

    /**
     * Bits kept in mPrivateFlags; onDraw tests APPEARING first, so when both are set only the
     * appearing indicator is painted.
     */
    private static final int FLAG_DRAW_APPEARING = 0x00000001;
    private static final int FLAG_DRAW_DISAPPEARING = 0x00000002;

    /**
     * Checked by the long-click listener, so turning it off only prevents new drags from starting.
     */
    private boolean mDragSortEnabled;

    //add for dim mode
    protected boolean mResortEnabled = true;

    /**
     * Both animations fill after, so the cell keeps its final alpha until consumeDragEnd calls
     * clearAnimation on it.
     */
    protected Animation mFadeOutAnimation;
    protected Animation mFadeInAnimation;

    /**
     * Indicator drawables painted over a slot by onDraw; while one is null its indicator is
     * skipped.
     */
    private Drawable mAppearingDrawable;
    private Drawable mDisappearingDrawable;

    protected int mPrivateFlags;

    /**
     * Maps a display slot to an adapter position: getView reads it with get(slot), and
     * getTargetPosition inverts it with indexOf(position).
     */
    private ReorderArray mReorderArray;

    /**
     * Display slots where the appearing and disappearing indicators are drawn.
     */
    protected int mAppearingPosition;
    protected int mDisappearingPosition;

    /**
     * mLastTargetPosition is the last slot already acted on, or INVALID_POSITION.
     * mLastDragPosition is the dragged item's current slot, and mFirstDragPosition is where the
     * drag began or -1.
     */
    protected int mLastTargetPosition;
    protected int mLastDragPosition; // These are for animation staff.
    protected int mFirstDragPosition;
    /**
     * Count of running move animations; while it is positive, location events are ignored and the
     * end-of-drag notification keeps waiting.
     */
    protected int mMovingChildViewsNum;

    private OnReorderContentListener mOnReorderListener;

    /**
     * Bound to the thread that builds the view, so NotifyExecutor runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Only the constructors set this false; reordering, addView and deleteView set it true, and
     * hasReorderPosition reports it.
     */
    private boolean mHasReorderPosition;

    /**
     * All three constructors set the same starting state, then call init.
     */
    public BaseDragSortGridView(Context context) {
        super(context);
        mFirstDragPosition = -1;
        mHasReorderPosition = false;
        init(context);
    }

    public BaseDragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstDragPosition = -1;
        mHasReorderPosition = false;
        init(context);
    }

    public BaseDragSortGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFirstDragPosition = -1;
        mHasReorderPosition = false;
        init(context);
    }

    /**
     * Builds the two fade animations and installs the long-click listener that starts every drag
     * from a touch.
     */
    private final void init(Context context) {
        mDragSortEnabled = true;

        // Fades the picked cell from full opacity to 0.1 over 150 ms.
        mFadeOutAnimation = new AlphaAnimation(1f, 0.1f);
        mFadeOutAnimation.setDuration(150);
        mFadeOutAnimation.setFillEnabled(true);
        mFadeOutAnimation.setFillAfter(true);
        mFadeOutAnimation.setInterpolator(new AccelerateInterpolator());

        // Goes from alpha 0 to 0.1 over 150 ms; consumeDragStart(int) uses it.
        mFadeInAnimation = new AlphaAnimation(0f, 0.1f);
        mFadeInAnimation.setDuration(150);
        mFadeInAnimation.setFillEnabled(true);
        mFadeInAnimation.setFillAfter(true);
        mFadeInAnimation.setInterpolator(new AccelerateInterpolator());

        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long click unconsumed, so no drag starts.
                if (!mDragSortEnabled) {
                    return false;
                }
                // A positive tag value blocks dragging of this item
                Object object = view.getTag(R.integer.enable_long_click);
                // The cast expects an Integer tag; a missing tag allows the drag.
                boolean isLongClickEnable = object == null || ((Integer) object <= 0);
                if (!isLongClickEnable) {
                    return false;
                }

                // Adapter items must be AbsSlidable; their icon is handed to getDragShadowBuilder.
                AbsSlidable data = (AbsSlidable) BaseDragSortGridView.this.getAdapter().getItem(position);
                Drawable drawable = data.getIcon();
                if (drawable == null) {
                    String extraInfo = "Error when onItemLongClick, icon is null, position = " + position + " packageName = " + data.getPrivateString();
                    // A missing icon starts no drag, yet the click is still consumed by the true
                    // below.
                    consumeDragError(extraInfo);
                }
                else {
                    ClipData clipData = getClipData();
                    View.DragShadowBuilder dragShadowBuilder = getDragShadowBuilder(view, drawable);
                    // Read back in consumeDragStart, which casts the local state to DragEventInfo.
                    Object myLocalState = new DragEventInfo(position, getDragType());
                    view.startDrag(clipData, dragShadowBuilder, myLocalState, 0);
                }
                return true;
            }

        });

        // A transparent selector keeps the pressed highlight from drawing under the dragged cell.
        setSelector(android.R.color.transparent);
    }

    /**
     * Default clip data is null, so the drag's information travels only in its local state.
     */
    protected ClipData getClipData() {
        return null;
    }

    /*
     * 可重写
     */
    protected int getDragType() {
        return 0;
    }

    /*
     * 可重写
     */
    protected View.DragShadowBuilder getDragShadowBuilder(View view, Drawable drawable) {
        return new View.DragShadowBuilder(view);
    }

    /**
     * Returns true for every non-null event, so the grid takes part in each drag it sees.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        if (null == event) {
            return false;
        }

        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED: {
                consumeDragStart(event);
                // With resorting disabled, children dim to 0.4 alpha and location events are
                // skipped, so nothing moves.
                if (!mResortEnabled) {
                    switchToDimMode();
                }

                break;
            }

            case DragEvent.ACTION_DRAG_ENTERED: {
                consumeDragEnter(event);
                break;
            }

            case DragEvent.ACTION_DRAG_LOCATION: {
                if (mResortEnabled) {
                    consumeDragLocation(event);
                }

                break;
            }

            case DragEvent.ACTION_DRAG_EXITED: {
                consumeDragExit(event);
                break;
            }

            case DragEvent.ACTION_DRAG_ENDED: {
                // Alpha is restored before consumeDragEnd, which posts the notify step.
                if (!mResortEnabled) {
                    switchToNormalMode();
                }
                consumeDragEnd(event);

                break;
            }

            case DragEvent.ACTION_DROP: {
                consumeDragDrop(event);
                break;
            }

            default: {
                break;
            }
        }

        return true;
    }

    /**
     * Local state must be a DragEventInfo. The reorder array is set up first, so getView resolves
     * the slot through it.
     */
    public void consumeDragStart(DragEvent event) {
        initReorderArray();

        DragEventInfo dragEventInfo = (DragEventInfo) event.getLocalState();
        int dragPosition = dragEventInfo.getPosition();
        View view = getView(dragPosition);
        if (view == null) {
            String extraInfo = TAG + "  error when consumeDragStart(DragEvent): dragView is null";
            consumeDragError(extraInfo);}
        else {
            // Fades the picked cell out while its shadow follows the finger.
            view.startAnimation(mFadeOutAnimation);
            mFirstDragPosition = dragPosition;
            mPrivateFlags |= FLAG_DRAW_DISAPPEARING;
            mLastDragPosition = dragPosition;
            mDisappearingPosition = dragPosition;
            // Clearing the last target lets the first location event with any valid slot be acted
            // on.
            mLastTargetPosition = AdapterView.INVALID_POSITION;
        }
    }

    /**
     * Starts tracking a drag from a slot alone. With one child or none, a missing view is
     * tolerated and the state is still set, and mFirstDragPosition is left unchanged.
     */
    public void consumeDragStart(int dragPosition) {
        initReorderArray();

        View view = getView(dragPosition);
        if (view == null) {
            if (getChildCount() > 1) {
                String extraInfo = TAG + "  error when consumeDragStart(int): dragView is null";
                consumeDragError(extraInfo);
                return;
            }
        } else {
            view.startAnimation(mFadeInAnimation);
        }
        mPrivateFlags |= FLAG_DRAW_DISAPPEARING;
        mLastDragPosition = dragPosition;
        mDisappearingPosition = dragPosition;
        mLastTargetPosition = AdapterView.INVALID_POSITION;
    }

    public void consumeDragLocation(DragEvent event) {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragLocation] E");
        // Location events that arrive while children are still animating are dropped; the next
        // event after the animations end is processed.
        if (mMovingChildViewsNum <= 0) {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());
            int targetPosition = getTargetPosition(x, y);
            LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragLocation] targetPos = " + targetPosition);
            // A slot is handled once until the finger reaches a different one, so many events over
            // slot 3 trigger one reorder.
            if (AdapterView.INVALID_POSITION != targetPosition && targetPosition != mLastTargetPosition) {
                Log.d(TAG, "" + "targetPos:" + targetPosition);
                // When the finger returns over the item's own slot, the indicator flags stay as
                // they are.
                if (targetPosition != mLastDragPosition) {
                    mPrivateFlags &= ~FLAG_DRAW_DISAPPEARING;
                    mPrivateFlags |= FLAG_DRAW_APPEARING;
                    mAppearingPosition = targetPosition;
                }
                mLastTargetPosition = targetPosition;
                int dragPosition = mLastDragPosition;

                boolean success = reOrderViews(dragPosition, targetPosition);
                if (!success) {
                    String extraInfo = TAG + "  error when consumeDragLocation(DragEvent): reOrderViews from " +
                            dragPosition + " to " + targetPosition;
                    consumeDragError(extraInfo);
                    return;
                }
                else {
                    LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragLocation] dragPosition = " + dragPosition + " ; targetPosition = " + targetPosition);
                    // The item now sits at the target slot, so the next move starts from there:
                    // from 2 to 4 gives reorder(2,4), then reaching 3 gives reorder(4,3).
                    mLastDragPosition = targetPosition;
                }
            }
            LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragLocation] X");
        }
    }

    /*
     * 可重写
     */
    public int getTargetPosition(int x, int y) {
        int targetPosition = AdapterView.INVALID_POSITION;
        int fixedCoordinateX = getFixedCoordinateX(x);
        int fixedCoordinateY = getFixedCoordinateY(y);
        int originalPos = getOriginalPos(fixedCoordinateX, fixedCoordinateY);
        originalPos = fixOriginPos(originalPos);
        if (mReorderArray.isEmpty()) {
            targetPosition = 0;
        } else {
            if (originalPos != AdapterView.INVALID_POSITION) {
                targetPosition = mReorderArray.indexOf(originalPos);
            }
            LogUtil.i(TAG, "[BaseDragSortGridView][getTargetPosition] originalPos = " + originalPos + " ; targetPosition = " + targetPosition
                    + "; FixedCoordinateX = " + fixedCoordinateX + " ; FixedCoordinateY = " + fixedCoordinateY);
        }

        return targetPosition;
    }

    /**
     * Hook for adjusting the position found under the point; the default returns it unchanged.
     */
    public int fixOriginPos(int originalPos) {
        return originalPos;
    }

    /*
     * 可重写
     */
    protected boolean isTheLastItemPosition(int x, int y) {
        return false;
    }

    /**
     * Prefers the adapter's own array, so adapter and view share one mapping; otherwise it keeps
     * the current array or makes one sized to the adapter's count. Registering this view each time
     * routes moves to onMove.
     */
    public void initReorderArray() {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragStart] E");
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseDragSortAdapter) {
            BaseDragSortAdapter dragSortAdapter = (BaseDragSortAdapter) adapter;
            mReorderArray = dragSortAdapter.getReorderArray();
        }
        if (null == mReorderArray) {
            mReorderArray =  new ReorderArray(adapter.getCount());
        }
        mReorderArray.setOnReorderListener(this);
    }

    /*
     * 可重写
     */
    public int getFixedCoordinateX(int xPosition) {
        return xPosition;
    }

    /*
     * 可重写
     */
    public int getFixedCoordinateY(int yPosition) {
        return yPosition;
    }

    /**
     * fromPos is the adapter position now at the last target slot. If the array maps slot 4 to
     * position 2, the notification is (2, 4).
     */
    public void consumeDragEnd(DragEvent event) {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragEnd] E");
        int fromPos = mReorderArray.get(mLastTargetPosition);
        int toPos = mLastTargetPosition;
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragEnd] fromPos = " + fromPos + " ; toPos = " + toPos);
        int dragViewPosition = 0;
        // With no target reached, the dragged view is still at its last drag slot.
        if (toPos == AdapterView.INVALID_POSITION) {
            dragViewPosition = mLastDragPosition;
        } else {
            dragViewPosition = toPos;
        }
        hideDisappearing();
        View lastDragView = getView(dragViewPosition);
        if (lastDragView == null) {
            String extraInfo = TAG + "  error when consumeDragEnd(DragEvent): lastDragView is null";
            consumeDragError(extraInfo);}
        else {
            // Clearing the animation removes the fade's kept alpha.
            lastDragView.clearAnimation();
            NotifyExecutor executor = new NotifyExecutor(fromPos, toPos);
            mHandler.post(executor);

            // The positions are reset only when the view was found; on error they keep their
            // values.
            mLastDragPosition = AdapterView.INVALID_POSITION;
            mLastTargetPosition = AdapterView.INVALID_POSITION;
            mFirstDragPosition = -1;
            LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragEnd] X");
        }

    }

    /**
     * Entry, exit and drop only log here; the outcome is applied at ACTION_DRAG_ENDED.
     */
    public void consumeDragEnter(DragEvent event) {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragEnter] E");
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragEnter] X");
    }

    public void consumeDragExit(DragEvent event) {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragExit] E");
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragExit] X");
    }

    public void consumeDragDrop(DragEvent event) {
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragDrop] E");
        LogUtil.i(TAG, "[BaseDragSortGridView][consumeDragDrop] X");
    }

    /**
     * Records the message as a non-fatal exception, then broadcasts a DragErrorEvent; nothing is
     * thrown to the caller.
     */
    public void consumeDragError(String msg) {
        RuntimeException e = new RuntimeException(msg);
        e.fillInStackTrace();
        Crashlytics.logException(e);

        // The cast relies on makeEvent returning a DragErrorEvent for this type.
        DragErrorEvent event = (DragErrorEvent)BaseEvent.makeEvent(BaseEvent.EventType.DragErrorEvent);
        EventBus.getDefault().post(event);
    }

    /**
     * After the grid's own drawing, paints at most one indicator over a display slot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.i(TAG, "[BaseDragSortGridView][onDraw] E");
        if ((mPrivateFlags & FLAG_DRAW_APPEARING) != 0) {
            LogUtil.i(TAG, "[BaseDragSortGridView][onDraw] FLAG_DRAW_APPEARING");
            Drawable drawable = mAppearingDrawable;
            int position = mAppearingPosition;
            if (position != AdapterView.INVALID_POSITION && drawable != null) {
                drawIndicator(canvas, position, drawable);
            }
        }

        else if ((mPrivateFlags & FLAG_DRAW_DISAPPEARING) != 0) {
            LogUtil.i(TAG, "[BaseDragSortGridView][onDraw] FLAG_DRAW_DISAPPEARING");
            Drawable drawable = mDisappearingDrawable;
            int position = mDisappearingPosition;
            if (position != AdapterView.INVALID_POSITION && drawable != null) {
                drawIndicator(canvas, position, drawable);
            }
        }
        LogUtil.i(TAG, "[BaseDragSortGridView][onDraw] X");
    }

    /**
     * These set or clear flags without calling invalidate, so the change shows on the next draw.
     */
    protected void showAppearingAtPosition(int position) {
        mPrivateFlags |= FLAG_DRAW_APPEARING;
        mAppearingPosition = position;
    }

    protected void showDisappearingAtPosition(int position) {
        mPrivateFlags |= FLAG_DRAW_DISAPPEARING;
        mDisappearingPosition = position;
    }

    protected void hideAppearing() {
        mPrivateFlags &= ~FLAG_DRAW_APPEARING;
    }

    /**
     * Null arguments are ignored; otherwise it marks a change and reloads the reorder array,
     * adding no child itself.
     */
    public void addView(AbsSlidable data, DragEvent event) {
        if (null == data || null == event) {
            return;
        }

        mHasReorderPosition = true;
        initReorderArray();
    }

    public void deleteView(int position) {
        mHasReorderPosition = true;
    }

    protected void hideDisappearing() {
        mPrivateFlags &= ~FLAG_DRAW_DISAPPEARING;
    }

    public void setDragSortEnabled(boolean sortEnabled) {
        mDragSortEnabled = sortEnabled;
    }

    protected void switchToDimMode() {
        setChildAlpha(0.4f);
    }

    protected void switchToNormalMode() {
        setChildAlpha(1f);
    }

    /**
     * Affects only the children attached now; views bound later keep their own alpha.
     */
    private void setChildAlpha(float alpha) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View childView = getChildAt(i);
            childView.setAlpha(alpha); // only support api 11 and above
        }
    }

    /**
     * 在指定位置绘制drawable
     * @param canvas
     * @param position
     */
    protected void drawIndicator(Canvas canvas, int position, Drawable drawable) {
        if (position != AdapterView.INVALID_POSITION) {
            View view = getView(position);
            if (view != null) {
                canvas.save();
                int left0 = view.getLeft();
                int top0 = view.getTop();

                canvas.translate(left0, top0);

                drawable.setBounds(0, 0, view.getWidth(), view.getHeight());
                drawable.draw(canvas);

                canvas.restore();
            }
        }
    }

    /**
     * 告诉adapter数据模型的位置改变了
     * @param fromPos
     * @param toPos
     */
    private final void notifyAfterMoveView(int fromPos, int toPos) {
        if (AdapterView.INVALID_POSITION != toPos && fromPos != toPos) {
            if (null != mOnReorderListener) {
                mOnReorderListener.onReOrderContent(fromPos, toPos);
            } else {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof BaseDragSortAdapter) {
                    BaseDragSortAdapter dragSortAdapter = (BaseDragSortAdapter) adapter;
                    dragSortAdapter.onReOrderContent(fromPos, toPos);
                }
            }
        }
    }

    @Override
    public void reset() {
    }

    public boolean hasReorderPosition() {
        return mHasReorderPosition;
    }

    /**
     * 移动一个view到指定的位置
     * @param fromPos
     * @param toPos
     */
    private boolean reOrderViews(int fromPos, int toPos) {
        boolean success = true;
        Log.d(TAG, "reOrder:" + fromPos + "<-->" + toPos);
        if (fromPos != toPos) {
            mHasReorderPosition = true;

            View fromView = this.getView(fromPos);
            View toView = this.getView(toPos);
            Rect rect = new Rect();
            if (fromView == null || toView == null) {
                RuntimeException e = new RuntimeException(TAG + "  error when reOrderViews from " +
                        fromPos + " to " + toPos);
                e.fillInStackTrace();
                Crashlytics.logException(e);
                success = false;
            }
            else {
                this.getRect(toView, rect);

                mReorderArray.reOrder(fromPos, toPos);

                // The dragged child jumps straight into the target's box; displaced children are
                // animated through onMove.
                fromView.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
        return success;
    }

    @Override
    public void onMove(int from, int to) {
        Log.d(TAG, "" + from + " move to " + to);
        this.moveView(from, to);
    }

    @Override
    public void onAdd(int addPosition) {
    }

    @Override
    public void onDelete(int deletePosition) {
    }



    /**
     * Runs on the handler after a drag ends. While animations remain, it reposts itself every 200
     * ms; then it clears the appearing flag, reports the move and refreshes the views. The adapter
     * must be a BaseAdapter for notifyDataSetChanged.
     */
    private class NotifyExecutor implements Runnable {

        private int mFromPos;
        private int mToPos;

        public NotifyExecutor(int fromPos, int toPos) {
            mFromPos = fromPos;
            mToPos = toPos;
        }

        @Override
        public void run() {
            if (mMovingChildViewsNum > 0) {
                mHandler.postDelayed(this, 200);
                LogUtil.i(TAG, "[BaseDragSortGridView][notifyAfterMoveView] delay to post");
            }
            else {
                LogUtil.i(TAG, "[BaseDragSortGridView][notifyAfterMoveView] post");
                mPrivateFlags &= ~FLAG_DRAW_APPEARING;
                notifyAfterMoveView(mFromPos, mToPos);
                invalidate();
                ((BaseAdapter)getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取view在父容器中的位置信息
     * @param child
     * @param rect
     */
    protected void getRect(View child, Rect rect) {
        rect.set(child.getLeft(), child.getTop(),child.getRight(), child.getBottom());
    }

    /**
     * Both slots are resolved through the current array. A child at left 0 moving to a target at
     * left 120 in the same row gets deltaX 120 and deltaY 0.
     */
    private void moveView(final int from, final int to) {
        View move = getView(from);
        View target = getView(to);
        if (move == null || target == null) {
            String extraInfo = TAG + "  error when moveView from " +
                    from + " to " + to;
            consumeDragError(extraInfo);
        }
        else {
            Rect fromRect = new Rect();
            Rect toRect = new Rect();

            this.getRect(move, fromRect);
            this.getRect(target, toRect);
            int deltaX = toRect.left - fromRect.left;
            int deltaY = toRect.top - fromRect.top;

            Animation animation = new TranslateAnimation(0, deltaX, 0, deltaY);
            animation.setDuration(150);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            MoveViewAnimationListener listener = new MoveViewAnimationListener(move,
                    target.getLeft(), target.getTop());
            animation.setAnimationListener(listener);

            move.startAnimation(animation);
            // Incremented after the start and decremented in the listener's onAnimationEnd.
            mMovingChildViewsNum++;
        }
    }

    /**
     * Converts a display slot to an adapter position, then to a child index by subtracting the
     * first visible position: if slot 3 maps to 5 and position 2 is first, child 3 is returned. It
     * returns null when that child is not attached.
     */
    protected View getView(int actualPos) {
        int originalPos = actualPos;
        if (null != mReorderArray) {
            originalPos = mReorderArray.get(actualPos);
        }
        View view = this.getChildAt(originalPos - this.getFirstVisiblePosition());
        if (view == null) {
            RuntimeException e = new RuntimeException(TAG + "  getView(int) returns null" +
                    "\nactualPos = " +actualPos + " originalPos = " + originalPos + " firstVisiblePosition = " +this.getFirstVisiblePosition());
            e.fillInStackTrace();
            Crashlytics.logException(e);
        }
        return view;
    }

    /**
     * When x is not considered, it is pinned to 10, so only the row decides the slot. Each
     * fallback runs only if the earlier step gave INVALID_POSITION.
     */
    protected int getOriginalPos(int x, int y) {
        if (!shouldConsiderXPosition()) {
            x = 10;
        }
        int originalPos = this.pointToPosition(x, y);
        if (originalPos == AdapterView.INVALID_POSITION) {
            originalPos = fixPointToPositionOutOfBound(x, y);
        }
        if (originalPos == AdapterView.INVALID_POSITION) {
            originalPos = fixPointToPosition(x, y);
        }
        return originalPos;
    }

    /**
     * Picks the visible child whose centre is nearest by squared distance. For point (50,50), a
     * centre at (40,40) scores 200 and one at (150,40) scores 10100, so the first wins. It gives
     * INVALID_POSITION only with no visible child, and on ties the higher index wins.
     */
    @Override
    public int pointToPosition(int x, int y) {
        int result = AdapterView.INVALID_POSITION;
        Rect frame = new Rect();

        final int firstPosition = getFirstVisiblePosition();
        int minDistance = Integer.MAX_VALUE;
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                int centerX = frame.left + frame.width() / 2;
                int centerY = frame.top + frame.height() / 2;
                int distance = (int) (Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2));
                if (distance < minDistance) {
                    result = firstPosition + i;
                    minDistance = distance;
                }
            }
        }
        return result;
    }

    /**
     * Hook; returning false makes hit testing ignore x.
     */
    protected boolean shouldConsiderXPosition(){
        return true;
    }

    /**
     * Compares y with half the window height: the upper half gives 0, anything lower gives 5.
     */
    protected int fixPointToPositionOutOfBound(int x, int y) {
        LogUtil.i(TAG, "[getTargetPosition][fixPointToPositionOutOfBound] E x = " + x + "y = " + y);
        if (y <= WindowUtil.getWindowHeight(AppContext.getInstance()) / 2) {
            return 0;
        }
        return 5;
    }

    /**
     * An empty adapter gives 0. With one column, the row is y minus the view's window top divided
     * by the child height, rounded up: 250 over 100 gives 3 and 200 gives 2. With more columns it
     * gives -1, the same value as INVALID_POSITION.
     */
    protected int fixPointToPosition(int x, int y) {
        int targetLine = 0;
        LogUtil.i(TAG, "[getTargetPosition][fixPointToPosition] E");
        if (getAdapter().getCount() == 0) {
            return targetLine;
        }
        int columnNumbers = getNumColumns();
        initLocationIfNeeded();
        initChildRectIfNeeded();
        targetLine = columnNumbers == 1 ? (y - mLocation[1]) / mChildHeight
                + ((y - mLocation[1]) % mChildHeight <= 0 ? 0 : 1) : -1;
        return targetLine;
    }

    /**
     * Window location of this view, fetched again while either coordinate is zero or negative.
     */
    private int[] mLocation = new int[2];

    private void initLocationIfNeeded() {
        if(mLocation[0] <=0 || mLocation[1] <= 0){
            getLocationInWindow(mLocation);
        }
    }

    /**
     * Child height comes from the slide_height dimension, and width is one sixth of the window;
     * both are computed once, when either is not positive.
     */
    private int mChildHeight = 0;

    private int mChildWidth = 0;

    private void initChildRectIfNeeded() {
        if (mChildHeight <= 0 || mChildWidth <= 0) {
            mChildHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height);
            mChildWidth = WindowUtil.getWindowWidth(getContext()) / 6;
        }
    }

    /**
     * When a move animation ends, lays the view out at the target's captured left and top, keeping
     * its own size. It then clears the animation so the translation is not added to the new
     * layout, and releases one count from mMovingChildViewsNum.
     */
    private class MoveViewAnimationListener implements Animation.AnimationListener {

        private View mTarget;

        private int mNewX;

        private int mNewY;

        public MoveViewAnimationListener(View target, int newX, int newY) {
            mTarget = target;
            mNewX = newX;
            mNewY = newY;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.mTarget.layout(this.mNewX, this.mNewY, this.mNewX + this.mTarget.getWidth(),
                    this.mNewY + this.mTarget.getHeight());
            this.mTarget.clearAnimation();
            mMovingChildViewsNum--;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Receives a finished move as adapter position to display slot.
     */
    public interface OnReorderContentListener {
        public void onReOrderContent(int fromPos, int toPos);
    }

    /**
     * Once set, the adapter's onReOrderContent is no longer called by this view.
     */
    public void setOnReorderedListener(OnReorderContentListener listener) {
        this.mOnReorderListener = listener;
    }


    /**
     * Loads the indicator drawables from resource ids.
     */
    public void setAppearingDrawable(int resId) {
        mAppearingDrawable = getResources().getDrawable(resId);
    }

    public void setDisappearingDrawable(int resId) {
        mDisappearingDrawable = getResources().getDrawable(resId);
    }

    protected Drawable getAppearingDrawable() {
        return mAppearingDrawable;
    }

    protected Drawable getDisappearingDrawable() {
        return mDisappearingDrawable;
    }
}
