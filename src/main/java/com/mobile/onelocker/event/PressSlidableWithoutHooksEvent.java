package com.mobile.onelocker.event;

import com.mobile.onelocker.model.AbsSlidable;

/**
 * PressSlidableWithoutHooks means user is pressing one of appLayout's slidable items which has no hook icon.
 * This event is only used for applications.
 *
 */
public class PressSlidableWithoutHooksEvent extends BaseEvent {
    public AbsSlidable mPressedSlidable;
    public int mSlidablePosition;
    public int mIconLeftPosition;
    public int mIconTopPosition;

    /**
     * Expects four arguments: slidable, position, left, top. This is the same as the hooks variant
     * without the showAtUp flag.
     */
    public void setParameters(Object... args){
        if(args != null && args.length == 4){
            mPressedSlidable = (AbsSlidable) args[0];
            mSlidablePosition= (int)args[1];
            mIconLeftPosition= (int)args[2];
            mIconTopPosition= (int)args[3];
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty when the slidable is null or empty or the position is below 0. Otherwise it defers
        // to the base rule, which returns false.
        if(mPressedSlidable == null || mPressedSlidable.isEmpty() || mSlidablePosition < 0){
            return true;
        }
        return super.isEmpty();
    }
}
