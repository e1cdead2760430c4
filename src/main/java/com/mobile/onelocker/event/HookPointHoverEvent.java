package com.mobile.onelocker.event;

import android.graphics.Point;

/**
 * HookPointHover means user hover around a hovering point
 *
 */
public class HookPointHoverEvent extends BaseEvent {
    public Point mPoint;

    /**
     * The Point is stored by reference, so changes the caller makes afterwards are visible here.
     */
    public void setPoint(Point point){
        mPoint = point;
    }
}
