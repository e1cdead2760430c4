/*
 * Carries one of three integer notification changes, fixed at construction; it is not a BaseEvent,
 * so makeEvent cannot build it.
 */
package com.mobile.onelocker.event;

public class NotificationDataEvent {

    public static final int TYPE_NEW_MESSAGE = 0;
    public static final int TYPE_DELETE_MESSAGE = 1;
    public static final int TYPE_PACKAGE_REMOVED = 2;
    public final int type;

    public NotificationDataEvent(int type) {
        this.type = type;
    }
}
