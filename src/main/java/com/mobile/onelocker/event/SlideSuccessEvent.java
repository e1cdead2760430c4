/*
 * Reports a successful slide, carrying an animation listener and the position of the slid item.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.util.AnimationUtil;

/**
 * SlideSuccess means slide images are slid to outside the background image
 *
 */
public class SlideSuccessEvent extends BaseEvent {
    /**
     * This must be an AnimationUtil.AnimationListenerAdapter, unlike SlideFailEvent's Android
     * AnimatorListenerAdapter, or the cast in setParameters fails.
     */
    public AnimationUtil.AnimationListenerAdapter mAnimatorListenerAdapter;
    public int mSlidablePosition;

    public void setParameters(Object... args){
    	if(args != null && args.length == 2){
            mAnimatorListenerAdapter = (AnimationUtil.AnimationListenerAdapter)args[0];
            mSlidablePosition = (int)args[1];
        }
    }

    @Override
    public boolean isEmpty() {
        return mAnimatorListenerAdapter == null;
    }
}
