/*
 * Adds nothing to its superclass and behaves exactly like it.
 */
package com.mobile.onelocker.notification;

public class NotificationAccessibilityServiceForJellyBean extends NotificationAccessibilityService {
}
