/*
 * New-function badge for popup notifications, on by default when nothing is stored and the version
 * code is at most 131.
 */
package com.mobile.onelocker.badge;

public class PopupNotificationBadge extends NewFunctionBadge {
    private static final String KEY_POPUP_NOTIFICATION = "popup_notification";

    private static final int IMPLEMENTED_VERSION_CODE = 131;

    @Override
    protected String getKey() {
        return KEY_POPUP_NOTIFICATION;
    }

    @Override
    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
