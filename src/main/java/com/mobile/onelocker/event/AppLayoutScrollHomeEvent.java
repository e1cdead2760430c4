package com.mobile.onelocker.event;

/**
 * AppLayoutScrollHome means user is scrolling the AppLayout until it reach the top position
 *
 */
public class AppLayoutScrollHomeEvent extends BaseEvent {
    @Override
    public boolean isEmpty() {
        // A parameterless event that never reports empty, so it is always treated as carrying
        // data.
        return false;//Make it's possible for a non-parameter event type
    }
}
