package com.mobile.onelocker.event;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

/**
 * HookPointUp means the background image is dismiss, hook point item is click or hook images return to center position
 *
 */
public class HookPointUpEvent extends BaseEvent {
    public Point mPoint;
    public AnimatorListenerAdapter mAnimatorListenerAdapter;
	
	/**
	 * Point is set on its own here, separately from setParameters, which only sets the listener.
	 */
	public void setPoint(Point point){
		mPoint = point;
	}

    /**
     * Needs a single AnimatorListenerAdapter argument. Any other count leaves the listener as it
     * was.
     */
    public void setParameters(Object... args){
        if(args != null && args.length == 1){
            mAnimatorListenerAdapter = (AnimatorListenerAdapter)args[0];
        }
    }

    /**
     * The event counts as empty until a listener has been set, so a Point alone is not enough.
     */
    public boolean isEmpty(){
        return mAnimatorListenerAdapter == null;
    }
}
