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
     * The first argument is the behavior type; the second, the slide view, is optional.
     */
    public void setParameters(Object... args){
        if(args != null && args.length >= 1){
            mCurrentUserBehaviorType = (UserBehaviorType) args[0];
            mSlideImageView = args.length >= 2 ? (SlideImageView)args[1] : null;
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
