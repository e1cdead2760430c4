package com.mobile.onelocker.event;

/**
 * UpdateSlidePosition means user is sliding the slide image
 *
 */
public class UpdateSlidePositionEvent extends BaseEvent {

    public float mTranslateX;

    /**
     * Needs a single float. A boxed Integer or Double throws ClassCastException.
     */
    public void setParameters(Object... args){
        if(args != null && args.length == 1){
            mTranslateX = (float) args[0];
        }
    }
}
