package com.mobile.onelocker.event;

/**
 * SwitchHookAndSlide means hook images switch to slide image position
 *
 */
public class SwitchHookAndSlideEvent extends BaseEvent {
    public float mTranslateX;
    public float mTranslateY;

    /**
     * Arguments are two floats (translateX, translateY). Boxed Integers fail the float cast.
     */
    public void setParameters(Object... args){
        if(args != null && args.length == 2){
            mTranslateX = (float) args[0];
            mTranslateY = (float) args[1];
        }
    }
}
