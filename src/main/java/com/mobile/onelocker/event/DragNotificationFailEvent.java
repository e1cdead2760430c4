package com.mobile.onelocker.event;

/**
 * DragNotificationFailEvent means not allowed drag notification to the destination,
 * and will restore the notification view, let it move to previous position.
 *
 */
public class DragNotificationFailEvent {
}
