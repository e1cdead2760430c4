package com.mobile.onelocker.event;

/**
 * UserBehaviorEnd means user behavior end like pointer up behavior, slide behavior or hook behavior,
 * you could do some illegal operations here. Just follow your rules.
 *
 */
public class UserBehaviorEndEvent extends BaseEvent {
    /**
     * Starts as Unknown, so the event stays empty until setParameters succeeds.
     */
    public UserBehaviorType mCurrentUserBehaviorType = UserBehaviorType.Unknown;
    public boolean mHasHookItems = false;

    /**
     * Arguments are (UserBehaviorType, hasHookItems boolean). Passing null for the type keeps the
     * event non-empty, because null is not Unknown.
     */
    public void setParameters(Object... args) {
        if (args != null && args.length == 2) {
            mCurrentUserBehaviorType = (UserBehaviorType) args[0];
            mHasHookItems = (boolean) args[1];
        }
    }

    /**
     * Only the behavior type is checked. mHasHookItems has no effect on whether the event is
     * empty.
     */
    @Override
    public boolean isEmpty() {
        if (mCurrentUserBehaviorType == UserBehaviorType.Unknown) {
            return true;
        }
        return false;
    }
}
