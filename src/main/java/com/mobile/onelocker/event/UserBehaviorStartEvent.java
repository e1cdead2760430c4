package com.mobile.onelocker.event;

import com.mobile.onelocker.widget.SlideImageView;

/**
 * UserBehaviorStart means user behavior start like pointer down behavior, slide behavior or hook behavior
 *
 */
public class UserBehaviorStartEvent extends BaseEvent {
    public UserBehaviorType mCurrentUserBehaviorType = UserBehaviorType.Unknown;
    public SlideImageView mSlideImageView;

    /**
     * The check allows one argument, but args[1] is still read, so a one-element array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setParameters(Object... args){
        if(args != null && args.length >= 1){
            mCurrentUserBehaviorType = (UserBehaviorType) args[0];
            mSlideImageView = (SlideImageView)args[1];
        }
    }

    /**
     * Empty only while the type is Unknown. A null mSlideImageView is allowed.
     */
    @Override
    public boolean isEmpty() {
        if(mCurrentUserBehaviorType == UserBehaviorType.Unknown){
            return true;
        }
        return false;
    }
}
