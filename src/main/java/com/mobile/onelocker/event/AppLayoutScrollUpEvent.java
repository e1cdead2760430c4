package com.mobile.onelocker.event;

/**
 * AppLayoutScrollUp means AppLayout was scrolled from home page to an app page
 *
 */
public class AppLayoutScrollUpEvent extends BaseEvent {

	public float mVelocityY;
	public boolean mUseMulti;
	
    /**
     * Arguments are (velocityY float, useMulti boolean). Any other count leaves both fields
     * unchanged without error.
     */
    @Override
    public void setParameters(Object... args) {
        if(args != null && args.length == 2){
        	mVelocityY = (float)args[0];
        	mUseMulti = (boolean)args[1];
        }
    }
}
