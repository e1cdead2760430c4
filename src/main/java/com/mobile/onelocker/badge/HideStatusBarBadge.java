/*
 * New-function badge for hiding the status bar, on by default when nothing is stored and the
 * version code is at most 130.
 */
package com.mobile.onelocker.badge;

public class HideStatusBarBadge extends NewFunctionBadge {
    private static final String KEY_HIDE_STATUS_BAR = "function_hide_status_bar";
    private static final int IMPLEMENTED_VERSION_CODE = 130;

    @Override
    protected String getKey() {
        return KEY_HIDE_STATUS_BAR;
    }

    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
