/*
 * Describes a press on an app layout item that has hooks: the item, its position and the icon's
 * left and top coordinates.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.model.AbsSlidable;

/**
 * PressSlidableWithHooks means user is pressing one of appLayout's slidable items
 *
 */
public class PressSlidableWithHooksEvent extends BaseEvent {
    public AbsSlidable mPressedSlidable;
    public boolean mHookContentShowAtUpPosition;
    public int mSlidablePosition;
    public int mIconLeftPosition;
    public int mIconTopPosition;

    public void setParameters(Object... args){
        // Exactly five arguments in the order slidable, flag, position, left, top; any other count
        // changes nothing.
        if(args != null && args.length == 5){
            mPressedSlidable = (AbsSlidable) args[0];
            mHookContentShowAtUpPosition = (boolean)args[1];
            mSlidablePosition = (int)args[2];
            mIconLeftPosition = (int)args[3];
            mIconTopPosition = (int)args[4];
        }
    }

    @Override
    public boolean isEmpty() {
        // For example, a position of -1 or an item whose own isEmpty is true makes the event
        // empty; otherwise the base answer, false, is returned.
        if(mPressedSlidable == null || mPressedSlidable.isEmpty()|| mSlidablePosition < 0){
            return true;
        }
        return super.isEmpty();
    }
}
