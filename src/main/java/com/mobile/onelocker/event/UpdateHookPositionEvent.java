/*
 * Carries the X and Y translation for the hook icons as two float arguments.
 */
package com.mobile.onelocker.event;

/**
 * UpdateHookPosition means update hook icons' position
 *
 */
public class UpdateHookPositionEvent extends BaseEvent {

	public float mTranslateX;
	public float mTranslateY;
	
    public void setParameters(Object... args){
    	// Both values are needed; with any other count, the previous translation stays.
    	if(args != null && args.length == 2){
    		mTranslateX = (float) args[0];
    		mTranslateY = (float) args[1];
    	}
    }
}
