/*
 * Shows an enlarged copy of a pressed slidable icon over the locker and moves it as the user
 * drags, either sliding right to unlock or dragging onto a list of hook items to pick one. All
 * work is driven by EventBus onEvent handlers, registered in initView after inflation. A press
 * event places the icon and list, update events move the icon within the window, and up, success
 * and fail events animate it to its end and post follow-up events. SwitchStateManager, a shared
 * singleton, holds the touch mode that decides whether vertical movement is applied. After a drag
 * with hook items the layout switches to Receive_Touch_Event, where a tap without movement or a
 * back, menu or search key posts a HookMarkLayerDismiss event.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.log.LogUtil;
import com.mobile.log.TimingLogger;
import com.mobile.onelocker.custom_applist.PageManager;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.BounceAnimateIconEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.HookPointHoverEvent;
import com.mobile.onelocker.event.HookPointUpEvent;
import com.mobile.onelocker.event.PressSlidableWithHooksEvent;
import com.mobile.onelocker.event.PressSlidableWithoutHooksEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.SwitchHookAndSlideEvent;
import com.mobile.onelocker.event.UpdateHookPositionEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.IHookItem;
import com.mobile.onelocker.model.SlidablePhone;
import com.mobile.onelocker.model.SlidableSms;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.DateUtil;
import com.mobile.onelocker.util.LocationUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HookLayout extends FrameLayout {
    /**
     * Sentinel for a hover point outside the hook list, so leaving the list restores the rows only
     * once.
     */
    private static final int SELECT_BLANK_AREA = -1;

    /**
     * Resting position of the large icon set on press; drag translations are added to it, fail
     * animations return to it, and reset zeroes it.
     */
    private float mInitialX;
    private float mInitialY;
    private LargeSlideImageView mIcon;
    private HookContentListView mHookContent;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mLargeImageWidth;
    private int mLargeImageHeight;
    /**
     * Three quarters of the large image width, given to LocationUtil as the fade-out crossing
     * point; a 200px image gives 150.
     */
    private int mFadePosition;
    /**
     * Last crossing state reported in secure lock mode, so switchAlphaMode runs only when the
     * state flips.
     */
    private boolean mIsFadeOut;

    /**
     * Index of the pressed slidable in the app layout; used for center detection, the bounce
     * target and tracking, where it is reported one-based.
     */
    private int mIconPosition;
    private TextView mMoreTextView;
    private AbsSlidable mSlideable;

    private int mPaddingWithIcon = 0;
    private float mDownX = 0;
    private float mDownY = 0;
    /**
     * Set once a move passes the slop in Receive_Touch_Event mode; a moved gesture then only
     * clears it on up instead of exiting.
     */
    private boolean mHasTouchMoved = false;
    private int mSlop;
    /**
     * Row currently shifted out by transparentOtherView, or SELECT_BLANK_AREA when none is.
     */
    private int mLastSelectedHookIndex = SELECT_BLANK_AREA;
    private int mLargeImageBounceDistance;
    private int mIconBounceDistance;
    /**
     * Starts as Normal so onTouchEvent returns false and touches pass through until a drag ends
     * with hook items.
     */
    private HookLayoutMode mCurrentMode = HookLayoutMode.Normal;

    /**
     * Normal leaves touches unconsumed; Receive_Touch_Event consumes them so a tap can dismiss the
     * layer.
     */
    public static enum HookLayoutMode {
        Normal, Receive_Touch_Event
    }

    public HookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TimingLogger timingLogger = new TimingLogger("Locker", "[HookLayout][onFinishInflate]");
        initView();
        timingLogger.addSplit("init views");
        timingLogger.dumpToLog();
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mSlop = vc.getScaledTouchSlop();
        mLargeImageBounceDistance = getContext().getResources().getDimensionPixelOffset(R.dimen.bounce_large_icon_distance);
        mIconBounceDistance = getResources().getDimensionPixelOffset(R.dimen.bounce_icon_distance);
    }

    private void initView() {
        mIcon = (LargeSlideImageView)findViewById(R.id.hook_slide_icon);
        mHookContent = (HookContentListView)findViewById(R.id.hook_content_listView);
        mMoreTextView = (TextView)findViewById(R.id.tv_more_items);
        mWindowWidth = WindowUtil.getWindowWidth(getContext());
        mWindowHeight = WindowUtil.getWindowHeight(getContext());
        mLargeImageWidth = getResources().getDimensionPixelOffset(R.dimen.large_slide_width);
        mLargeImageHeight = getResources().getDimensionPixelOffset(R.dimen.large_slide_height);
        mFadePosition = (int)(mLargeImageWidth * 0.75f);
        mPaddingWithIcon = getResources().getDimensionPixelOffset(R.dimen.hook_list_interval_with_icon);
        LogUtil.i("EventBus", "[HookLayout][initView]");
        // The isRegistered check avoids registering the same layout a second time if this runs
        // again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LogUtil.i("EventBus", "[HookLayout][initView] not registered ,register");
        }
    }

    /**
     * Handles a press on a slidable that has hook items: places the large icon over the pressed
     * one, fills and positions the list, and sets up the optional more label.
     */
    public void onEvent(PressSlidableWithHooksEvent event) {
        if(!event.isEmpty()) {
            this.clearAnimation();
            this.mSlideable = event.mPressedSlidable;
            this.mIconPosition = event.mSlidablePosition;
            // Runs before the hook items are read so SMS and phone slidables already carry their 2
            // or 3 show count.
            changeHookCountIfNeeded();
            int leftXPosition = event.mIconLeftPosition;
            int topYPosition = event.mIconTopPosition;
            boolean showAtUpPosition = event.mHookContentShowAtUpPosition;
            String moreTitle = mSlideable.getMoreTitle();
            Drawable icon = mSlideable.getIcon();
            boolean hasMore = mSlideable.hasMoreHookItems();
            ArrayList<IHookItem> hookItems = mSlideable.getHookItems();
            // Without an icon or with no items nothing is shown or moved, and the layout keeps
            // whatever state it had.
            if(icon != null && hookItems != null && hookItems.size() > 0) {
                setVisibility(View.VISIBLE);
                mIcon.setImageDrawable(icon);
                // The large icon is shifted up and left by the interval dimensions so it sits over
                // the small icon it grows from.
                mInitialX = leftXPosition - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_x);
                mInitialY = topYPosition - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y);
                mIcon.setX(mInitialX);
                mIcon.setY(mInitialY);
                mIcon.initSlidable(mSlideable, mIconPosition);
                mHookContent.setContent(mSlideable);
                // The list is placed above or below using the same top edge as the large icon and
                // its height.
                mHookContent.adjustPosition(showAtUpPosition, topYPosition - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y),
                        getResources().getDimension(R.dimen.large_slide_height));
                if (hasMore && !TextUtils.isEmpty(moreTitle)) {
                    mMoreTextView.setVisibility(View.VISIBLE);
                    mMoreTextView.setText(moreTitle);
                    // AT_MOST with a very large bound measures the label at its natural size so it
                    // can be right-aligned: a 1080px window and 200px text give x 880.
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
                    mMoreTextView.measure(widthMeasureSpec, heightMeasureSpec);
                    int width = mMoreTextView.getMeasuredWidth();
                    float x = mWindowWidth - width;
                    // The label is placed at the vertical middle of the large icon.
                    float y = mInitialY + mLargeImageHeight / 2.0f;
                    mMoreTextView.setX(x);
                    mMoreTextView.setY(y);
                } else {
                    mMoreTextView.setVisibility(View.GONE);
                }
                // Gives SwitchStateManager the icon geometry it uses later when checkSwitchState
                // decides between hook selection and unlocking.
                SwitchStateManager.getInstance().initWithPosition(mInitialY, mLargeImageHeight,
                        mPaddingWithIcon, showAtUpPosition);
                mSlideable.requestRefreshHookItems();
            }
        }
    }

    /**
     * SMS and phone slidables show 2 hook items at a center position and 3 elsewhere; other types
     * and a null slidable are left unchanged.
     */
    private void changeHookCountIfNeeded() {
        if(mSlideable != null) {
            if(mSlideable instanceof SlidableSms) {
                if(isCenterPosition()) {
                    ((SlidableSms) mSlideable).setHookItemShowCount(2);
                } else {
                    ((SlidableSms) mSlideable).setHookItemShowCount(3);
                }
            } else if(mSlideable instanceof SlidablePhone) {
                if(isCenterPosition()) {
                    ((SlidablePhone) mSlideable).setHookItemShowCount(2);
                } else {
                    ((SlidablePhone) mSlideable).setHookItemShowCount(3);
                }
            }
        }
    }

    /**
     * Decides from mIconPosition and the count of non-empty shown items whether the pressed icon
     * sits in the middle of its row.
     */
    private boolean isCenterPosition() {
        boolean isCenter = false;
        ArrayList<AbsSlidable> datas = PageManager.convert2ArrayList(LockerViewController.getInstance()
                .getAppLayout().getShowData());
        int totalCount = PageManager.removeEmptyItems(datas).size();
        // Over six items means pages of six, and slots 2 and 3 of a page are center; position 14
        // gives 14 % 6 = 2, so center.
        if(totalCount > 6) {
            int positionInCurrentPage = mIconPosition % 6;
            if(positionInCurrentPage == 2 || positionInCurrentPage == 3) {
                isCenter = true;
            }
        } else {
            // Six or fewer: an even count of 4 gives result 2, so positions 1 and 2 are center; an
            // odd count of 5 makes only position 2 center.
            int delta = totalCount % 2;
            int result = totalCount / 2;
            if(delta == 0) {
                if(mIconPosition == result - 1 || mIconPosition == result) {
                    isCenter = true;
                }
            } else {
                if(mIconPosition == result) {
                    isCenter = true;
                }
            }
        }
        return isCenter;
    }

    /**
     * Handles a press on a slidable without hooks: only the large icon is shown, on a transparent
     * background with the list hidden, which reset later restores.
     */
    public void onEvent(PressSlidableWithoutHooksEvent event) {
        if(!event.isEmpty()) {
            clearAnimation();
            Drawable icon = event.mPressedSlidable.getIcon();
            mIconPosition = event.mSlidablePosition;
            int leftXPosition = event.mIconLeftPosition;
            int topYPosition = event.mIconTopPosition;
            mMoreTextView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            mInitialX = leftXPosition - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_x);
            mInitialY = topYPosition - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y);
            mIcon.setImageDrawable(icon);
            mIcon.setX(mInitialX);
            mIcon.setY(mInitialY);
            setBackgroundResource(android.R.color.transparent);
            mHookContent.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the icon horizontally during an unlock slide; negative translations are ignored, so
     * the icon never moves left of its start.
     */
    public void onEvent(UpdateSlidePositionEvent event) {
        if(!event.isEmpty()) {
            float translateX = event.mTranslateX;
            if (translateX >= 0) {
                // Once the right edge would reach the window width the icon is not moved and stays
                // at its last accepted x.
                if(mInitialX + translateX + mLargeImageWidth < mWindowWidth) {
                    mIcon.setX(mInitialX + translateX);
                }
                boolean fadeOut = LocationUtil.isViewCrossFadeOutPosition(mIcon, mFadePosition);
                // In secure lock mode the lock pattern alpha toggles only when the crossing state
                // changes; otherwise the app layout is told on every update.
                if (LockSecurityUtils.isLockModeSecure()) {
                    if(mIsFadeOut != fadeOut) {
                        mIsFadeOut = fadeOut;
                        LockerViewController.getInstance().getLockerHolder().
                                switchAlphaMode(fadeOut ? LockerView.ALPHA_MODE.LOCK_PATTERN_SHOW_ANIM : LockerView.ALPHA_MODE.LOCK_PATTERN_HIDE_ANIM);
                    }
                } else {
                    LockerViewController.getInstance().getAppLayout().onSlideOnItem(mIconPosition, fadeOut);
                }
            }
        }
    }

    /**
     * Slides the icon to the right edge, then scales it out with the caller's listener and hides
     * it.
     */
    public void onEvent(SlideSuccessEvent event) {
        if(!event.isEmpty()) {
            final AnimationUtil.AnimationListenerAdapter listenerAdapter = event.mAnimatorListenerAdapter;
            mIcon.animate().x(mWindowWidth - mLargeImageWidth).
                    setDuration(getResources().getInteger(R.integer.config_shortAnimTime)).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AnimationUtil.animateViewScaleOut(mIcon, listenerAdapter);
                            mIcon.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * Animates the icon back to its press position, handing the caller's listener the animation
     * callbacks.
     */
    public void onEvent(SlideFailEvent event) {
        if(!event.isEmpty()) {
            AnimatorListenerAdapter listenerAdapter = event.mAnimatorListenerAdapter;
            mIcon.animate().x(mInitialX).
                    setDuration(getResources().getInteger(R.integer.config_shortAnimTime)).setListener(
                    listenerAdapter
            );
        }
    }

    /**
     * In hook mode x and y follow the drag, y only while the icon stays fully inside the window
     * vertically; in unlock mode only x moves; both need a non-negative x translation.
     */
    public void onEvent(UpdateHookPositionEvent event) {
        if(!event.isEmpty()) {
            float translateX = event.mTranslateX;
            float translateY = event.mTranslateY;
            SlideTouchListener.TouchMode touchMode = SwitchStateManager.getInstance().getCurrentTouchMode();
            switch (touchMode) {
                case SLIDE_TO_SELECT_HOOK_ITEMS: {
                    if (translateX >= 0) {
                        if (mInitialX + translateX + mLargeImageWidth < mWindowWidth) {
                            mIcon.setX(mInitialX + translateX);
                        }
                        if (mInitialY + translateY + mLargeImageHeight < mWindowHeight && mInitialY + translateY > 0) {
                            mIcon.setY(mInitialY + translateY);
                        }
                    }
                    break;
                }
                case SLIDE_TO_UN_LOCK_APP: {
                    if (translateX >= 0 && mInitialX + translateX + mLargeImageWidth < mWindowWidth) {
                        mIcon.setX(mInitialX + translateX);
                    }
                    break;
                }
            }
        }
    }

    /**
     * On a mode switch the icon animates to the translated point; in unlock mode y returns to
     * mInitialY so the icon drops back to its row.
     */
    public void onEvent(SwitchHookAndSlideEvent event) {
        if(!event.isEmpty()) {
            float translateX = event.mTranslateX;
            float translateY = event.mTranslateY;
            SlideTouchListener.TouchMode touchMode = SwitchStateManager.getInstance().getCurrentTouchMode();
            switch (touchMode) {
                case SLIDE_TO_SELECT_HOOK_ITEMS: {
                    mIcon.animate().x(mInitialX + translateX).y(mInitialY + translateY).
                            setDuration(getResources().getInteger(R.integer.config_shortAnimTime)).
                            setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                    break;
                }
                case SLIDE_TO_UN_LOCK_APP: {
                    mIcon.animate().x(mInitialX + translateX).y(mInitialY).
                            setDuration(getResources().getInteger(R.integer.config_shortAnimTime)).
                            setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * Turns the translated icon top-left into its center point and lets SwitchStateManager decide
     * the mode from the center y and the vertical direction flag; each value is truncated to int
     * before adding.
     */
    public boolean checkSwitchState(float translateX, float translateY, boolean velocityDirectionY) {
        Point point = LocationUtil.getCenterPointLocation((int)mInitialX + (int)translateX, (int)mInitialY + (int)translateY,
                mLargeImageWidth, mLargeImageHeight);
        return SwitchStateManager.getInstance().checkSwitchState(point.y, velocityDirectionY);
    }

    /**
     * A null point means the icon's own center is used; rows are re-animated only when the hovered
     * index changes, not on every move.
     */
    public void onEvent(HookPointHoverEvent event) {
        Point point = event.mPoint;
        if(event.mPoint == null) {
            point = LocationUtil.getCenterPointLocation(mIcon);
        }
        if(LocationUtil.isPointInTheView(point, mHookContent)) {
            int index = getFocusedChildIndex(point);
            if(mLastSelectedHookIndex != index) {
                mLastSelectedHookIndex = index;
                transparentOtherView(index);
            }
        } else {
            if(mLastSelectedHookIndex != SELECT_BLANK_AREA) {
                mLastSelectedHookIndex = SELECT_BLANK_AREA;
                recoverOtherView();
            }
        }
    }

    /**
     * Handles the drop: a point inside the list selects that row, otherwise the icon returns home;
     * in both cases the rows are restored afterwards.
     */
    public void onEvent(HookPointUpEvent event) {
        if(!event.isEmpty()) {
            final AnimatorListenerAdapter animatorListenerAdapter = event.mAnimatorListenerAdapter;
            Point point = event.mPoint;
            if(event.mPoint == null) {
                point = LocationUtil.getCenterPointLocation(mIcon);
            }
            if(LocationUtil.isPointInTheView(point, mHookContent)) {
                final int index = getFocusedChildIndex(point);
                // On start the hook is tracked and the row selected; on end HookSuccess is posted,
                // the caller's listener is notified with null, and then HookMarkLayerDismiss is
                // posted.
                AnimationUtil.animateViewScaleOut(mIcon, new AnimationUtil.AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(mSlideable != null) {
                            PrivacyTracker.trackEvent("hook", String.valueOf(DateUtil.getCurrentTimeGrad()), mSlideable.getPrivateString());
                            PrivacyTracker.trackEvent("hook", "success", "");
                            PrivacyTracker.trackEvent("hook_position", "" + (mIconPosition + 1), mSlideable.getPrivateString());
                        }
                        mHookContent.selectHookItem(index);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        BaseEvent hookSuccess = BaseEvent.makeEvent(BaseEvent.EventType.HookSuccess);
                        EventBus.getDefault().post(hookSuccess);
                        animatorListenerAdapter.onAnimationEnd(null);
                        BaseEvent hookMarkLayerDismiss = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
                        EventBus.getDefault().post(hookMarkLayerDismiss);
                    }
                });

            } else {
                // Outside the list the icon animates back to its press position, then HookFail is
                // posted before the caller's listener is notified.
                mIcon.animate().x(mInitialX).y(mInitialY).
                        setDuration(getResources().getInteger(R.integer.config_shortAnimTime)).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                BaseEvent hookFail = BaseEvent.makeEvent(BaseEvent.EventType.HookFail);
                                EventBus.getDefault().post(hookFail);
                                animatorListenerAdapter.onAnimationEnd(null);
                            }
                        }
                );
                if(mSlideable != null) {
                    PrivacyTracker.trackEvent("hook", String.valueOf(DateUtil.getCurrentTimeGrad()), mSlideable.getPrivateString());
                    PrivacyTracker.trackEvent("hook", "fail", "");
                    PrivacyTracker.trackEvent("hook_position", "" + (mIconPosition + 1), mSlideable.getPrivateString());
                }
            }
            recoverOtherView();
        }
    }

    /**
     * After a slide-or-hook gesture, hook items keep the layer open and switch it to take touches
     * so a tap can close it; without items it is reset at once.
     */
    public void onEvent(UserBehaviorEndEvent event) {
        if(!event.isEmpty()) {
            if(event.mCurrentUserBehaviorType == UserBehaviorType.SlideOrHook) {
                if(event.mHasHookItems) {
                    switchMode(HookLayoutMode.Receive_Touch_Event);
                    mIcon.enableTouchAbility();
                } else {
                    reset();
                }
            }
        }
    }

    /**
     * Resets the layer, and when dismissed by a click, bounces the small icon at mIconPosition in
     * the app layout.
     */
    public void onEvent(HookMarkLayerDismissEvent event) {
        if(!event.isEmpty()) {
            reset();
            if(event.mIsClickIconDismiss) {
                AnimationUtil.bounceView(LockerViewController.getInstance().getAppLayout().getChildAt(mIconPosition),
                        mIconBounceDistance);
            }
        }
    }

    public void onEvent(BounceAnimateIconEvent event) {
        if(!event.isEmpty()) {
            AnimationUtil.bounceView(mIcon, mLargeImageBounceDistance);
        }
    }

    /**
     * Restores the layout for the next press: hidden, icon visible and untranslated, normal
     * background and list visible; a null mSlideable makes later tracking calls skip.
     */
    private void reset() {
        setVisibility(View.GONE);
        mIcon.setVisibility(VISIBLE);
        mIcon.setTranslationX(0);
        mIcon.setTranslationY(0);
        mIcon.clearAnimation();
        setBackgroundResource(R.color.hook_bg);
        mHookContent.setVisibility(VISIBLE);
        mInitialX = 0;
        this.clearAnimation();
        mInitialY = 0;
        mSlideable = null;
    }

    /**
     * Rows are treated as equal height, list height divided by content size: a 300px list of 3
     * gives 100, so y 250 with top 100 gives (250 - 100) / 100 = 1.
     */
    private int getFocusedChildIndex(Point point) {
        int height = point.y;
        int hookContentHeight = mHookContent.getHeight();
        int hookContentTop = (int)mHookContent.getY();
        int gradient = hookContentHeight / mHookContent.getContentSize();
        return (height - hookContentTop) / gradient;
    }

    /**
     * The focused row's first child slides out by the selected offset and every other row slides
     * back to 0.
     */
    private void transparentOtherView(int focusedChildIndex) {
        int time = (int)getResources().getDimension(R.dimen.hook_item_selected_offset);
        int offset = getContext().getResources().getDimensionPixelOffset(R.dimen.hook_item_selected_offset);
        int totalSize = mHookContent.getChildCount();
        for(int i = 0; i< totalSize; i++) {
            if (focusedChildIndex != i) {
                AnimationUtil.animateViewOfTranslationX(((ViewGroup)mHookContent.getChildAt(i)).getChildAt(0), 0, time);
            } else {
                AnimationUtil.animateViewOfTranslationX(((ViewGroup) mHookContent.getChildAt(i)).getChildAt(0), offset, time);
            }
        }
    }

    private void recoverOtherView() {
        int time = (int)getResources().getDimension(R.dimen.hook_item_selected_offset);
        int totalSize = mHookContent.getChildCount();
        for(int i = 0; i< totalSize; i++) {
            AnimationUtil.animateViewOfTranslationX(((ViewGroup)mHookContent.getChildAt(i)).getChildAt(0), 0, time);
        }
    }

    /**
     * initView registers this layout, so the owner must call this when discarding it.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns whether the layout takes touches, so in Normal mode DOWN is not consumed and no
     * later events of that gesture arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean canReceiveTouchEvent = canReceiveTouchEvent();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if(canReceiveTouchEvent) {
                    // Keeps the parent from taking the gesture while the layer is open.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A moved gesture only clears the flag; a tap gives interception back and closes
                // the layer, and a cancel is treated the same as an up.
                if(canReceiveTouchEvent) {
                    if(mHasTouchMoved) {
                        mHasTouchMoved = false;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        exitHook();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Checks movement only until it is first seen; the flag then stays set until up or
                // cancel.
                if (!mHasTouchMoved) {
                    mHasTouchMoved = hasMoved(ev);
                }
                break;
            }
        }
        return canReceiveTouchEvent;
    }

    /**
     * Back, menu and search presses close the layer in any mode and are consumed; all other keys
     * return false without calling super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dealed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_SEARCH: {
                    exitHook();
                    dealed = true;
                    break;
                }
            }
        }
        return dealed;
    }

    /**
     * Counts as moved when either raw axis is at least the slop from the down point; slop 16 with
     * dx 10 and dy 20 is moved.
     */
    private boolean hasMoved(MotionEvent motionEvent) {
        boolean moved = false;
        if (motionEvent != null) {
            float nDeltaX = Math.abs(motionEvent.getRawX() - mDownX);
            float nDeltaY = Math.abs(motionEvent.getRawY() - mDownY);
            if (nDeltaX >= mSlop || nDeltaY >= mSlop) {
                moved = true;
            }
        }
        return moved;
    }

    private void switchMode(HookLayoutMode mode) {
        if (mode != mCurrentMode) {
            mCurrentMode = mode;
        }
    }

    public HookLayoutMode getCurrentMode() {
        return mCurrentMode;
    }

    private boolean canReceiveTouchEvent() {
        return mCurrentMode == HookLayoutMode.Receive_Touch_Event;
    }

    /**
     * Returns to Normal before posting the dismiss so later touches pass through, then turns off
     * the icon's own touch handling.
     */
    private void exitHook() {
        switchMode(HookLayoutMode.Normal);
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(event);
        mIcon.disableTouchAbility();
    }
}
