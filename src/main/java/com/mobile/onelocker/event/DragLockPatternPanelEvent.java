package com.mobile.onelocker.event;

/**
 * DragLockPatternPanelEvent means please resize and reposition the layout of LockPatternPanel.
 *
 */
public class DragLockPatternPanelEvent extends BaseEvent {

    /**
     * deltaX in pixels of last motion event.
     */
    public float mDeltaX;

    /**
     * Needs exactly one float argument, the deltaX. Unlike most events, any other count, including
     * null, throws IllegalArgumentException rather than being ignored.
     */
    @Override
    public void setParameters(Object... args) {
        if (args != null && args.length == 1) {
            mDeltaX = (float) args[0];
        }else{
            throw new IllegalArgumentException();
        }
    }

    @Override
    public String toString() {
        return "DragLockPatternPanelEvent [mDeltaX=" + mDeltaX + "]";
    }
}
