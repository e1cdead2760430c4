/*
 * Base for badges that can be turned on and off; turning a badge on also turns on the badge bound
 * to it, and so on down the chain.
 */
package com.mobile.onelocker.badge;

public abstract class AbsBadge {
    private AbsBadge mBoundBadge;

    public abstract void disable();

    public abstract boolean isEnable();

    public void setBoundBadge(AbsBadge badge) {
        mBoundBadge = badge;
    }

    public void enable() {
        if (mBoundBadge != null) {
            mBoundBadge.enable();
        }
    }
}
