/*
 * Reports that a slide fell back to center, carrying the listener for the return animation and the
 * item position.
 */
package com.mobile.onelocker.event;

import android.animation.AnimatorListenerAdapter;

/**
 * SlideFail means slide images return to center position
 *
 */
public class SlideFailEvent extends BaseEvent {
    public AnimatorListenerAdapter mAnimatorListenerAdapter;
    public int mSlidablePosition;

    public void setParameters(Object... args){
        if(args != null && args.length == 2){
            mAnimatorListenerAdapter = (AnimatorListenerAdapter)args[0];
            mSlidablePosition = (int)args[1];
        }
    }

    @Override
    public boolean isEmpty() {
        // Only the listener decides emptiness, so a missing position still counts as a full event
        // with position 0.
        return mAnimatorListenerAdapter == null;
    }
}
