/*
 * Holds, for the whole process, which mode a drag is in: selecting hook items or sliding to
 * unlock. It flips between them when the touch center crosses a threshold in the right direction.
 * initWithPosition computes two thresholds from layout positions, one padding dimension apart, so
 * the flip back needs a further move than the flip forward. setCurrentTouchMode sets the starting
 * mode once per initWithPosition call; after that only checkSwitchState changes it.
 */
package com.mobile.onelocker.widget;

import android.content.Context;

import com.mobile.core.AppContext;
import com.mobile.screen.locker.R;

public class SwitchStateManager {

    public static final String TAG = SwitchStateManager.class.getSimpleName();
    public static final boolean ENABLE_SWITCH = true;

    private static SwitchStateManager sInstance;

    private Context mContext;
    //展示在上方
    private boolean mShowAtUp = false;
    private float mSlideToHookThreshold = 0f;
    private float mHookToSlideThreshold = 0f;
    /**
     * Pixel gap between the two thresholds, read from a dimension resource.
     */
    private int mHookAndSlideSwitchThresholdInterval = 0;
    private SlideTouchListener.TouchMode mCurrentTouchMode = SlideTouchListener.TouchMode.RESET;

    private boolean mInitialized = false;

    private SwitchStateManager(Context context) {
        mContext = context;
        mHookAndSlideSwitchThresholdInterval = mContext.getResources().getDimensionPixelOffset(R.dimen.hook_layout_item_padding_v);
    }

    public static SwitchStateManager getInstance() {
        if(sInstance == null) {
            synchronized (SwitchStateManager.class) {
                if(sInstance == null) {
                    sInstance = new SwitchStateManager(AppContext.getInstance());
                }
            }
        }
        return sInstance;
    }

    /**
     * With showAtUp, top 800, dock 100 and gap 20, the thresholds are 700 and 680; without it, a
     * valid space of 50 gives 950 and 970.
     */
    public void initWithPosition(float hookLayoutTopY, int delayedTouchValidSpaceH,
                                 int dockButtonH, boolean showAtUp) {
        mShowAtUp = showAtUp;
        if(mShowAtUp) {
            mHookToSlideThreshold = hookLayoutTopY - dockButtonH;
            mSlideToHookThreshold = mHookToSlideThreshold - mHookAndSlideSwitchThresholdInterval;
        } else {
            mHookToSlideThreshold = delayedTouchValidSpaceH + hookLayoutTopY + dockButtonH;
            mSlideToHookThreshold = mHookToSlideThreshold + mHookAndSlideSwitchThresholdInterval;
        }

        mInitialized = false;
    }

    /**
     * Returns true only on the call that changes the mode; in RESET or UNKNOWN it never switches.
     * With showAtUp and thresholds 700 and 680, an upward move with center 710 enters unlock, and
     * only a downward move below 680 goes back.
     */
    public boolean checkSwitchState(int centerPointY, boolean scrollDirectionIsUp) {
        boolean switchState = false;
        switch (mCurrentTouchMode) {
            case SLIDE_TO_SELECT_HOOK_ITEMS:
                if(mShowAtUp) {
                    switchState = centerPointY > mHookToSlideThreshold && scrollDirectionIsUp;
                } else {
                    switchState = centerPointY < mHookToSlideThreshold && !scrollDirectionIsUp;
                }

                if(switchState) {
                    mCurrentTouchMode = SlideTouchListener.TouchMode.SLIDE_TO_UN_LOCK_APP;
                }
                break;
            case SLIDE_TO_UN_LOCK_APP:
                if(mShowAtUp) {
                    switchState = centerPointY < mSlideToHookThreshold && !scrollDirectionIsUp;
                } else {
                    switchState = centerPointY > mSlideToHookThreshold && scrollDirectionIsUp;
                }

                if(switchState) {
                    mCurrentTouchMode = SlideTouchListener.TouchMode.SLIDE_TO_SELECT_HOOK_ITEMS;
                }

                break;
            default:
                break;
        }

        return switchState;
    }

    public SlideTouchListener.TouchMode getCurrentTouchMode() {
        return mCurrentTouchMode;
    }

    /**
     * Later calls are ignored until initWithPosition clears the flag, and RESET or UNKNOWN never
     * count as the first mode.
     */
    public void setCurrentTouchMode(SlideTouchListener.TouchMode touchMode) {
        if(!mInitialized) {
            if(touchMode != SlideTouchListener.TouchMode.RESET && touchMode != SlideTouchListener.TouchMode.UNKNOWN) {
                mInitialized = true;
                mCurrentTouchMode = touchMode;
            }
        }
    }
}
