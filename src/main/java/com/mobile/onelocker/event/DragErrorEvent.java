package com.mobile.onelocker.event;

/**
 * DragErrorEvent means lock pattern dragging error.
 *
 */
public class DragErrorEvent extends BaseEvent {

    /**
     * Always non-empty, so the event is delivered even though it carries no fields.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
