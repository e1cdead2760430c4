/*
 * New-function badge for the popup wallpaper, on by default when nothing is stored and the version
 * code is at most 140.
 */
package com.mobile.onelocker.badge;

public class PopupWallpaperBadge extends NewFunctionBadge {
    private static final String KEY_POPUP_WALLPAPER = "popup_wallpaper";

    private static final int IMPLEMENTED_VERSION_CODE = 140;

    @Override
    protected String getKey() {
        return KEY_POPUP_WALLPAPER;
    }

    @Override
    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
