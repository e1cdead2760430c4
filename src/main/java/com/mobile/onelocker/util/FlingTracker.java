/*
 * Wraps one VelocityTracker. Feed each touch event to addMovement, call computeCurrentVelocity,
 * then read the velocities, and call recycle when the gesture is over.
 */
package com.mobile.onelocker.util;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A VelocityTracker fed with screen (raw) coordinates, so the speed stays right while the view
 * that receives the events moves under the finger.
 */
public class FlingTracker {

    private final VelocityTracker mTracker;

    private FlingTracker() {
        mTracker = VelocityTracker.obtain();
    }

    public static FlingTracker obtain() {
        return new FlingTracker();
    }

    public void addMovement(MotionEvent event) {
        // A copy is moved to raw coordinates so the caller's event, still used by the view, keeps
        // its local coordinates; the copy is recycled once the tracker has read it.
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.setLocation(event.getRawX(), event.getRawY());
        mTracker.addMovement(screenEvent);
        screenEvent.recycle();
    }

    public void computeCurrentVelocity(int units) {
        // units is the time base: 1000 gives pixels per second. It must run before the getters,
        // which read the last computed values.
        mTracker.computeCurrentVelocity(units);
    }

    public float getXVelocity() {
        return mTracker.getXVelocity();
    }

    public float getYVelocity() {
        return mTracker.getYVelocity();
    }

    public void recycle() {
        mTracker.recycle();
    }
}
