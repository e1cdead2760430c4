package com.mobile.onelocker.event;

/**
 * AppLayoutScroll means user is scrolling in the AppLayout
 *
 */
public class AppLayoutScrollEvent extends BaseEvent {

    /**
     * deltaX in pixels of last motion event.
     */
    public int mDeltaX;
    /**
     * deltaY in pixels of last motion event.
     */
    public int mDeltaY;
    /**
     * The positionY of app layout's top curve from [0,1].When positionY is 1,the top curve is on the lowest position.
     * When it is 0,the top curve is on top.
     */
    public float mPositionY;

    /**
     * Arguments are (deltaX int, deltaY int, positionY float) in that order. Any other count is
     * ignored silently and the previous field values are kept.
     */
    @Override
    public void setParameters(Object... args) {
        if(args != null && args.length == 3){
            mDeltaX = (int) args[0];
            mDeltaY = (int) args[1];
            mPositionY = (float) args[2];
        }
    }
}
