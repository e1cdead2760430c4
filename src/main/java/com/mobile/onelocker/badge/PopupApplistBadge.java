/*
 * New-function badge for the popup app list, on by default when nothing is stored and the version
 * code is at most 110.
 */
package com.mobile.onelocker.badge;

public class PopupApplistBadge extends NewFunctionBadge {
    private static final String KEY_POPUP_APPLIST = "popup_applist";

    private static final int IMPLEMENTED_VERSION_CODE = 110;

    @Override
    protected String getKey() {
        return KEY_POPUP_APPLIST;
    }

    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
