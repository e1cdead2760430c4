/*
 * Holds an icon X position and a fade-out X position, both fixed in the constructor; with no
 * EventType, makeEvent never builds it.
 */
package com.mobile.onelocker.event;

public class UpdateNotificationIconPositionEvent extends BaseEvent {

    public final float iconPositionX;
    public final float fadeOutPositionX;

    public UpdateNotificationIconPositionEvent(final float iconPositionX, final float fadeOutPositionX) {
        this.iconPositionX = iconPositionX;
        this.fadeOutPositionX = fadeOutPositionX;
    }
}
