/*
 * Interprets touches on a SlideImageView as one of four gestures: a horizontal slide that acts on
 * the item, a vertical drag that selects among hook items, a vertical scroll of the app list, or a
 * tap that bounces the icon. DOWN records the start point and announces the gesture. Each MOVE
 * fixes a TouchMode once movement passes the touch slop, then forwards the deltas. UP or CANCEL
 * decides success from distance or fling velocity and then clears all per-gesture state. The
 * hooked and hookless paths differ at every step. Results reach the view through SlideCallbacks
 * and through EventBus events posted here.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.model.IHookItem;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SlideTouchListener implements View.OnTouchListener {

    public static final String TAG = "Slide";
    /**
     * Equals the window width divided by 2.5. For a 1080 px wide window this is 432 px. It is
     * compared with the absolute raw X of the release point, not with the distance slid.
     */
    private final float mSlideSuccessThresholdX;
    private int mBounceDistance;
    /**
     * RESET means the mode is not yet decided. A mode is chosen on the first MOVE past the slop
     * and kept until clearTouchEvent, unless the hook layout reports a direction switch.
     */
    public enum TouchMode {
        RESET,
        UNKNOWN,
        SLIDE_TO_UN_LOCK_APP,
        SLIDE_TO_SELECT_HOOK_ITEMS
    }

    private int mSlop; // 触摸事件敏感值
    private int mMinFlingVelocity; // 最小滑动速度
    private int mMaxFlingVelocity; // 最大滑动速度
    /**
     * Held weakly, so getView can return null once the view is collected. Every path that
     * dereferences the view checks isViewRemoved first.
     */
    private WeakReference<SlideImageView> mViewRef; // 滑动目标View
    private SlideCallbacks mCallbacks; // 滑动回调
    private Context mContext; // 应用上下文

    /**
     * Starts at 1, so the first touch reads the real width. Any value below 2, such as 0 before
     * layout, makes the next event read it again.
     */
    private int mViewWidth = 1;

    private float mDownX; // DOWN事件x坐标
    private float mDownY; // DOWN事件y坐标
    private float mLastY; // 上一个MOVE事件的y坐标
    /**
     * Added to the X of every incoming event. It follows deltaX while swiping and returns to 0 in
     * clearTouchEvent.
     */
    private float mTranslationX; // 移动距离
    private long mDownTime = 0; // DOWN事件时间
    private VelocityTracker mVelocityTracker; // 速度计算
    /**
     * Becomes true once movement in the chosen mode passes the slop. Both the unlock check and the
     * cancel animation require it.
     */
    private boolean mSwiping; // 是否正在滑动

    private TouchMode mCurrentTouchMode = TouchMode.RESET; // 当前滑动模式
    /**
     * Distinguishes a tap from a drag. It is cleared in the UP branch, not in clearTouchEvent.
     */
    private boolean mHasTouchMoved = false; // 当前Touch事件是否有滑动


    /**
     * Implemented by SlideImageView, which turns most of these calls into EventBus events.
     */
    public interface SlideCallbacks {
        void onSlideSuccess();
        void onSlideFail();
        void reset(final boolean hasHooks); // 重置
        ArrayList<IHookItem> getHooks();

        void onShowHookItems();
        void onShowHookBg();

        void onUpdateSlideToLaunchApp(float deltaX);

        void animateToUnlock(AnimationUtil.AnimationListenerAdapter adapter);

        void animateToCancel(AnimatorListenerAdapter listener);

        void onUpdateHookAndSlide(float deltaX, float deltaY); // 滑动

        void onHoverLocation(); // 在hook上滑动

        void onDetermineSelectLastLocation(AnimatorListenerAdapter listener); // 选中
    }

    // 构造
    public SlideTouchListener(SlideImageView view, SlideCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Scaled by 16, so a fling must be much faster than the platform minimum. For example, if
        // the platform value is 50 px/s, the threshold becomes 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        mViewRef = new WeakReference<>(view);
        // Keeps the application context, not the view's, so the weak reference is the only link to
        // the view.
        mContext = view.getContext().getApplicationContext();

        mCallbacks = callbacks;
       mBounceDistance = mContext.getResources().getDimensionPixelOffset(R.dimen.bounce_icon_distance);
        mSlideSuccessThresholdX = WindowUtil.getWindowWidth(mContext) / 2.5f;
    }

    // 获取View对象
    private SlideImageView getView() {
        return mViewRef != null ? mViewRef.get() : null;
    }

    // 判断view是否已经被移除
    private boolean isViewRemoved() {
        // A view counts as removed when it has been collected or no longer has a parent.
        return getView() == null || getView().getParent() == null;
    }


    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // 偏移视图X轴移动距离
        event.offsetLocation(mTranslationX, 0);

        if (mViewWidth < 2) {
            if (isViewRemoved()) return false;
            mViewWidth = getView().getWidth();
        }

        // 事件判断
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isViewRemoved()) return false;

                // The DOWN time is used by the UNKNOWN-mode release to compute scroll speed.
                mDownTime = SystemClock.elapsedRealtime();

                //不让父个父View去拦截touch事件
                getView().getParent().requestDisallowInterceptTouchEvent(true);

                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mLastY = event.getRawY();
                // An existing tracker is reused. Clearing it drops samples from an earlier gesture
                // so they do not skew velocity.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);

                // 如果有hook按钮, 显示hook按钮
                if (hasHookItems()) {
                    mCallbacks.onShowHookItems();
                }

                // Opens a SlideOrHook behaviour. It is closed by a matching UserBehaviorEnd from
                // reset, from the removed-view branch or from the UNKNOWN release.
                BaseEvent timedEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorStart);
                timedEvent.setParameters(UserBehaviorType.SlideOrHook, mViewRef.get());
                EventBus.getDefault().post(timedEvent);

                // Paired with the CancelVibrate posted on UP or CANCEL.
                BaseEvent downBehaviorEvent = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
                EventBus.getDefault().post(downBehaviorEvent);
                BaseEvent cancelEvent = BaseEvent.makeEvent(BaseEvent.EventType.CancelSwipeGuide);
                EventBus.getDefault().post(cancelEvent);
                // Returning true on DOWN makes Android deliver the rest of the gesture to this
                // listener. Every other action falls through to return false.
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                BaseEvent cancelVibrateEvent = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
                EventBus.getDefault().post(cancelVibrateEvent);

                // The final sample is added before any velocity is computed in the consume
                // methods.
                mVelocityTracker.addMovement(event);

                // If the view is gone, the behaviour started on DOWN is closed and the event is
                // not handled further.
                if (isViewRemoved()) {
                    BaseEvent userEndEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                    userEndEvent.setParameters(UserBehaviorType.SlideOrHook, false);
                    EventBus.getDefault().post(userEndEvent);
                    return false;
                }

                // 手指抬起没有移动则弹起
                if(mHasTouchMoved) {
                    mHasTouchMoved = false;
                } else {
                    // A tap with no movement past the slop lands here. A hooked item only posts
                    // BounceAnimateIcon. A plain item bounces itself, marks a guide behaviour and
                    // posts ShowSlideGuide.
                    if (hasHookItems()) {
                        BaseEvent eventBounce = BaseEvent.makeEvent(BaseEvent.EventType.BounceAnimateIcon);
                        EventBus.getDefault().post(eventBounce);
                    } else {
                        //弹性图标效果
                        AnimationUtil.bounceView(getView(), mBounceDistance);
                        //添加引导操作行为标识
                        BehaviorTrack.getInstance().markBehavior(9);
                        int[] position = new int[2];
                        // The view's window Y is passed along with ShowSlideGuide.
                        v.getLocationInWindow(position);
                        BaseEvent nevent = BaseEvent.makeEvent(BaseEvent.EventType.ShowSlideGuide);
                        nevent.setParameters(position[1]);
                        EventBus.getDefault().post(nevent);
                    }
                }
                // Gives the parent back the right to intercept touches, which DOWN had taken away.
                getView().getParent().requestDisallowInterceptTouchEvent(false);

                // 消除手指抬起事件
                if (hasHookItems()) {
                    // Whether hooks exist is checked again here, at release.
                    consumeTouchUpWithHooks(event);
                }else{
                    consumeTouchUpWithoutHooks(event);
                }

                // 清除事件
                clearTouchEvent();
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Creates a tracker if a MOVE arrives after clearTouchEvent or without a DOWN.
                if (null == mVelocityTracker) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                // 将事件加入速度计算器
                mVelocityTracker.addMovement(event);
                if(!mHasTouchMoved) {
                    // Once true, this stays true until UP, so moving back inside the slop still
                    // counts as a drag.
                    mHasTouchMoved = hasMoved(event);
                }


                // Deltas are measured from the DOWN point, not from the previous MOVE. mLastY
                // serves the incremental scroll.
                final float deltaX = event.getRawX() - mDownX;
                final float deltaY = event.getRawY() - mDownY;

                // 根据滑动点是否拥有hook子项目来处理touch事件
                if (hasHookItems()) {
                    consumeTouchMoveWithHooks(deltaX, deltaY);
                } else {
                    consumeTouchMoveWithoutHooks(deltaX, deltaY,event);
                }

                // Updated after the consume call, so the UNKNOWN scroll in that call still sees
                // the previous Y.
                mLastY = event.getRawY();
                break;
            }
        }

        return false;
    }

    //判断是否有移动事件的添加
    private boolean hasMoved(final MotionEvent event) {
        boolean hasMoved = false;
        if(event != null) {
            final float deltaX = Math.abs(event.getRawX() - mDownX);
            final float deltaY = Math.abs(event.getRawY() - mDownY);
            if(deltaX >= mSlop || deltaY > mSlop) {
                hasMoved = true;
            }
        }
        return hasMoved;
    }

    // 判断是否有hook项目
    private boolean hasHookItems() {
        // Returns false for a null or empty list. SlideImageView returns null in secure lock mode.
        final ArrayList<IHookItem> hookItems = mCallbacks.getHooks();
        return hookItems != null && hookItems.size() > 0;
    }

    /**
     * 决定对有hooks的按钮进行处理的滑动方式
     *
     * @param deltaX X轴上移动的距离
     * @param deltaY Y轴上移动的距离
     */
    private TouchMode determineTouchModeWithHooks(final float deltaX, final float deltaY) {
        final float absDeltaX = Math.abs(deltaX);
        final float absDeltaY = Math.abs(deltaY);
        // Assume a slop of 24. dx 30, dy 10 gives SLIDE_TO_UN_LOCK_APP. dx 10, dy 30 gives
        // SLIDE_TO_SELECT_HOOK_ITEMS. dx 20, dy 20 gives RESET, and the next MOVE tries again.
        // When dx equals dy, a value above the slop favours the horizontal slide.
        if (absDeltaX >= absDeltaY && absDeltaX > mSlop) {
            return TouchMode.SLIDE_TO_UN_LOCK_APP;
        } else if (absDeltaX < absDeltaY && absDeltaY > mSlop) {
            return TouchMode.SLIDE_TO_SELECT_HOOK_ITEMS;
        }
        return TouchMode.RESET;
    }

    /**
     * 决定对没有Hook的按钮进行处理的滑动方式
     *
     * @param deltaX X轴上移动的距离
     * @param deltaY Y轴上移动的距离
     */
    private TouchMode determineTouchModeWithoutHooks(final float deltaX, final float deltaY) {
        final float absDeltaX = Math.abs(deltaX);
        final float absDeltaY = Math.abs(deltaY);
        // Dominant vertical movement becomes UNKNOWN, which the move and up handlers treat as
        // scrolling the app list. With equal deltas above the slop, the first branch wins and the
        // result is horizontal.
        if (absDeltaX >= absDeltaY && absDeltaX > mSlop) {
            return TouchMode.SLIDE_TO_UN_LOCK_APP;
        } else if (absDeltaY >= absDeltaX && absDeltaY > mSlop) {
            return TouchMode.UNKNOWN;
        }

        return TouchMode.RESET;
    }

    // 判断滑动解锁是否成功
    private boolean determineIfSlideUnLockSuccess(final float upRawX, final float deltaX,
                                                  final float xVelocity, final float yVelocity) {
        final float absXVelocity = Math.abs(xVelocity);
        final float absYVelocity = Math.abs(yVelocity);

        //判断速度、距离是否满足条件
        boolean success = false;
        if ((Math.abs(upRawX) > mSlideSuccessThresholdX) && mSwiping) {
            success = true;
        } else if (mMinFlingVelocity <= absXVelocity
                && absXVelocity <= mMaxFlingVelocity
                && absYVelocity < absXVelocity
                && mSwiping) {
            if (xVelocity > 0 && deltaX > 0) {
                success = true;
            }
        }

        return success;
    }


    // 清除各个属性
    private void clearTouchEvent() {
        // Recycling returns the tracker to the platform pool, and the field is nulled so the next
        // DOWN or MOVE obtains a fresh one.
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mDownTime = 0;
        mLastY = 0;
        mSwiping = false;
        mCurrentTouchMode = TouchMode.RESET;
    }

    // hook按钮消除touch移动事件
    private void consumeTouchMoveWithHooks(final float deltaX, final float deltaY) {
        // The mode is decided only while it is RESET. Moves within the slop leave it RESET, so
        // each later MOVE retries.
        if (mCurrentTouchMode == TouchMode.RESET) {
            mCurrentTouchMode = determineTouchModeWithHooks(deltaX, deltaY);
        }
        // Shares the current mode through the SwitchStateManager singleton. It is read back below
        // when the hook layout reports a switch.
        SwitchStateManager.getInstance().setCurrentTouchMode(mCurrentTouchMode);
        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP: {
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    // The translation follows the finger, and the next event's X is offset by it.
                    mTranslationX = deltaX;
                    mCallbacks.onUpdateHookAndSlide(deltaX, deltaY);
                }

                break;
            }
            case SLIDE_TO_SELECT_HOOK_ITEMS: {
                // In hook selection, movement on either axis past the slop starts swiping.
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) { //Hook图标滑动
                    mTranslationX = deltaX;
                    mCallbacks.onUpdateHookAndSlide(deltaX, deltaY);
                    mCallbacks.onHoverLocation(); // 滑动选择
                }
                break;
            }

            default:
                break;
        }

        //滑动方向切换
        mVelocityTracker.computeCurrentVelocity(1000);
        final float yVelocity = mVelocityTracker.getYVelocity();
        boolean directionChanged = LockerViewController.getInstance().getHookLayout().checkSwitchState(deltaX, deltaY, yVelocity > 0);
        if(directionChanged){
            // On a switch, the mode is taken from SwitchStateManager rather than recomputed. The
            // current deltas then go out with SwitchHookAndSlide.
            mCurrentTouchMode = SwitchStateManager.getInstance().getCurrentTouchMode();
            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SwitchHookAndSlide);
            event.setParameters(deltaX, deltaY);
            EventBus.getDefault().post(event);
        }
    }

    // 没有hooks时候的移动消除
    private void consumeTouchMoveWithoutHooks(final float deltaX, final float deltaY, final MotionEvent event) {
        if (mCurrentTouchMode == TouchMode.RESET) {
            mCurrentTouchMode = determineTouchModeWithoutHooks(deltaX, deltaY);
        }
        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP: {

                // Called on every move in this mode. SlideImageView's mHasShowHookLayout flag
                // means only the first call posts an event.
                mCallbacks.onShowHookBg();
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                }
                if (mSwiping) {
                    mTranslationX = deltaX;
                    mCallbacks.onUpdateSlideToLaunchApp(deltaX);
                }

                break;
            }
            case UNKNOWN: { //app列表滚动
                // dy is the change since the previous MOVE, truncated to whole pixels and posted
                // negated. A finger moving down 15 px posts -15.
                int dy = (int) (event.getRawY() - mLastY);
                BaseEvent eventScroll = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScroll);
                eventScroll.setParameters(0, -dy, event.getRawY());
                EventBus.getDefault().post(eventScroll);
                break;
            }

            default:
                break;
        }
    }

    private void consumeTouchUpWithHooks(final MotionEvent event) {
        // Every branch ends in reset(true), either at once or when an animation ends. reset(true)
        // leaves the view hidden until a HookMarkLayerDismiss arrives.
        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP: {

                final float upRawX = event.getRawX();
                final float deltaX = upRawX - mDownX;

                mVelocityTracker.computeCurrentVelocity(1000);
                final float xVelocity = mVelocityTracker.getXVelocity();
                final float yVelocity = mVelocityTracker.getYVelocity();

                final boolean success = determineIfSlideUnLockSuccess(upRawX,
                        deltaX, xVelocity, yVelocity);
                if (success) {
                    // On success, onSlideSuccess runs at animation start and tracks the slide and
                    // runs the item's action. At the end, reset and HookMarkLayerDismiss bring the
                    // view back.
                    mCallbacks.animateToUnlock(new AnimationUtil.AnimationListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCallbacks.onSlideSuccess();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mCallbacks.reset(true);
                            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
                            EventBus.getDefault().post(event);
                        }
                    });
                } else if (mSwiping) {
                    mCallbacks.animateToCancel(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCallbacks.onSlideFail();
                            mCallbacks.reset(true);
                        }
                    });
                } else {
                    mCallbacks.reset(true); // 重置
                }

                break;
            }
            case SLIDE_TO_SELECT_HOOK_ITEMS: {

                // The hook layer handles the chosen item, and reset waits until its animator
                // finishes.
                mCallbacks.onDetermineSelectLastLocation(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCallbacks.reset(true);
                    }
                });
                break;
            }
            default:
                // Reached when no mode was decided, for example a tap.
                mCallbacks.reset(true);
                break;
        }
    }

    // 没有hooks时候的up事件处理
    private void consumeTouchUpWithoutHooks(final MotionEvent event) {
        // Here reset(false) makes SlideImageView visible again immediately.
        switch (mCurrentTouchMode) {
            case SLIDE_TO_UN_LOCK_APP: {
                final float upRawX = event.getRawX();
                final float deltaX = upRawX - mDownX;

                mVelocityTracker.computeCurrentVelocity(1000);
                final float xVelocity = mVelocityTracker.getXVelocity();
                final float yVelocity = mVelocityTracker.getYVelocity();

                final boolean success = determineIfSlideUnLockSuccess(upRawX,
                        deltaX, xVelocity, yVelocity);
                if (success) {
                    mCallbacks.animateToUnlock(new AnimationUtil.AnimationListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            mCallbacks.onSlideSuccess();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // In secure lock mode the successful path skips reset, so the view
                            // stays hidden and no UserBehaviorEnd is posted from here.
                            final boolean isLockModeSecure = LockSecurityUtils
                                    .isLockModeSecure();
                            if (!isLockModeSecure) {
                                mCallbacks.reset(false);
                            }
                        }
                    });
                } else if (mSwiping) {
                    // A slide past the slop that misses both success tests animates back, then
                    // records the failure and resets.
                    mCallbacks.animateToCancel(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCallbacks.onSlideFail();
                            mCallbacks.reset(false);
                        }
                    });
                } else {
                    mCallbacks.reset(false); // 直接重置
                }
                break;
            }
            case UNKNOWN: {
                mVelocityTracker.computeCurrentVelocity(1000);

                // Speed is the average over the whole gesture, not the tracker's velocity. A 300
                // px drag over 250 ms gives 300 / 250 * 1000 = 1200 px/s.
                float deltaY = event.getRawY() - mDownY;
                final long duration = SystemClock.elapsedRealtime() - mDownTime;
                final float speed = deltaY / duration * 1000;

                BaseEvent o = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollUp);
                o.setParameters(speed, false);
                EventBus.getDefault().post(o);
                // Nothing in this branch calls reset, so the behaviour started on DOWN is closed
                // here directly.
                BaseEvent userEndEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                userEndEvent.setParameters(UserBehaviorType.SlideOrHook, false);
                EventBus.getDefault().post(userEndEvent);
                break;
            }
            default:
                break;
        }

    }
}
