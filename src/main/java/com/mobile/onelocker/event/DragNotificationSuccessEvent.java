package com.mobile.onelocker.event;

/**
 * DragNotificationSuccessEvent means allowed drag notification to the destination,
 * and will trigger the appropriate resolveActivity action, like swipe notification success.
 *
 */
public class DragNotificationSuccessEvent {

}
